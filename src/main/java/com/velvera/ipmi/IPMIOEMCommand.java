/*
 * IPMICommand subclass over an interface, adding no commands of its own.
 */
package com.velvera.ipmi;

public class IPMIOEMCommand extends IPMICommand {

	public IPMIOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
}
