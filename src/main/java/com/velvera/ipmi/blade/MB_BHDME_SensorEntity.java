/*
 * Sensor model for one blade board, built on MB_BHQME_SensorEntity, with its own labels and its
 * own CPU2 core voltage check. generateFailureReport adds an entry for each check that returns 1,
 * toFormatedString builds a five-column table of every sensor, and getTemperatures returns the
 * three temperature rows as TemperatureData. Here a CPU temperature of 0 marks an absent CPU, and
 * both the report and the table clear that CPU's core voltage before checking it.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

public class MB_BHDME_SensorEntity extends MB_BHQME_SensorEntity {

	/**
	 * Checks run in a fixed order: temperatures, core voltages, the 1.2V, 3.3V, 12V, 5V and 5VSB
	 * rails, then the battery. Codes other than 1 add nothing.
	 */
	public ArrayList generateFailureReport(BladeEntity be, int moduleID) {
		ArrayList failureList = new ArrayList();
		// A flag other than 1 skips every check and returns an empty list, not null.
		if (this.getFlag() != 1) {
			return failureList;
		}
		if (checkRemoteCPU1Temp() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU1 Temp."));
		if (checkRemoteCPU2Temp() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU2 Temp."));
		if (checkSystemTemp() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "System Temp."));
		// As in the table: a CPU temperature of 0 means the CPU is absent, so its voltage is cleared
		if (this.getRemoteCPU1Temp() == 0)
			this.setCpu1CoreVoltage((byte) 0);
		if (this.getRemoteCPU2Temp() == 0)
			this.setCpu2CoreVoltage((byte) 0);
		// This check must follow the clearing above so that an absent CPU's voltage is checked as
		// cleared.
		if (checkCpu1CoreVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU1 Voltage"));
		if (checkCpu2CoreVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU2 Voltage"));
		if (checkV1p2() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "1.2V"));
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
		// Each call starts a new buffer, and the header and dash rows come before the sensor rows.
		formatedString = new StringBuffer();
		formatedString.append(String.format(formatTemplate, "Status", "Sensor",
				"Reading", "Low Limit", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------",
				"-------", "---------", "----------"));

		// Temperature rows show the reading through showCandF and the literal N/A in the low limit
		// column.
		addRow(checkRemoteCPU1Temp(), "CPU1 Temp.", ""
				+ this.showCandF(this.getRemoteCPU1Temp()), "N/A", ""
				+ this.showCandF(this.getRemoteCPU1TempHighLimit()));
		addRow(checkRemoteCPU2Temp(), "CPU2 Temp.", ""
				+ this.showCandF(this.getRemoteCPU2Temp()), "N/A", ""
				+ this.showCandF(this.getRemoteCPU2TempHighLimit()));
		addRow(checkSystemTemp(), "System Temp.", ""
				+ this.showCandF(this.getSystemTemp()), "N/A", ""
				+ this.showCandF(this.getSystemTempHighLimit()));
		
		// A CPU temperature of 0 means the CPU is absent, so its voltage is cleared
		if (this.getRemoteCPU1Temp() == 0)
			this.setCpu1CoreVoltage((byte) 0);
		if (this.getRemoteCPU2Temp() == 0)
			this.setCpu2CoreVoltage((byte) 0);

		// The clearing is repeated so that the table does not depend on generateFailureReport
		// having run first.
		addRow(checkCpu1CoreVoltage(), "CPU1 Voltage",
				this.d2StrV(getCpu1CoreVoltageFormula()),
				this.d2StrV(getCpu1CoreVoltageLowLimit()),
				this.d2StrV(getCpu1CoreVoltageHighLimit()));
		addRow(checkCpu2CoreVoltage(), "CPU2 Voltage",
				this.d2StrV(getCpu2CoreVoltageFormula()),
				this.d2StrV(getCpu2CoreVoltageLowLimit()),
				this.d2StrV(getCpu2CoreVoltageHighLimit()));
		addRow(checkV1p2(), "1.2V", this.d2StrV(getV1p2Formula()),
				this.d2StrV(getV1p2LowLimit()),
				this.d2StrV(getV1p2HighLimit()));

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
		temperatures.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Temp.", ""+showCandF(this.getRemoteCPU1Temp()), "N/A", ""+this.showCandF(this.getRemoteCPU1TempHighLimit())));
		temperatures.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2 Temp.", ""+showCandF(this.getRemoteCPU2Temp()), "N/A", ""+this.showCandF(this.getRemoteCPU2TempHighLimit())));
		temperatures.add(createTemperatureData(checkSystemTemp(), "System Temp.", ""+showCandF(this.getSystemTemp()), "N/A", ""+this.showCandF(this.getSystemTempHighLimit())));
		
		return temperatures;
	}
	
	/**
	 * A reading of exactly 0.0 returns 2 before the limits are tested, so a zero reading never
	 * becomes a failure entry, even below the low limit. Otherwise both limits count as failures:
	 * with limits 0.8 and 1.5, readings of 0.8 or 1.5 return 1 and 1.2 returns 0.
	 */
	public int checkCpu2CoreVoltage() {
		if (this.getCpu2CoreVoltageFormula() == 0.0)
			return 2;
		if (this.getCpu2CoreVoltageFormula() <= getCpu2CoreVoltageLowLimit() ||
				this.getCpu2CoreVoltageFormula() >= getCpu2CoreVoltageHighLimit())
			return 1;
		return 0;
	}
}
