/*
 * Forwards item events from the language combo box to jLanguageComboBox_itemStateChanged on the
 * SoftKeyboardSetting passed at construction.
 */
package com.velvera.softkeyboard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SoftKeyboardSetting_jLanguageComboBox_itemAdapter
    implements ItemListener {
  private SoftKeyboardSetting adaptee;
  SoftKeyboardSetting_jLanguageComboBox_itemAdapter(SoftKeyboardSetting
      adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jLanguageComboBox_itemStateChanged(e);
  }
}
