package com.velvera.ipmi;

/**
 * The App netFn messaging commands: bridging to IPMB through Send Message, the Receive Message
 * Queue, and the system GUID.
 */
public class IPMIMessagingCommand extends IPMICommand {

	public IPMIMessagingCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	/**
	 * message is a whole IPMB request. When the target's answer comes back in the reply, it is
	 * returned with the target's completion code and data; otherwise the reply itself is.
	 */
	public IPMIMessage sendMessageCommand(byte channel, byte[] message) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x34, withChannel(channel, message));
		return bridgedReply(ipmiInterface.send(ipmiMessage));
	}

	static byte[] withChannel(byte channel, byte[] message) {
		byte[] data = new byte[message.length + 1];
		data[0] = channel;
		System.arraycopy(message, 0, data, 1, message.length);
		return data;
	}

	static IPMIMessage bridgedReply(IPMIMessage reply) {
		if (reply == null || reply.completionCode != 0 || reply.data.length < 8) {
			return reply;
		}
		return IPMIMessage.fromResponse(reply.data, 0, reply.data.length);
	}

	/**
	 * Get Message: the reply data is the channel byte, then the queued message.
	 */
	public IPMIMessage getMessageCommand() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x33, new byte[0]);
		return ipmiInterface.send(ipmiMessage);
	}

	/**
	 * Clear Message Flags for the Receive Message Queue.
	 */
	public boolean clearReceiveMessageQueue() {
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x30, new byte[] { 0x01 });
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		return resMessage != null && resMessage.completionCode == 0;
	}

	/**
	 * Get System GUID, sent outside a session. Returns the 16 GUID bytes, or null when nothing
	 * answers.
	 */
	public static byte[] getSystemGUIDByIP(String ip) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		RMCP rmcp = new RMCP();
		rmcp.initialize(config);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0x18, (byte) 0x37, new byte[0]);
		IPMIMessage resMessage = rmcp.send(ipmiMessage);
		rmcp.closeSession();
		if (resMessage != null && resMessage.completionCode == 0) {
			return resMessage.data;
		}
		return null;
	}

	/*
	 * The kinds of device are told apart by their system GUID: each kind's GUID ends with a
	 * two-letter marker of its own.
	 */
	public static final String CMM_GUID_MARKER = "CM";

	public static boolean isCMMGUID(byte[] guid) {
		return hasGUIDMarker(guid, CMM_GUID_MARKER);
	}

	public static final String PEPPERCON_GUID_MARKER = "PP";

	public static boolean isPepperconGUID(byte[] guid) {
		return hasGUIDMarker(guid, PEPPERCON_GUID_MARKER);
	}

	public static final String PEPPERCON_NONE_KVM_GUID_MARKER = "PN";

	public static boolean isPepperconNoneKVMGUID(byte[] guid) {
		return hasGUIDMarker(guid, PEPPERCON_NONE_KVM_GUID_MARKER);
	}

	public static final String SIMBL_GUID_MARKER = "SB";

	public static boolean isSIMBL(byte[] guid) {
		return hasGUIDMarker(guid, SIMBL_GUID_MARKER);
	}

	public static final String OSA_GUID_MARKER = "OS";

	public static boolean isOSAGUID(byte[] guid) {
		return hasGUIDMarker(guid, OSA_GUID_MARKER);
	}

	static boolean hasGUIDMarker(byte[] guid, String marker) {
		return guid.length == 16 && guid[14] == marker.charAt(0) && guid[15] == marker.charAt(1);
	}

	public static final String AMI_GUID_MARKER = "AM";

	public static boolean isAMIGUID(byte[] guid) {
		return hasGUIDMarker(guid, AMI_GUID_MARKER);
	}

	public static final String AMI_SIMBL_GUID_MARKER = "AS";

	public static boolean isAMISIMBLGUID(byte[] guid) {
		return hasGUIDMarker(guid, AMI_SIMBL_GUID_MARKER);
	}
}
