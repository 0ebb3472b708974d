/*
 * Forwards each item-state change of the DHCP radio button to the dialog panel's handler for that
 * button.
 */
package EvriVex.blade;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SIMBLLANSettingDialogPanel_jDHCPRadioButton_itemAdapter implements ItemListener {
	private SIMBLLANSettingDialogPanel adaptee;

	SIMBLLANSettingDialogPanel_jDHCPRadioButton_itemAdapter(SIMBLLANSettingDialogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.jDHCPRadioButton_itemStateChanged(e);
	}
}
