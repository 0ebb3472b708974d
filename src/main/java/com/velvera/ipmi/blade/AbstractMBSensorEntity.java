package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * What the sensor tables of all blade boards share: the flag that says the readings are valid,
 * the text table rows and the reading formats. Each board gives its own text table, failure report
 * and temperature list.
 */
public abstract class AbstractMBSensorEntity {

	/**
	 * One text table row: status, sensor, reading, low limit and high limit.
	 */
	protected String formatTemplate = "%-8s%-20s%-14s%-12s%s%n";

	protected StringBuffer formatedString;

	private int flag;

	public abstract String toFormatedString();

	public abstract ArrayList generateFailureReport(BladeEntity be, int moduleID);

	public abstract ArrayList<TemperatureData> getTemperatures();

	/**
	 * 1 when the readings were read from the board; any other value leaves the failure report empty.
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Appends one row to formatedString. Status 0 shows OK, 1 FAIL and any other value N/A.
	 */
	protected void addRow(int status, String name, String reading, String low, String high) {
		String statusText = status == 0 ? "OK" : status == 1 ? "FAIL" : "N/A";
		formatedString.append(String.format(formatTemplate, statusText, name, reading, low, high));
	}

	/**
	 * -127 marks a reading that is not available; otherwise 50 gives "50C / 122F".
	 */
	public String showCandF(byte c) {
		if (c == -127)
			return "N/A";
		return c + "C / " + Math.round(1.8 * c + 32) + "F";
	}

	/**
	 * Zero stands for no reading and shows N/A; other values are cut to two decimals: 1.239 gives
	 * "1.23 V" and 12 gives "12.0 V".
	 */
	public String d2StrV(double value) {
		if (value == 0)
			return "N/A";
		return "" + (double) (int) (value * 100) / 100 + " V";
	}

	protected TemperatureData createTemperatureData(int status, String name, String reading, String low, String high) {
		return new TemperatureData(status, name, reading, low, high);
	}

	/**
	 * One line of the failure report: the blade module and the failing sensor.
	 */
	protected String generateBladeSensorFailure(BladeEntity be, int moduleID, String name) {
		return "Blade " + moduleID + ": " + name + " failure";
	}
}
