/*
 * Passes every item-state change of the static IP radio button straight to the dialog panel's
 * matching handler method.
 */
package EvriVex.blade;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SIMBLLANSettingDialogPanel_jStaticIPRadioButton_itemAdapter implements ItemListener {
	private SIMBLLANSettingDialogPanel adaptee;

	SIMBLLANSettingDialogPanel_jStaticIPRadioButton_itemAdapter(SIMBLLANSettingDialogPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.jStaticIPRadioButton_itemStateChanged(e);
	}
}
