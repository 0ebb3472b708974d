/*
 * Forwards action events from the Single Key radio button to jSingleKeyRadioButton_actionPerformed
 * on the SoftKeyboardSetting passed at construction.
 */
package com.velvera.softkeyboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoftKeyboardSetting_jSingleKeyRadioButton_actionAdapter
    implements ActionListener {
  private SoftKeyboardSetting adaptee;
  SoftKeyboardSetting_jSingleKeyRadioButton_actionAdapter(SoftKeyboardSetting
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jSingleKeyRadioButton_actionPerformed(e);
  }
}
