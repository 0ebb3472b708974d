/*
 * Adds no requests; it only passes ipmiInterface to IPMICommand.
 */
package com.velvera.ipmi;

public class IPMIDCMOEMCommand extends IPMICommand {

	public IPMIDCMOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}
}
