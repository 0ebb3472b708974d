package com.velvera.ipmi;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * A full sensor record (SDR type 1) and the conversion of its raw readings.
 */
public class SDRRecord {

	/**
	 * Sensor number to sensor name, filled as records are read.
	 */
	public static HashMap sensorNumberToSensorName = new HashMap();

	private static final String[] UNITS = { "unspecified", "degrees C", "degrees F", "degrees K", "Volts",
			"Amps", "Watts", "Joules", "Coulombs", "VA", "Nits", "lumen", "lux", "Candela", "kPa", "PSI",
			"Newton", "CFM", "RPM", "Hz" };

	private int recordID;
	private byte sensorNumber;
	private byte sensorType;
	private byte eventReadingType;
	private int analogDataFormat;
	private int unitCode;
	private int m;
	private int b;
	private int bExp;
	private int rExp;
	private int upperCritical;
	private int lowerCritical;
	private String sensorName;

	/**
	 * raw is the whole record from its record ID on, as getSDRs collects it.
	 */
	public static SDRRecord fromRaw(byte[] raw) {
		SDRRecord sdr = new SDRRecord();
		sdr.recordID = (raw[0] & 0xff) | (raw[1] & 0xff) << 8;
		sdr.sensorNumber = raw[7];
		sdr.sensorType = raw[12];
		sdr.eventReadingType = raw[13];
		sdr.analogDataFormat = (raw[20] & 0xff) >> 6;
		sdr.unitCode = raw[21] & 0xff;
		sdr.m = signed((raw[24] & 0xff) | (raw[25] & 0xc0) << 2, 10);
		sdr.b = signed((raw[26] & 0xff) | (raw[27] & 0xc0) << 2, 10);
		sdr.rExp = signed((raw[29] & 0xff) >> 4, 4);
		sdr.bExp = signed(raw[29] & 0x0f, 4);
		sdr.upperCritical = raw[37] & 0xff;
		sdr.lowerCritical = raw[40] & 0xff;
		int length = Math.min(raw[47] & 0x1f, raw.length - 48);
		sdr.sensorName = new String(raw, 48, length, StandardCharsets.ISO_8859_1).trim();
		sensorNumberToSensorName.put(Integer.valueOf(sdr.sensorNumber & 0xff), sdr.sensorName);
		return sdr;
	}

	private static int signed(int value, int bits) {
		return (value & (1 << (bits - 1))) != 0 ? value - (1 << bits) : value;
	}

	/**
	 * (M * x + B * 10^Bexp) * 10^Rexp, with x read as the record's analog data format says.
	 */
	public double calSensorReading(int rawValue) {
		int x = rawValue & 0xff;
		if (analogDataFormat == 1 && x > 127) {
			x = x - 255;
		} else if (analogDataFormat == 2 && x > 127) {
			x = x - 256;
		}
		return (m * x + b * Math.pow(10, bExp)) * Math.pow(10, rExp);
	}

	public String doubleToString(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	public double getHiLimit() {
		return calSensorReading(upperCritical);
	}

	public double getLowLimit() {
		return calSensorReading(lowerCritical);
	}

	public String getUnit() {
		return unitCode < UNITS.length ? UNITS[unitCode] : "unit " + unitCode;
	}

	public byte getSensorNumber() {
		return sensorNumber;
	}

	public byte getSensorType() {
		return sensorType;
	}

	public String getSensorName() {
		return sensorName;
	}

	/**
	 * The record's identity, ahead of the reading line the caller prints.
	 */
	public String toEileenString() {
		return "[record " + recordID + ", sensor 0x" + ByteUtility.byteToHex(sensorNumber) + ", event/reading type 0x"
				+ ByteUtility.byteToHex(eventReadingType) + "] ";
	}
}
