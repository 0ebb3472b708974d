/*
 * Sensor model for one blade board, built on MB_B7DBE_SensorEntity, with its own labels, CPU
 * temperature status mapping and fixed voltage limits. Each check yields a status code.
 * generateFailureReport turns every code of 1 into a failure entry, toFormatedString lays out all
 * sensors as a five-column table, and getTemperatures packs the three temperature rows as
 * TemperatureData. Both the report and the table clear a CPU's core voltage when its temperature
 * reads -127, and they do so before any voltage check runs.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_B8DT6E_SensorEntity extends MB_B7DBE_SensorEntity {

	/**
	 * These labels are shared by the report, the table and getTemperatures, so a sensor carries
	 * one name everywhere.
	 */
	public static final String SYSTEM_TEMP1 = "System Temp1";
	public static final String V1P8 = "CPU1 Mem Voltage";
	public static final String V1P5 = "CPU2 Mem Voltage";
	
	/**
	 * Maps the raw CPU1 value to a status code: 0, 1 or 2 give 0, 4 gives 1, and every other
	 * value, including -127 or 45, gives 2. Only code 1 produces a failure entry.
	 */
	public int checkRemoteCPU1Temp() {
		if (this.getRemoteCPU1Temp() == 0 || this.getRemoteCPU1Temp() == 1 || this.getRemoteCPU1Temp() == 2)
			return 0;
		else if (this.getRemoteCPU1Temp() == 4)
			return 1;
		else
			return 2;
	}

	/**
	 * Same mapping as checkRemoteCPU1Temp, applied to the CPU2 value.
	 */
	public int checkRemoteCPU2Temp() {
		if (this.getRemoteCPU2Temp() == 0 || this.getRemoteCPU2Temp() == 1 || this.getRemoteCPU2Temp() == 2)
			return 0;
		else if (this.getRemoteCPU2Temp() == 4)
			return 1;
		else
			return 2;
	}	
	
	/**
	 * Failures are listed in a fixed order: temperatures first, then core voltages, then the other
	 * rails and the battery.
	 */
	public ArrayList generateFailureReport(BladeEntity be, int moduleID) {
		ArrayList failureList = new ArrayList();
		// Any flag other than 1 skips every check and returns an empty list, not null.
		if (this.getFlag() != 1)
			return failureList;
		if (checkRemoteCPU1Temp() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU1"));
		if (checkRemoteCPU2Temp() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU2"));
		if (checkSystemTemp() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, SYSTEM_TEMP1));
		// As in the table: a CPU temperature of -127 means the CPU is absent, so its voltage is cleared
		if (this.getRemoteCPU1Temp() == -127)
			this.setCpu1CoreVoltage((byte) 0);
		if (this.getRemoteCPU2Temp() == -127)
			this.setCpu2CoreVoltage((byte) 0);
		// This check must stay after the clearing above so that an absent CPU's voltage is checked
		// as cleared.
		if (checkCpu1CoreVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU1 Voltage"));
		if (checkCpu2CoreVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU2 Voltage"));
		if (checkCPUVTT() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU VTT"));
		if (checkV1p5() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, V1P5));
		if (checkV1p8() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, V1P8));
		if (checkV3p3() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "3.3V"));
		if (checkV12() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "12V"));
		if (checkV5() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "5V"));
		if (checkV5sb() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "5VSB"));
		if (checkBatteryVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "Battery"));
		
		return failureList;
	}
	
	public String toFormatedString() {
		// Each call starts a new buffer, so repeated calls don't append to an earlier table.
		formatedString = new StringBuffer();
		formatedString.append(String.format(formatTemplate, "Status", "Sensor",
				"Reading", "Low Limit", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------",
				"-------", "---------", "----------"));

		// The table formats CPU readings with showCPUTempString, while getTemperatures formats the
		// same readings with showCandF.
		addRow(checkRemoteCPU1Temp(), "CPU1",
				showCPUTempString(this.getRemoteCPU1Temp()), "N/A", ""
						+ this.showCandF(this.getRemoteCPU1TempHighLimit()));
		addRow(checkRemoteCPU2Temp(), "CPU2",
				showCPUTempString(this.getRemoteCPU2Temp()), "N/A", ""
						+ this.showCandF(this.getRemoteCPU2TempHighLimit()));
		addRow(checkSystemTemp(), SYSTEM_TEMP1, this.showCandF(this
				.getSystemTemp()), "N/A", ""
				+ this.showCandF(this.getSystemTempHighLimit()));
		
		// A CPU temperature of -127 means the CPU is absent, so its voltage is cleared
		if (this.getRemoteCPU1Temp() == -127)
			this.setCpu1CoreVoltage((byte) 0);
		if (this.getRemoteCPU2Temp() == -127)
			this.setCpu2CoreVoltage((byte) 0);

		// The clearing is repeated so that the table does not depend on generateFailureReport
		// having run first, and it must come before these voltage rows.
		addRow(checkCpu1CoreVoltage(), "CPU1 Voltage",
				this.d2StrV(getCpu1CoreVoltageFormula()),
				this.d2StrV(getCpu1CoreVoltageLowLimit()),
				this.d2StrV(getCpu1CoreVoltageHighLimit()));
		addRow(checkCpu2CoreVoltage(), "CPU2 Voltage",
				this.d2StrV(getCpu2CoreVoltageFormula()),
				this.d2StrV(getCpu2CoreVoltageLowLimit()),
				this.d2StrV(getCpu2CoreVoltageHighLimit()));
		addRow(checkCPUVTT(), "CPU VTT", this.d2StrV(getV1p2Formula()),
				this.d2StrV(getCPUVTTLowLimit()),
				this.d2StrV(getCPUVTTHighLimit()));

		addRow(checkV1p5(), V1P5,this.d2StrV(getV1p5Formula()),
				this.d2StrV(getV1p5LowLimit()), this.d2StrV(getV1p5HighLimit()));
				
		addRow(checkV1p8(), V1P8, this.d2StrV(getV1p8Formula()),
				this.d2StrV(getV1p8LowLimit()),
				this.d2StrV(getV1p8HighLimit()));

		addRow(checkV3p3(), "3.3V", this.d2StrV(getV3p3Formula()),
				this.d2StrV(getV3p3LowLimit()),
				this.d2StrV(getV3p3HighLimit()));

		addRow(checkV12(), "12V", this.d2StrV(getV12Formula()),
				this.d2StrV(getV12LowLimit()), this.d2StrV(getV12HighLimit()));

		addRow(checkV5(), "5V", this.d2StrV(getV5Formula()),
				this.d2StrV(getV5LowLimit()), this.d2StrV(getV5HighLimit()));

		addRow(checkV5sb(), "5VSB", this.d2StrV(getV5sbFormula()),
				this.d2StrV(getV5sbLowLimit()), this.d2StrV(getV5sbHighLimit()));
		
		addRow(checkBatteryVoltage(), "Battery", this.d2StrV(getBatteryVoltageFormula()),
				this.d2StrV(getBatteryVoltageLowLimit()), this.d2StrV(getBatteryVoltageHighLimit()));		

		return formatedString.toString();
	}

	/**
	 * The three entries use the same labels, statuses and order as the first three table rows.
	 */
	public ArrayList<TemperatureData> getTemperatures() {
		ArrayList<TemperatureData> temperatures = new ArrayList<TemperatureData>();
		temperatures.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1", showCandF(this.getRemoteCPU1Temp()), "N/A", ""+this.showCandF(this.getRemoteCPU1TempHighLimit())));
		temperatures.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2", showCandF(this.getRemoteCPU2Temp()), "N/A", ""+this.showCandF(this.getRemoteCPU2TempHighLimit())));
		temperatures.add(createTemperatureData(checkSystemTemp(), SYSTEM_TEMP1, showCandF(this.getSystemTemp()), "N/A", ""+this.showCandF(this.getSystemTempHighLimit())));
		
		return temperatures;
	}
	
	/**
	 * Fixed limits replace the inherited ones: 0.8 as the low limit for both core voltages, and
	 * 1.2 to 1.65 for each memory voltage.
	 */
	public double getCpu1CoreVoltageLowLimit() {
		return (0.8);
	}

	public double getCpu2CoreVoltageLowLimit() {
		return (0.8);
	}

	public double getV1p8HighLimit() {
		return (1.65);
	}

	public double getV1p8LowLimit() {
		return (1.2);
	}	

	public double getV1p5HighLimit() {
		return (1.65);
	}

	public double getV1p5LowLimit() {
		return (1.2);
	}	
}
