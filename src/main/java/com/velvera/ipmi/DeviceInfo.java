/*
 * Parses Get Device ID reply data in fromRaw and prints the parsed values with toString. Data
 * shorter than 11 bytes throws ArrayIndexOutOfBoundsException.
 */
package com.velvera.ipmi;

/**
 * The reply of Get Device ID.
 */
public class DeviceInfo {

	public int deviceID;
	public int deviceRevision;
	public int firmwareMajor;
	public int firmwareMinor;
	public int ipmiVersion;
	public int additionalDeviceSupport;
	public int manufacturerID;
	public int productID;

	public static DeviceInfo fromRaw(byte[] data) {
		DeviceInfo info = new DeviceInfo();
		info.deviceID = data[0] & 0xff;
		info.deviceRevision = data[1] & 0x0f;
		// Bit 7 is masked off, leaving the 7-bit major number.
		info.firmwareMajor = data[2] & 0x7f;
		info.firmwareMinor = data[3] & 0xff;
		info.ipmiVersion = data[4] & 0xff;
		info.additionalDeviceSupport = data[5] & 0xff;
		// A 20-bit little-endian value, for example bytes 0x57 0x01 0x00 give 0x157.
		info.manufacturerID = (data[6] & 0xff) | (data[7] & 0xff) << 8 | (data[8] & 0x0f) << 16;
		info.productID = (data[9] & 0xff) | (data[10] & 0xff) << 8;
		return info;
	}

	public String toString() {
		// The IPMI version prints the low nibble first, so 0x51 reads "1.5".
		return "Device ID = " + deviceID + ", revision = " + deviceRevision + ", firmware = " + firmwareMajor + "."
				+ ByteUtility.byteToHex((byte) firmwareMinor) + ", IPMI version = " + (ipmiVersion & 0x0f) + "."
				+ (ipmiVersion >> 4) + ", manufacturer ID = " + manufacturerID + ", product ID = " + productID;
	}
}
