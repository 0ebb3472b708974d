package com.velvera.ipmi;

/**
 * The reply of Get SDR Repository Info.
 */
public class SDRInfo {

	private int version;
	private int recordCount;
	private int freeSpace;
	private long lastAddition;
	private long lastErase;
	private int operationSupport;

	/**
	 * Reads the 14 reply bytes: version, record count, free space, the two timestamps and the
	 * operation support byte, all least significant byte first.
	 */
	public static SDRInfo fromRaw(byte[] data) {
		SDRInfo info = new SDRInfo();
		info.version = data[0] & 0xff;
		info.recordCount = (data[1] & 0xff) | (data[2] & 0xff) << 8;
		info.freeSpace = (data[3] & 0xff) | (data[4] & 0xff) << 8;
		info.lastAddition = (data[5] & 0xffL) | (data[6] & 0xffL) << 8 | (data[7] & 0xffL) << 16 | (data[8] & 0xffL) << 24;
		info.lastErase = (data[9] & 0xffL) | (data[10] & 0xffL) << 8 | (data[11] & 0xffL) << 16 | (data[12] & 0xffL) << 24;
		info.operationSupport = data[13] & 0xff;
		return info;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String toString() {
		return "SDR version = " + (version & 0x0f) + "." + (version >> 4) + ", record count = " + recordCount
				+ ", free space = " + freeSpace + ", last addition = " + lastAddition + ", last erase = " + lastErase
				+ ", operation support = 0x" + ByteUtility.byteToHex((byte) operationSupport);
	}
}
