package com.velvera.ipmi;

/**
 * Base of the command classes: each builds requests and sends them through ipmiInterface.
 */
public class IPMICommand {

	protected IPMIInterface ipmiInterface;

	public IPMICommand(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
	}

	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
	}

	public IPMIInterface getIPMIInterface() {
		return this.ipmiInterface;
	}
}
