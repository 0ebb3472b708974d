package com.velvera.ipmi;

public class ByteUtility {

	public static String byteToHex(byte b) {
		return String.format("%02X", b & 0xff);
	}

	/**
	 * The bytes as hex pairs separated by spaces.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(byteToHex(bytes[i]));
		}
		return sb.toString();
	}

	/**
	 * Writes value into two bytes at offset, least significant first, as IPMI orders them.
	 */
	public static void intTo2Bytes(byte[] bytes, int offset, int value) {
		bytes[offset] = (byte) value;
		bytes[offset + 1] = (byte) (value >> 8);
	}
}
