package com.velvera.ipmi;

/**
 * The CMM's OEM commands (netFn 0x30).
 */
public class IPMICMMOEMCommand extends IPMICommand {

	public IPMICMMOEMCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * The CMM's own form of Send Message, with the same request and reply as the standard one. A
	 * BMC without it answers 0xC1.
	 */
	public IPMIMessage sendMessageOEMCommand(byte channel, byte[] message) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x34, IPMIMessagingCommand.withChannel(channel, message));
		return IPMIMessagingCommand.bridgedReply(ipmiInterface.send(ipmiMessage));
	}
}
