/*
 * IPMICommand subclass over an interface, adding no commands of its own.
 */
package com.velvera.ipmi;

public class IPMILanCommand extends IPMICommand {

	public IPMILanCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
}
