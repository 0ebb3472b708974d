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

	/**
	 * Get CMM Module Status: the reply data holds two bytes for each CMM module, in module order:
	 * 1 when it is connected (else 0), then 0 when it is the master (1 when it is a slave).
	 */
	public IPMIMessage getCMMModuleStatusCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x41, new byte[0]);
		return ipmiInterface.send(ipmiMessage);
	}
}
