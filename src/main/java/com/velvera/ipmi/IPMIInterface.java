package com.velvera.ipmi;

/**
 * A path to a BMC: a LAN session, or IPMB bridging on top of one.
 */
public interface IPMIInterface {

	public void drop(IIPMIMessage ipmiMessage);

	public void initialize(IPMIInterfaceConfig config);

	/**
	 * Sends a request and returns its reply, or null when none comes.
	 */
	public IPMIMessage send(IIPMIMessage ipmiMessage);

	public IPMIMessage receive();
}
