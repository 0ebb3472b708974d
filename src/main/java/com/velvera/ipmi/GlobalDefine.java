/*
 * Turns IPMI completion codes into text for messages.
 */
package com.velvera.ipmi;

public class GlobalDefine {

	/**
	 * The text of a standard IPMI completion code.
	 */
	public static String getCompletionCodeString(byte completionCode) {
		// Masking turns a signed byte such as (byte) 0xC1, which is -63, back into 0xC1, so it
		// matches its case.
		switch (completionCode & 0xff) {
			case 0x00: return "Command completed normally";
			case 0xC0: return "Node busy";
			case 0xC1: return "Invalid command";
			case 0xC2: return "Command invalid for given LUN";
			case 0xC3: return "Timeout while processing command";
			case 0xC4: return "Out of space";
			case 0xC5: return "Reservation canceled or invalid reservation ID";
			case 0xC6: return "Request data truncated";
			case 0xC7: return "Request data length invalid";
			case 0xC8: return "Request data field length limit exceeded";
			case 0xC9: return "Parameter out of range";
			case 0xCA: return "Cannot return number of requested data bytes";
			case 0xCB: return "Requested sensor, data, or record not present";
			case 0xCC: return "Invalid data field in request";
			case 0xCD: return "Command illegal for specified sensor or record type";
			case 0xCE: return "Command response could not be provided";
			case 0xCF: return "Cannot execute duplicated request";
			case 0xD0: return "SDR repository in update mode";
			case 0xD1: return "Device in firmware update mode";
			case 0xD2: return "BMC initialization in progress";
			case 0xD3: return "Destination unavailable";
			case 0xD4: return "Insufficient privilege level";
			case 0xD5: return "Command not supported in present state";
			case 0xD6: return "Command sub-function disabled or unavailable";
			case 0xFF: return "Unspecified error";
			// Codes without a text of their own, for example 0x80, give "Completion code 0x80".
			default: return "Completion code 0x" + ByteUtility.byteToHex(completionCode);
		}
	}
}
