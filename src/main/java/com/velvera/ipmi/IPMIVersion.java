package com.velvera.ipmi;

public class IPMIVersion {

	/**
	 * An IPMI v1.5 LAN session.
	 */
	public static ISessionController getSessionController(IPMIInterfaceConfig config) {
		return new RMCP();
	}
}
