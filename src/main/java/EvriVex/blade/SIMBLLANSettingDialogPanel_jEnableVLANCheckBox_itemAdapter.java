/*
 * Relays item-state changes of the VLAN enable check box to the dialog panel, which holds the
 * actual handling logic.
 */
package EvriVex.blade;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SIMBLLANSettingDialogPanel_jEnableVLANCheckBox_itemAdapter implements ItemListener {
	private SIMBLLANSettingDialogPanel adaptee;

	SIMBLLANSettingDialogPanel_jEnableVLANCheckBox_itemAdapter(SIMBLLANSettingDialogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.jEnableVLANCheckBox_itemStateChanged(e);
	}
}
