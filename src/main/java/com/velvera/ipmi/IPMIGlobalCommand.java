/*
 * Builds App netFn requests with no data, sends each over the interface held by IPMICommand, and
 * returns the reply or null. getDevice and getSelfTestResult pass that reply through replyData,
 * which posts a reason to MessageCenter and returns null unless a reply came back with completion
 * code 0; only then is its data parsed.
 */
package com.velvera.ipmi;

/**
 * The App netFn commands every controller answers.
 */
public class IPMIGlobalCommand extends IPMICommand {

	public IPMIGlobalCommand(IPMIInterface ipmiInterface) {
		super(ipmiInterface);
	}

	public IPMIMessage getDeviceIDCommand() {
		IPMIMessage message = new IPMIMessage();
		message.setCommandAndData((byte) 0x18, (byte) 0x01, new byte[0]);
		return ipmiInterface.send(message);
	}

	public IPMIMessage getSelfTestResultCommand() {
		IPMIMessage message = new IPMIMessage();
		message.setCommandAndData((byte) 0x18, (byte) 0x04, new byte[0]);
		return ipmiInterface.send(message);
	}

	/**
	 * Returns null on any failure after posting the reason.
	 */
	public DeviceInfo getDevice() {
		byte[] data = replyData(getDeviceIDCommand(), "Can't execute Get Device ID");
		return data == null ? null : DeviceInfo.fromRaw(data);
	}

	/**
	 * Returns null on any failure after posting the reason.
	 */
	public SelfTestResultInfo getSelfTestResult() {
		byte[] data = replyData(getSelfTestResultCommand(), "Can't execute Get Self Test Results");
		return data == null ? null : SelfTestResultInfo.fromRaw(data);
	}

	/**
	 * No reply posts the caller's text; a nonzero completion code posts that code's text instead.
	 */
	private byte[] replyData(IPMIMessage ipmiMessage, String noReply) {
		if (ipmiMessage == null) {
			MessageCenter.getInstance().put(this, noReply);
		} else if (ipmiMessage.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
		} else {
			return ipmiMessage.data;
		}
		return null;
	}
}
