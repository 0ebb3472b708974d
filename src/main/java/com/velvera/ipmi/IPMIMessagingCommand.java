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

	/**
	 * An AMI device's system GUID holds this in its node field, from byte 10 on.
	 */
	public static final byte[] AMI_GUID_MARKER = { 'A', 'M', 'I' };

	public static boolean isAMIGUID(byte[] guid) {
		return hasNodeMarker(guid, AMI_GUID_MARKER);
	}

	/**
	 * An AMI SIMBL device's system GUID holds this in its node field, from byte 10 on.
	 */
	public static final byte[] AMI_SIMBL_GUID_MARKER = { 'S', 'I', 'M', 'B', 'L' };

	public static boolean isAMISIMBLGUID(byte[] guid) {
		return hasNodeMarker(guid, AMI_SIMBL_GUID_MARKER);
	}

	private static boolean hasNodeMarker(byte[] guid, byte[] marker) {
		return guid.length >= 10 + marker.length
				&& java.util.Arrays.equals(guid, 10, 10 + marker.length, marker, 0, marker.length);
	}
}
