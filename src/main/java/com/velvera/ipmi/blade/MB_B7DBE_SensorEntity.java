/*
 * Keeps one blade board's raw sensor bytes, set one at a time, and turns them into checks, a text
 * table and a failure report. Each check reads its value and limits through public getters, so a
 * subclass that overrides a limit or formula getter changes the check, the table row and the
 * report together. toFormatedString and generateFailureReport both list the temperature rows from
 * getTemperatures and then the voltages. Both first call clearAbsentCPUVoltages, which writes zero
 * into a CPU core voltage field, so later reads show N/A until its setter runs again.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * Sensor table of the B7DBE board, the base of this board family. Each sensor is kept as the raw
 * byte read from the board; voltages are turned into volts by a fixed step per count. A check gives
 * 0 for a reading within its limits (a reading equal to a limit is within), 1 for a failure and 2
 * for no reading (a temperature of -127, a voltage of 0).
 */
public class MB_B7DBE_SensorEntity extends AbstractMBSensorEntity {

	/**
	 * Shared by all four CPU readings; the table shows it as 80C / 176F.
	 */
	static final byte CPU_TEMP_HIGH_LIMIT = 80;
	/**
	 * 16 mV per count: raw 100 gives 1.6 V, equal to the high limit, so it passes.
	 */
	static final int CPU_CORE_VOLTAGE_STEP = 16;
	/**
	 * With 16 mV steps, raw 63 gives 1.008 V and passes, while raw 62 gives 0.992 V and fails.
	 */
	static final double CPU_CORE_VOLTAGE_LOW_LIMIT = 1.0;
	static final double CPU_CORE_VOLTAGE_HIGH_LIMIT = 1.6;

	/**
	 * A signed byte: 0x80 and above read as negative and so pick the per-core layout.
	 */
	private byte isPECI;
	/**
	 * Temperatures are signed degrees C; -127 stands for no reading.
	 */
	private byte remoteCPU1Temp;
	private byte remoteCPU2Temp;
	private byte remoteCPU3Temp;
	private byte remoteCPU4Temp;
	private byte systemTemp;
	/**
	 * Voltages are raw counts read unsigned by toVolts; 0 stands for no reading.
	 */
	private byte cpu1CoreVoltage;
	private byte cpu2CoreVoltage;
	private byte v1p2;
	private byte v1p5;
	private byte v1p8;
	private byte v3p3;
	private byte v12;
	private byte v5;
	private byte v5sb;
	private byte batteryVoltage;

	/**
	 * Above 0, the CPU temperatures are read through PECI, one per CPU; otherwise there is one per
	 * core, two cores a CPU.
	 */
	public byte getIsPECI() {
		return isPECI;
	}

	public void setIsPECI(byte isPECI) {
		this.isPECI = isPECI;
	}

	public byte getRemoteCPU1Temp() {
		return remoteCPU1Temp;
	}

	public void setRemoteCPU1Temp(byte remoteCPU1Temp) {
		this.remoteCPU1Temp = remoteCPU1Temp;
	}

	public byte getRemoteCPU2Temp() {
		return remoteCPU2Temp;
	}

	public void setRemoteCPU2Temp(byte remoteCPU2Temp) {
		this.remoteCPU2Temp = remoteCPU2Temp;
	}

	public byte getRemoteCPU3Temp() {
		return remoteCPU3Temp;
	}

	public void setRemoteCPU3Temp(byte remoteCPU3Temp) {
		this.remoteCPU3Temp = remoteCPU3Temp;
	}

	public byte getRemoteCPU4Temp() {
		return remoteCPU4Temp;
	}

	public void setRemoteCPU4Temp(byte remoteCPU4Temp) {
		this.remoteCPU4Temp = remoteCPU4Temp;
	}

	public byte getSystemTemp() {
		return systemTemp;
	}

	public void setSystemTemp(byte systemTemp) {
		this.systemTemp = systemTemp;
	}

	public void setCpu1CoreVoltage(byte cpu1CoreVoltage) {
		this.cpu1CoreVoltage = cpu1CoreVoltage;
	}

	public void setCpu2CoreVoltage(byte cpu2CoreVoltage) {
		this.cpu2CoreVoltage = cpu2CoreVoltage;
	}

	public void setV1p2(byte v1p2) {
		this.v1p2 = v1p2;
	}

	public void setV1p5(byte v1p5) {
		this.v1p5 = v1p5;
	}

	public void setV1p8(byte v1p8) {
		this.v1p8 = v1p8;
	}

	public void setV3p3(byte v3p3) {
		this.v3p3 = v3p3;
	}

	public void setV12(byte v12) {
		this.v12 = v12;
	}

	public void setV5(byte v5) {
		this.v5 = v5;
	}

	public void setV5sb(byte v5sb) {
		this.v5sb = v5sb;
	}

	public void setBatteryVoltage(byte batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	/**
	 * The raw byte is an unsigned count of steps of the given millivolts.
	 */
	protected static double toVolts(byte raw, int millivoltsPerStep) {
		// Masking keeps 0xFF at 255 rather than -1, so at 32 mV it gives 8.16 V.
		return (raw & 0xff) * millivoltsPerStep / 1000.0;
	}

	protected int checkTemp(byte reading, byte highLimit) {
		// Tested first, so a missing reading gives 2 and never counts as within the limit.
		if (reading == -127)
			return 2;
		// Signed compare with an inclusive limit: 80 against 80 gives 0, and 81 gives 1.
		if (reading > highLimit)
			return 1;
		return 0;
	}

	protected int checkVoltage(double reading, double lowLimit, double highLimit) {
		// Exact zero comes only from raw 0, since toVolts of any other count is positive.
		if (reading == 0)
			return 2;
		// Both limits are inclusive.
		if (reading < lowLimit || reading > highLimit)
			return 1;
		return 0;
	}

	public byte getRemoteCPU1TempHighLimit() {
		// All four CPU limit getters return the same constant; overriding one changes only that
		// CPU's check and row.
		return CPU_TEMP_HIGH_LIMIT;
	}

	public byte getRemoteCPU2TempHighLimit() {
		return CPU_TEMP_HIGH_LIMIT;
	}

	public byte getRemoteCPU3TempHighLimit() {
		return CPU_TEMP_HIGH_LIMIT;
	}

	public byte getRemoteCPU4TempHighLimit() {
		return CPU_TEMP_HIGH_LIMIT;
	}

	public byte getSystemTempHighLimit() {
		// Shown as 75C / 167F.
		return 75;
	}

	public int checkRemoteCPU1Temp() {
		// Reading and limit go through getters, so overrides in a subclass apply here too.
		return checkTemp(getRemoteCPU1Temp(), getRemoteCPU1TempHighLimit());
	}

	public int checkRemoteCPU2Temp() {
		return checkTemp(getRemoteCPU2Temp(), getRemoteCPU2TempHighLimit());
	}

	public int checkRemoteCPU3Temp() {
		return checkTemp(getRemoteCPU3Temp(), getRemoteCPU3TempHighLimit());
	}

	public int checkRemoteCPU4Temp() {
		return checkTemp(getRemoteCPU4Temp(), getRemoteCPU4TempHighLimit());
	}

	public int checkSystemTemp() {
		// The system reading uses its own 75 C limit, not the CPU constant.
		return checkTemp(getSystemTemp(), getSystemTempHighLimit());
	}

	public double getCpu1CoreVoltageFormula() {
		// Raw 90 gives 1.44 V, inside 1.0 to 1.6.
		return toVolts(cpu1CoreVoltage, CPU_CORE_VOLTAGE_STEP);
	}

	public double getCpu1CoreVoltageLowLimit() {
		return CPU_CORE_VOLTAGE_LOW_LIMIT;
	}

	public double getCpu1CoreVoltageHighLimit() {
		return CPU_CORE_VOLTAGE_HIGH_LIMIT;
	}

	public int checkCpu1CoreVoltage() {
		// Goes through the formula getter, so a cleared voltage of 0 gives 2 here.
		return checkVoltage(getCpu1CoreVoltageFormula(), getCpu1CoreVoltageLowLimit(), getCpu1CoreVoltageHighLimit());
	}

	public double getCpu2CoreVoltageFormula() {
		return toVolts(cpu2CoreVoltage, CPU_CORE_VOLTAGE_STEP);
	}

	public double getCpu2CoreVoltageLowLimit() {
		return CPU_CORE_VOLTAGE_LOW_LIMIT;
	}

	public double getCpu2CoreVoltageHighLimit() {
		return CPU_CORE_VOLTAGE_HIGH_LIMIT;
	}

	public int checkCpu2CoreVoltage() {
		return checkVoltage(getCpu2CoreVoltageFormula(), getCpu2CoreVoltageLowLimit(), getCpu2CoreVoltageHighLimit());
	}

	/**
	 * The CPU VTT is read from the 1.2V sensor.
	 */
	public double getV1p2Formula() {
		// 8 mV per count: raw 150 gives 1.2 V, inside the 1.0 to 1.4 CPU VTT limits.
		return toVolts(v1p2, 8);
	}

	public double getCPUVTTLowLimit() {
		return 1.0;
	}

	public double getCPUVTTHighLimit() {
		return 1.4;
	}

	public int checkCPUVTT() {
		return checkVoltage(getV1p2Formula(), getCPUVTTLowLimit(), getCPUVTTHighLimit());
	}

	public double getV1p5Formula() {
		// 8 mV per count: the lowest passing count is 169, which gives 1.352 V.
		return toVolts(v1p5, 8);
	}

	public double getV1p5LowLimit() {
		return 1.35;
	}

	public double getV1p5HighLimit() {
		return 1.65;
	}

	public int checkV1p5() {
		return checkVoltage(getV1p5Formula(), getV1p5LowLimit(), getV1p5HighLimit());
	}

	public double getV1p8Formula() {
		// 8 mV per count: raw 225 gives 1.8 V; the table calls this sensor Memory Voltage.
		return toVolts(v1p8, 8);
	}

	public double getV1p8LowLimit() {
		return 1.62;
	}

	public double getV1p8HighLimit() {
		return 1.98;
	}

	public int checkV1p8() {
		return checkVoltage(getV1p8Formula(), getV1p8LowLimit(), getV1p8HighLimit());
	}

	public double getV3p3Formula() {
		// 16 mV per count: raw 206 gives 3.296 V.
		return toVolts(v3p3, 16);
	}

	public double getV3p3LowLimit() {
		return 2.97;
	}

	public double getV3p3HighLimit() {
		return 3.63;
	}

	public int checkV3p3() {
		return checkVoltage(getV3p3Formula(), getV3p3LowLimit(), getV3p3HighLimit());
	}

	public double getV12Formula() {
		// 64 mV per count, so the byte tops out at 16.32 V; raw 188 gives 12.032 V.
		return toVolts(v12, 64);
	}

	public double getV12LowLimit() {
		return 10.8;
	}

	public double getV12HighLimit() {
		return 13.2;
	}

	public int checkV12() {
		return checkVoltage(getV12Formula(), getV12LowLimit(), getV12HighLimit());
	}

	public double getV5Formula() {
		// 32 mV per count: raw 141 gives 4.512 V and passes, while raw 140 gives 4.48 V and fails.
		return toVolts(v5, 32);
	}

	public double getV5LowLimit() {
		return 4.5;
	}

	public double getV5HighLimit() {
		return 5.5;
	}

	public int checkV5() {
		return checkVoltage(getV5Formula(), getV5LowLimit(), getV5HighLimit());
	}

	public double getV5sbFormula() {
		// Same scale and limits as the 5V sensor.
		return toVolts(v5sb, 32);
	}

	public double getV5sbLowLimit() {
		return 4.5;
	}

	public double getV5sbHighLimit() {
		return 5.5;
	}

	public int checkV5sb() {
		return checkVoltage(getV5sbFormula(), getV5sbLowLimit(), getV5sbHighLimit());
	}

	public double getBatteryVoltageFormula() {
		// 16 mV per count: raw 188 gives 3.008 V, inside 2.7 to 3.3.
		return toVolts(batteryVoltage, 16);
	}

	public double getBatteryVoltageLowLimit() {
		return 2.7;
	}

	public double getBatteryVoltageHighLimit() {
		return 3.3;
	}

	public int checkBatteryVoltage() {
		return checkVoltage(getBatteryVoltageFormula(), getBatteryVoltageLowLimit(), getBatteryVoltageHighLimit());
	}

	/**
	 * Boards that give the CPU temperature through PECI as a status code: 0, 1 and 2 are the
	 * normal levels, 4 is overheat, and any other value (3 and -127 included) has no reading.
	 */
	public String showCPUTempString(byte status) {
		// Switches on the signed byte, so -127 falls to default.
		switch (status) {
		case 0:
			return "Low";
		case 1:
			return "Medium";
		case 2:
			return "High";
		case 4:
			return "Overheat";
		default:
			return "N/A";
		}
	}

	/**
	 * Returns one failure per sensor whose check gives exactly 1, in table order. A flag other
	 * than 1 yields an empty list.
	 */
	public ArrayList generateFailureReport(BladeEntity be, int moduleID) {
		ArrayList failureList = new ArrayList();
		// The flag is checked before any clearing, so a call with another flag changes no field.
		if (this.getFlag() != 1)
			return failureList;
		// Temperature failures come first, named as their table rows.
		for (TemperatureData t : getTemperatures())
			if (t.getStatus() == 1)
				failureList.add(generateBladeSensorFailure(be, moduleID, t.getName()));
		// Clearing before the voltage checks turns an absent CPU's voltage into status 2, so it is
		// not reported.
		clearAbsentCPUVoltages();
		// Report names match the table rows, including Memory Voltage for the 1.8V sensor.
		if (checkCpu1CoreVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU1 Voltage"));
		if (checkCpu2CoreVoltage() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU2 Voltage"));
		if (checkCPUVTT() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "CPU VTT"));
		if (checkV1p5() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "1.5V"));
		if (checkV1p8() == 1)
			failureList.add(generateBladeSensorFailure(be, moduleID, "Memory Voltage"));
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
		// Empty when every check gives 0 or 2.
		return failureList;
	}

	public String toFormatedString() {
		// A fresh buffer on each call keeps rows from piling up across calls; addRow appends to
		// this field, so this assignment has to come first.
		formatedString = new StringBuffer();
		// Header and dash lines use the row template, so the columns stay 8, 20, 14 and 12
		// characters wide.
		formatedString.append(String.format(formatTemplate, "Status", "Sensor",
				"Reading", "Low Limit", "High Limit"));
		formatedString.append(String.format(formatTemplate, "------", "------",
				"-------", "---------", "----------"));
		// Temperature rows keep the order and status that getTemperatures gives.
		for (TemperatureData t : getTemperatures())
			addRow(t.getStatus(), t.getName(), t.getReading(), t.getLowLimit(), t.getHighLimit());

		// The voltage rows come after the clearing, so an absent CPU shows N/A voltages.
		clearAbsentCPUVoltages();
		// d2StrV and checkVoltage both treat exactly 0 as absent, so an N/A reading always sits
		// beside status 2.
		addRow(checkCpu1CoreVoltage(), "CPU1 Voltage", d2StrV(getCpu1CoreVoltageFormula()),
				d2StrV(getCpu1CoreVoltageLowLimit()), d2StrV(getCpu1CoreVoltageHighLimit()));
		addRow(checkCpu2CoreVoltage(), "CPU2 Voltage", d2StrV(getCpu2CoreVoltageFormula()),
				d2StrV(getCpu2CoreVoltageLowLimit()), d2StrV(getCpu2CoreVoltageHighLimit()));
		addRow(checkCPUVTT(), "CPU VTT", d2StrV(getV1p2Formula()),
				d2StrV(getCPUVTTLowLimit()), d2StrV(getCPUVTTHighLimit()));
		addRow(checkV1p5(), "1.5V", d2StrV(getV1p5Formula()),
				d2StrV(getV1p5LowLimit()), d2StrV(getV1p5HighLimit()));
		addRow(checkV1p8(), "Memory Voltage", d2StrV(getV1p8Formula()),
				d2StrV(getV1p8LowLimit()), d2StrV(getV1p8HighLimit()));
		addRow(checkV3p3(), "3.3V", d2StrV(getV3p3Formula()),
				d2StrV(getV3p3LowLimit()), d2StrV(getV3p3HighLimit()));
		addRow(checkV12(), "12V", d2StrV(getV12Formula()),
				d2StrV(getV12LowLimit()), d2StrV(getV12HighLimit()));
		addRow(checkV5(), "5V", d2StrV(getV5Formula()),
				d2StrV(getV5LowLimit()), d2StrV(getV5HighLimit()));
		addRow(checkV5sb(), "5VSB", d2StrV(getV5sbFormula()),
				d2StrV(getV5sbLowLimit()), d2StrV(getV5sbHighLimit()));
		addRow(checkBatteryVoltage(), "Battery", d2StrV(getBatteryVoltageFormula()),
				d2StrV(getBatteryVoltageLowLimit()), d2StrV(getBatteryVoltageHighLimit()));
		return formatedString.toString();
	}

	/**
	 * With PECI, one row per CPU; without, one per core, CPU1 from the CPU1 and CPU2 readings and
	 * CPU2 from the CPU3 and CPU4 readings. Then the system temperature.
	 */
	public ArrayList<TemperatureData> getTemperatures() {
		ArrayList<TemperatureData> temperatures = new ArrayList<TemperatureData>();
		// Signed test: 0 and negative values take the per-core branch.
		if (getIsPECI() > 0) {
			// Under PECI only the CPU1 and CPU2 readings are used, and CPU3 and CPU4 are skipped.
			// The low limit column is N/A because only the high limit is checked.
			temperatures.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1", showCandF(getRemoteCPU1Temp()), "N/A", showCandF(getRemoteCPU1TempHighLimit())));
			temperatures.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU2", showCandF(getRemoteCPU2Temp()), "N/A", showCandF(getRemoteCPU2TempHighLimit())));
		} else {
			temperatures.add(createTemperatureData(checkRemoteCPU1Temp(), "CPU1 Core A Temp.", showCandF(getRemoteCPU1Temp()), "N/A", showCandF(getRemoteCPU1TempHighLimit())));
			temperatures.add(createTemperatureData(checkRemoteCPU2Temp(), "CPU1 Core B Temp.", showCandF(getRemoteCPU2Temp()), "N/A", showCandF(getRemoteCPU2TempHighLimit())));
			temperatures.add(createTemperatureData(checkRemoteCPU3Temp(), "CPU2 Core A Temp.", showCandF(getRemoteCPU3Temp()), "N/A", showCandF(getRemoteCPU3TempHighLimit())));
			temperatures.add(createTemperatureData(checkRemoteCPU4Temp(), "CPU2 Core B Temp.", showCandF(getRemoteCPU4Temp()), "N/A", showCandF(getRemoteCPU4TempHighLimit())));
		}
		// The system row comes last in both layouts.
		temperatures.add(createTemperatureData(checkSystemTemp(), "System Temp.", showCandF(getSystemTemp()), "N/A", showCandF(getSystemTempHighLimit())));
		// Rows are built fresh from the current fields on each call, so the table and the report
		// see the same statuses.
		return temperatures;
	}

	/**
	 * A CPU temperature of -127 means the CPU is absent, so its core voltage is cleared. Without
	 * PECI, CPU2 is judged by its first core, the CPU3 reading.
	 */
	private void clearAbsentCPUVoltages() {
		// Only -127 clears; any other reading, even one that fails its check, leaves the voltage
		// as it is.
		if (getRemoteCPU1Temp() == -127)
			setCpu1CoreVoltage((byte) 0);
		if ((getIsPECI() > 0 ? getRemoteCPU2Temp() : getRemoteCPU3Temp()) == -127)
			setCpu2CoreVoltage((byte) 0);
	}
}
