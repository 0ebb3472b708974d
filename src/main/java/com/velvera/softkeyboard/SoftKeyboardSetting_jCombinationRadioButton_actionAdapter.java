/*
 * Forwards action events from the Combination radio button to
 * jCombinationRadioButton_actionPerformed on the SoftKeyboardSetting given to its constructor.
 */
package com.velvera.softkeyboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoftKeyboardSetting_jCombinationRadioButton_actionAdapter
    implements ActionListener {
  private SoftKeyboardSetting adaptee;
  SoftKeyboardSetting_jCombinationRadioButton_actionAdapter(SoftKeyboardSetting
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jCombinationRadioButton_actionPerformed(e);
  }
}
