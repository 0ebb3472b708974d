package com.velvera.ipmi;

/**
 * Opens and closes a session with a BMC.
 */
public interface ISessionController {

	/**
	 * Returns the session's interface, or null when no session can be had.
	 */
	public IPMIInterface startup(IPMIInterfaceConfig config);

	public void closeSession();
}
