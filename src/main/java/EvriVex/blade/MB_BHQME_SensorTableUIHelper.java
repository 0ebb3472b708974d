/*
 * Fills a sensor table for one board type with a fixed set of rows, in order: five temperatures,
 * four CPU core voltages, five supply rails, then the battery. It relies on the parent helper's
 * addRow, toIcon, showCandF and d2StrV, and overrides only createTable. Before the voltage rows
 * are built, it clears the core voltage of any CPU whose temperature reads zero. Those voltage
 * rows then read the cleared value, so the clearing step must stay ahead of them.
 */
package EvriVex.blade;

import EvriVex.group.TableSorter;

import com.velvera.ipmi.blade.AbstractMBSensorEntity;
import com.velvera.ipmi.blade.MB_BHQME_SensorEntity;

import javax.swing.JTable;

public class MB_BHQME_SensorTableUIHelper extends MB_B7DBE_SensorTableUIHelper
{
	public MB_BHQME_SensorTableUIHelper(JTable jTable, TableSorter ts) {
		super(jTable, ts);
	}

	@Override
	public void createTable(AbstractMBSensorEntity entity) {
		// The cast throws ClassCastException if any other AbstractMBSensorEntity subtype is passed
		// in.
		MB_BHQME_SensorEntity s = (MB_BHQME_SensorEntity)entity;

		// Each row holds a status icon, a label, the current value, the low limit and the high
		// limit. Temperature rows have no low limit, so that cell is "N/A", and prefixing "" turns
		// the showCandF result into a string.
		addRow(toIcon(s.checkRemoteCPU1Temp()), "CPU1 Temp.", "" + showCandF(s.getRemoteCPU1Temp()), "N/A", "" + showCandF(s.getRemoteCPU1TempHighLimit()));
		addRow(toIcon(s.checkRemoteCPU2Temp()), "CPU2 Temp.", "" + showCandF(s.getRemoteCPU2Temp()), "N/A", "" + showCandF(s.getRemoteCPU2TempHighLimit()));
		addRow(toIcon(s.checkRemoteCPU3Temp()), "CPU3 Temp.", "" + showCandF(s.getRemoteCPU3Temp()), "N/A", "" + showCandF(s.getRemoteCPU3TempHighLimit()));
		addRow(toIcon(s.checkRemoteCPU4Temp()), "CPU4 Temp.", "" + showCandF(s.getRemoteCPU4Temp()), "N/A", "" + showCandF(s.getRemoteCPU4TempHighLimit()));
		addRow(toIcon(s.checkSystemTemp()), 	"System Temp.", "" + showCandF(s.getSystemTemp()), "N/A", "" + showCandF(s.getSystemTempHighLimit()));

		// Zeroing happens after the temperature rows and before the voltage rows. For example, if
		// CPU3's temperature reads 0, its core voltage is set to 0 before the CPU3 row is built
		// from checkCpu3CoreVoltage and getCpu3CoreVoltageFormula.
		if (s.getRemoteCPU1Temp() == 0) s.setCpu1CoreVoltage((byte)0);
		if (s.getRemoteCPU2Temp() == 0) s.setCpu2CoreVoltage((byte)0);
		if (s.getRemoteCPU3Temp() == 0) s.setCpu3CoreVoltage((byte)0);
		if (s.getRemoteCPU4Temp() == 0) s.setCpu4CoreVoltage((byte)0);
				
		// Voltage rows format the value and both limits through d2StrV, unlike the temperature
		// rows.
		addRow(toIcon(s.checkCpu1CoreVoltage()), "CPU1 Voltage", d2StrV(s.getCpu1CoreVoltageFormula()), d2StrV(s.getCpu1CoreVoltageLowLimit()), d2StrV(s.getCpu1CoreVoltageHighLimit()));
		addRow(toIcon(s.checkCpu2CoreVoltage()), "CPU2 Voltage", d2StrV(s.getCpu2CoreVoltageFormula()), d2StrV(s.getCpu2CoreVoltageLowLimit()), d2StrV(s.getCpu2CoreVoltageHighLimit()));
		addRow(toIcon(s.checkCpu3CoreVoltage()), "CPU3 Voltage", d2StrV(s.getCpu3CoreVoltageFormula()), d2StrV(s.getCpu3CoreVoltageLowLimit()), d2StrV(s.getCpu3CoreVoltageHighLimit()));
		addRow(toIcon(s.checkCpu4CoreVoltage()), "CPU4 Voltage", d2StrV(s.getCpu4CoreVoltageFormula()), d2StrV(s.getCpu4CoreVoltageLowLimit()), d2StrV(s.getCpu4CoreVoltageHighLimit()));

		addRow(toIcon(s.checkV1p2()), 	   "1.2V",   d2StrV(s.getV1p2Formula()),    d2StrV(s.getV1p2LowLimit()), 	  d2StrV(s.getV1p2HighLimit()));
		addRow(toIcon(s.checkV3p3()),      "3.3V",   d2StrV(s.getV3p3Formula()),    d2StrV(s.getV3p3LowLimit()), 	  d2StrV(s.getV3p3HighLimit()));
		addRow(toIcon(s.checkV12()),       "12V",    d2StrV(s.getV12Formula()),     d2StrV(s.getV12LowLimit()), 	  d2StrV(s.getV12HighLimit()));
		addRow(toIcon(s.checkV5()), 	   "5V",     d2StrV(s.getV5Formula()),      d2StrV(s.getV5LowLimit()), 	  d2StrV(s.getV5HighLimit()));
		addRow(toIcon(s.checkV5sb()),      "5VSB",   d2StrV(s.getV5sbFormula()),    d2StrV(s.getV5sbLowLimit()), 	  d2StrV(s.getV5sbHighLimit()));

		// The battery is the last row added; nothing follows it in the table.
		addRow(toIcon(s.checkBatteryVoltage()),  "Battery", d2StrV(s.getBatteryVoltageFormula()), d2StrV(s.getBatteryVoltageLowLimit()), d2StrV(s.getBatteryVoltageHighLimit()));
	}
}
