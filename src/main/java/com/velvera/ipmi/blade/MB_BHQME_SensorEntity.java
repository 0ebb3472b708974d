package com.velvera.ipmi.blade;

/**
 * Sensor table of the BHQME board: four CPUs, so CPU3 and CPU4 have core voltages of their own,
 * and the 1.2V rail is a board rail with its own limits.
 */
public class MB_BHQME_SensorEntity extends MB_B7DBE_SensorEntity {

	private byte cpu3CoreVoltage;
	private byte cpu4CoreVoltage;

	public void setCpu3CoreVoltage(byte cpu3CoreVoltage) {
		this.cpu3CoreVoltage = cpu3CoreVoltage;
	}

	public void setCpu4CoreVoltage(byte cpu4CoreVoltage) {
		this.cpu4CoreVoltage = cpu4CoreVoltage;
	}

	public double getCpu3CoreVoltageFormula() {
		return toVolts(cpu3CoreVoltage, CPU_CORE_VOLTAGE_STEP);
	}

	public double getCpu3CoreVoltageLowLimit() {
		return CPU_CORE_VOLTAGE_LOW_LIMIT;
	}

	public double getCpu3CoreVoltageHighLimit() {
		return CPU_CORE_VOLTAGE_HIGH_LIMIT;
	}

	public int checkCpu3CoreVoltage() {
		return checkVoltage(getCpu3CoreVoltageFormula(), getCpu3CoreVoltageLowLimit(), getCpu3CoreVoltageHighLimit());
	}

	public double getCpu4CoreVoltageFormula() {
		return toVolts(cpu4CoreVoltage, CPU_CORE_VOLTAGE_STEP);
	}

	public double getCpu4CoreVoltageLowLimit() {
		return CPU_CORE_VOLTAGE_LOW_LIMIT;
	}

	public double getCpu4CoreVoltageHighLimit() {
		return CPU_CORE_VOLTAGE_HIGH_LIMIT;
	}

	public int checkCpu4CoreVoltage() {
		return checkVoltage(getCpu4CoreVoltageFormula(), getCpu4CoreVoltageLowLimit(), getCpu4CoreVoltageHighLimit());
	}

	public double getV1p2LowLimit() {
		return 1.08;
	}

	public double getV1p2HighLimit() {
		return 1.32;
	}

	public int checkV1p2() {
		return checkVoltage(getV1p2Formula(), getV1p2LowLimit(), getV1p2HighLimit());
	}
}
