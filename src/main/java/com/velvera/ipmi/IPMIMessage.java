package com.velvera.ipmi;

/**
 * One IPMI message in the IPMB/LAN layout: rsSA, netFn/rsLUN, checksum 1, rqSA, rqSeq/rqLUN, cmd,
 * data, checksum 2. A reply read back carries its completion code and the data after it.
 */
public class IPMIMessage implements IIPMIMessage {

	public byte rsSA = 0x20;
	public byte netFnRsLun;
	public byte checkSum1;
	public byte rqSA = (byte) 0x81;
	public byte rqSeqLun;
	public byte command;
	public byte[] data = new byte[0];

	public byte completionCode;

	public IPMIMessage() {
	}

	/**
	 * netFnLun is the netFn shifted left by two with the LUN below it, 0x18 for App, 0x28 for
	 * Storage.
	 */
	public void setCommandAndData(byte netFnLun, byte command, byte[] data) {
		this.netFnRsLun = netFnLun;
		this.command = command;
		this.data = data;
		this.checkSum1 = calcCheckSum1();
	}

	public byte calcCheckSum1() {
		return checkSum(new byte[] { rsSA, netFnRsLun }, 0, 2);
	}

	/**
	 * Uses the stored checkSum1; checksum 2 is worked out over rqSA to the end of data.
	 */
	public byte[] raw() {
		byte[] raw = new byte[7 + data.length];
		raw[0] = rsSA;
		raw[1] = netFnRsLun;
		raw[2] = checkSum1;
		raw[3] = rqSA;
		raw[4] = rqSeqLun;
		raw[5] = command;
		System.arraycopy(data, 0, raw, 6, data.length);
		raw[raw.length - 1] = checkSum(raw, 3, raw.length - 1);
		return raw;
	}

	/**
	 * Reads a response message (rqSA, netFn/rqLUN, checksum, rsSA, rqSeq/rsLUN, cmd, completion
	 * code, data, checksum). Returns null when it is too short to hold a completion code.
	 */
	public static IPMIMessage fromResponse(byte[] raw, int offset, int length) {
		if (length < 8) {
			return null;
		}
		IPMIMessage message = new IPMIMessage();
		message.rqSA = raw[offset];
		message.netFnRsLun = raw[offset + 1];
		message.checkSum1 = raw[offset + 2];
		message.rsSA = raw[offset + 3];
		message.rqSeqLun = raw[offset + 4];
		message.command = raw[offset + 5];
		message.completionCode = raw[offset + 6];
		message.data = new byte[length - 8];
		System.arraycopy(raw, offset + 7, message.data, 0, message.data.length);
		return message;
	}

	static byte checkSum(byte[] bytes, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += bytes[i];
		}
		return (byte) -sum;
	}
}
