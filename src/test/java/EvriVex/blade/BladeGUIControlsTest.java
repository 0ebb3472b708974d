/*
 * Tests the blade sensor table helpers and the SIMBL LAN settings panel against one sorted table
 * shared within each test. A helper's updateTable fills the table's rows from a sensor entity:
 * status icon, sensor name, reading and limits. The tests read cells back, along with the colour
 * that the reading column is rendered in. The LAN test clicks the panel's radio buttons and check
 * box, then checks which fields are enabled.
 */
package EvriVex.blade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.velvera.ipmi.blade.MB_B7DBE_SensorEntity;
import com.velvera.ipmi.blade.MB_BHQME_SensorEntity;

import EvriVex.group.TableSorter;

public class BladeGUIControlsTest {

	/**
	 * The model starts with the five column headers and no rows, so every row seen comes from a
	 * helper's updateTable.
	 */
	private final TableSorter ts = new TableSorter(new DefaultTableModel(
			new Object[] { "Status", "Sensor", "Reading", "Low Limit", "High Limit" }, 0));
	private final JTable table = new JTable(ts);

	/**
	 * Renders the reading cell through the table's own renderer, so the colour the helper chose is
	 * seen as it would be drawn.
	 */
	private Color readingColor(int row) {
		return table.prepareRenderer(table.getCellRenderer(row, 2), row, 2).getForeground();
	}

	@Test
	public void b7dbeHelperFillsTheTableAndRewritesItInPlace() {
		MB_B7DBE_SensorTableUIHelper helper = new MB_B7DBE_SensorTableUIHelper(table, ts);
		MB_B7DBE_SensorEntity s = new MB_B7DBE_SensorEntity();
		s.setIsPECI((byte) 1);
		s.setRemoteCPU1Temp((byte) 50);
		// -127 for CPU2's temperature makes the helper treat CPU2 as absent, so its voltage shows
		// N/A even though one is set.
		s.setRemoteCPU2Temp((byte) -127);
		s.setSystemTemp((byte) 90);
		s.setCpu2CoreVoltage((byte) 75);
		s.setV12((byte) 188);
		helper.updateTable(s);

		assertEquals(13, table.getRowCount());
		assertEquals("CPU1", table.getValueAt(0, 1));
		assertSame(helper.okGreenIcon, table.getValueAt(0, 0));
		assertSame(helper.okGreenIcon, ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getIcon());
		assertEquals(Color.BLUE, readingColor(0));
		assertSame(helper.nullIcon, table.getValueAt(1, 0));
		assertEquals(Color.BLACK, readingColor(1));
		assertEquals("System Temp.", table.getValueAt(2, 1));
		assertSame(helper.xRedIcon, table.getValueAt(2, 0));
		assertEquals(Color.RED, readingColor(2));
		// CPU2 is absent, so its voltage is cleared
		assertEquals("N/A", table.getValueAt(4, 2));
		assertEquals("12.03 V", table.getValueAt(9, 2));

		// Updates through the same helper: the row count stays 13, so rows are rewritten rather
		// than added, and both the reading and its colour change.
		s.setSystemTemp((byte) 30);
		s.setV12((byte) 250);
		helper.updateTable(s);
		assertEquals(13, table.getRowCount());
		assertEquals("30C / 86F", table.getValueAt(2, 2));
		assertEquals(Color.BLUE, readingColor(2));
		assertEquals("16.0 V", table.getValueAt(9, 2));
		assertEquals(Color.RED, readingColor(9));
	}

	@Test
	public void withoutPECIEachCoreHasARowAndCPU3ClearsCPU2Voltage() {
		MB_B7DBE_SensorEntity s = new MB_B7DBE_SensorEntity();
		s.setRemoteCPU3Temp((byte) -127);
		s.setCpu2CoreVoltage((byte) 75);
		new MB_B7DBE_SensorTableUIHelper(table, ts).updateTable(s);
		assertEquals(15, table.getRowCount());
		assertEquals("CPU2 Core B Temp.", table.getValueAt(3, 1));
		assertEquals("CPU2 Voltage", table.getValueAt(6, 1));
		assertEquals("N/A", table.getValueAt(6, 2));
	}

	@Test
	public void bhqmeHelperClearsTheVoltageOfACPUAtZero() {
		MB_BHQME_SensorEntity s = new MB_BHQME_SensorEntity();
		s.setRemoteCPU1Temp((byte) 45);
		// A CPU temperature of 0 is treated as absent too, so CPU4's voltage shows N/A and the
		// null icon, while CPU1's set voltage shows 1.2 V.
		s.setRemoteCPU4Temp((byte) 0);
		s.setCpu1CoreVoltage((byte) 75);
		s.setCpu4CoreVoltage((byte) 75);
		MB_BHQME_SensorTableUIHelper helper = new MB_BHQME_SensorTableUIHelper(table, ts);
		helper.updateTable(s);
		assertEquals("CPU1 Voltage", table.getValueAt(5, 1));
		assertEquals("1.2 V", table.getValueAt(5, 2));
		assertEquals("CPU4 Voltage", table.getValueAt(8, 1));
		assertEquals("N/A", table.getValueAt(8, 2));
		assertSame(helper.nullIcon, table.getValueAt(8, 0));
	}

	@Test
	public void simblLANPanelEnablesTheFieldsOfTheChosenSettings() {
		SIMBLLANSettingDialogPanel panel = new SIMBLLANSettingDialogPanel();
		assertTrue(panel.jDHCPRadioButton.isSelected());
		assertFalse(panel.jIPAddressTextField.isEnabled());
		assertFalse(panel.jVLANIDTextField.isEnabled());

		// doClick fires the button's listeners as a user's click would.
		panel.jStaticIPRadioButton.doClick();
		assertTrue(panel.jIPAddressTextField.isEnabled());
		assertTrue(panel.jSubnetMaskTextField.isEnabled());
		assertTrue(panel.jGatewayTextField.isEnabled());
		panel.jEnableVLANCheckBox.doClick();
		assertTrue(panel.jVLANIDTextField.isEnabled());

		panel.jDHCPRadioButton.doClick();
		assertFalse(panel.jIPAddressTextField.isEnabled());
		assertFalse(panel.jGatewayTextField.isEnabled());
		// Going back to DHCP disables the address fields but leaves the VLAN ID field enabled
		// while its check box stays ticked.
		assertTrue(panel.jVLANIDTextField.isEnabled());
		panel.jEnableVLANCheckBox.doClick();
		assertFalse(panel.jVLANIDTextField.isEnabled());
	}
}
