/*
 * Checks the blade sensor entities through their public setters. inLimits fills a board with
 * readings inside every limit, and each test then moves a few sensors out of range. The assertions
 * compare generateFailureReport's lines, the check methods' codes and the fixed-width table from
 * toFormatedString. The expected strings put the core voltages at 0.016 V a count: 110 → 1.76 V,
 * 100 → 1.6 V, 30 → 0.48 V.
 */
package com.velvera.ipmi.blade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class BladeSensorEntityTest {

	/** Readings within every limit of the family; each test then puts some out of limits. */
	private static <T extends MB_B7DBE_SensorEntity> T inLimits(T s) {
		// Flag 1 is what lets failures be reported: the first test later sets it to 0 and then
		// expects an empty report, though three sensors are still out of range.
		s.setFlag(1);
		// For B8DT6E these bytes are PECI status codes, not degrees: 1 shows as Medium in the
		// table and 4 as Overheat; the B7DBE test sets them to degrees itself.
		s.setRemoteCPU1Temp((byte) 1);
		s.setRemoteCPU2Temp((byte) 1);
		s.setSystemTemp((byte) 40);
		s.setCpu1CoreVoltage((byte) 75);
		s.setCpu2CoreVoltage((byte) 75);
		s.setV1p2((byte) 150);
		s.setV1p5((byte) 180);
		s.setV1p8((byte) 204); // 1.632 V: within both the family's and B8DT6E's window
		s.setV3p3((byte) 206);
		s.setV12((byte) 188);
		s.setV5((byte) 156);
		s.setV5sb((byte) 156);
		s.setBatteryVoltage((byte) 190);
		return s;
	}

	@Test
	public void b8dt6eReportNamesTheFailingSensorsAndTheTableShowsThem() {
		MB_B8DT6E_SensorEntity s = inLimits(new MB_B8DT6E_SensorEntity());
		s.setRemoteCPU2Temp((byte) 4); // PECI status: overheat
		s.setCpu2CoreVoltage((byte) 110); // 1.76 V, over 1.6 V
		s.setV1p5((byte) 210); // 1.68 V, over this board's 1.65 V
		// The list comparison fixes the order: CPU2 status, then CPU2 voltage, then CPU2 memory
		// voltage, each prefixed with the blade number passed in.
		assertEquals(Arrays.asList("Blade 3: CPU2 failure", "Blade 3: CPU2 Voltage failure",
				"Blade 3: CPU2 Mem Voltage failure"), s.generateFailureReport(new BladeEntity(), 3));

		String table = s.toFormatedString();
		assertTrue(table, table.startsWith("Status  Sensor              Reading       Low Limit   High Limit\n"));
		// CPU1 keeps status code 1 from inLimits, so its row reads Medium; the temperature limit
		// prints in both scales, 80C being 176F (80 × 9 / 5 + 32).
		assertTrue(table, table.contains("OK      CPU1                Medium        N/A         80C / 176F\n"));
		assertTrue(table, table.contains("FAIL    CPU2                Overheat      N/A         80C / 176F\n"));
		assertTrue(table, table.contains("FAIL    CPU2 Voltage        1.76 V        0.8 V       1.6 V\n"));
		// One header line plus fourteen sensor rows; adding or dropping a sensor row breaks this
		// count.
		assertEquals(15, table.split("\n").length);

		s.setFlag(0);
		assertEquals(new ArrayList(), s.generateFailureReport(new BladeEntity(), 3));
	}

	@Test
	public void anAbsentCPUClearsItsVoltage() {
		// B8DT6E: -127 clears the voltage, which then shows N/A and is no failure.
		MB_B8DT6E_SensorEntity s = inLimits(new MB_B8DT6E_SensorEntity());
		s.setRemoteCPU1Temp((byte) -127);
		// 30 counts is 0.48 V, below the 0.8 V low limit, so this voltage would fail if the absent
		// CPU did not clear it.
		s.setCpu1CoreVoltage((byte) 30);
		// the report, made before the table, clears it too
		assertEquals(new ArrayList(), s.generateFailureReport(null, 1));
		String table = s.toFormatedString();
		assertTrue(table, table.contains("N/A     CPU1                N/A           N/A         80C / 176F\n"));
		assertTrue(table, table.contains("N/A     CPU1 Voltage        N/A           0.8 V       1.6 V\n"));

		// BHDME: 0 clears it, -127 does not.
		MB_BHDME_SensorEntity d = inLimits(new MB_BHDME_SensorEntity());
		// For BHDME the absent marker is 0, so CPU1's 0.48 V is cleared, while CPU2 at -127 still
		// counts as present and fails against the 1.0 V low limit.
		d.setRemoteCPU1Temp((byte) 0);
		d.setCpu1CoreVoltage((byte) 30);
		d.setRemoteCPU2Temp((byte) -127);
		d.setCpu2CoreVoltage((byte) 30);
		assertEquals(Arrays.asList("Blade 1: CPU2 Voltage failure"), d.generateFailureReport(null, 1));
		table = d.toFormatedString();
		assertTrue(table, table.contains("N/A     CPU1 Voltage        N/A           1.0 V       1.6 V\n"));
		assertTrue(table, table.contains("FAIL    CPU2 Voltage        0.48 V        1.0 V       1.6 V\n"));
	}

	@Test
	public void limitsAreWithinOnTheFamilyAndFailuresOnBHDMECPU2ExceptAtZero() {
		MB_B7DBE_SensorEntity b = inLimits(new MB_B7DBE_SensorEntity());
		MB_BHDME_SensorEntity d = inLimits(new MB_BHDME_SensorEntity());
		b.setCpu2CoreVoltage((byte) 100); // exactly the 1.6 V high limit
		d.setCpu2CoreVoltage((byte) 100);
		b.setSystemTemp((byte) 75); // exactly the system high limit
		// On the family the limits are inclusive: a reading equal to a limit checks as 0, within
		// limits.
		assertEquals(0, b.checkCpu2CoreVoltage());
		assertEquals(0, b.checkSystemTemp());
		// BHDME's CPU2 check gives 1, a failure, for the same 1.6 V reading.
		assertEquals(1, d.checkCpu2CoreVoltage());
		assertEquals(Arrays.asList("Blade 2: CPU2 Voltage failure"), d.generateFailureReport(null, 2));

		d.setCpu2CoreVoltage((byte) 0);
		// A zero reading checks as 2, which produces no report line.
		assertEquals(2, d.checkCpu2CoreVoltage());
		assertEquals(new ArrayList(), d.generateFailureReport(null, 2));
	}

	@Test
	public void b7dbeRowsFollowPECI() {
		MB_B7DBE_SensorEntity s = inLimits(new MB_B7DBE_SensorEntity());
		s.setRemoteCPU1Temp((byte) 50);
		s.setRemoteCPU2Temp((byte) 50);
		// -127 in the CPU3 reading marks CPU2 absent while PECI is off, so CPU2 Voltage shows N/A
		// though its count is within limits.
		s.setRemoteCPU3Temp((byte) -127);
		// 90 is over the 80C high limit; this reading feeds the CPU2 Core B row, the only line the
		// report then holds.
		s.setRemoteCPU4Temp((byte) 90);
		assertEquals(Arrays.asList("Blade 0: CPU2 Core B Temp. failure"), s.generateFailureReport(null, 0));
		String table = s.toFormatedString();
		// 50C prints with its Fahrenheit value, 50 × 9 / 5 + 32 = 122.
		assertTrue(table, table.contains("OK      CPU1 Core B Temp.   50C / 122F    N/A         80C / 176F\n"));
		// Without PECI, CPU2 is absent by its first core: the CPU3 reading.
		assertTrue(table, table.contains("N/A     CPU2 Voltage        N/A           1.0 V       1.6 V\n"));

		// With PECI set, the report reads CPU2's own status: 81 fails as CPU2, and the core B row
		// with 90 no longer appears in the report.
		s.setIsPECI((byte) 1);
		s.setRemoteCPU2Temp((byte) 81);
		assertEquals(Arrays.asList("Blade 0: CPU2 failure"), s.generateFailureReport(null, 0));
		assertEquals(3, s.getTemperatures().size());
	}
}
