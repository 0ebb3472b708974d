/*
 * Keeps the first two bytes of a Get Self Test Results reply and turns the result code into text;
 * codes 0x57, 0x58 and any unlisted code add the detail byte in hex.
 */
package com.velvera.ipmi;

/**
 * The reply of Get Self Test Results: the result code and its detail byte.
 */
public class SelfTestResultInfo {

	public byte result;
	public byte detail;

	/**
	 * data needs at least two bytes; shorter arrays throw.
	 */
	public static SelfTestResultInfo fromRaw(byte[] data) {
		SelfTestResultInfo info = new SelfTestResultInfo();
		info.result = data[0];
		info.detail = data[1];
		return info;
	}

	public String toString() {
		switch (result & 0xff) {
			case 0x55: return "No error";
			case 0x56: return "Self test not implemented";
			case 0x57: return "Corrupted or inaccessible data or devices, detail = 0x" + ByteUtility.byteToHex(detail);
			case 0x58: return "Fatal hardware error, detail = 0x" + ByteUtility.byteToHex(detail);
			default: return "Device specific error 0x" + ByteUtility.byteToHex(result) + ", detail = 0x" + ByteUtility.byteToHex(detail);
		}
	}
}
