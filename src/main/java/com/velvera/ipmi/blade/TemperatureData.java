package com.velvera.ipmi.blade;

/**
 * One row of a board's temperature list: the status (0 in limits, 1 failure, 2 no reading), the
 * sensor name, the reading and the two limits as shown in the text table.
 */
public class TemperatureData {

	private int status;
	private String name;
	private String reading;
	private String lowLimit;
	private String highLimit;

	public TemperatureData(int status, String name, String reading, String lowLimit, String highLimit) {
		this.status = status;
		this.name = name;
		this.reading = reading;
		this.lowLimit = lowLimit;
		this.highLimit = highLimit;
	}

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getReading() {
		return reading;
	}

	public String getLowLimit() {
		return lowLimit;
	}

	public String getHighLimit() {
		return highLimit;
	}
}
