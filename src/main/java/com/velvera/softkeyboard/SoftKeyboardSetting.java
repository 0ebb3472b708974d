/*
 * Settings panel that drives a SoftKeyboard, with a language combo box on the left and, on the
 * right, Combination/Single Key radio buttons and a Lock check box. Each control's listener is a
 * small adapter class that forwards to the matching handler here, and the handlers call
 * SoftKeyboard's setters. The SoftKeyboard is stored before jbInit registers listeners, so
 * handlers fired during construction already have it.
 */
package com.velvera.softkeyboard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SoftKeyboardSetting  extends JPanel {
  /**
   * Order must match the cases in jLanguageComboBox_itemStateChanged: index 0 US English, 1 UK
   * English, 2 Japanese, 3 German.
   */
  String[] language={"English(United States)","English(United Kingdom)","Japanese","German"};
  SoftKeyboard softKeyboard;
  JPanel jModifierPanel = new JPanel();
  TitledBorder titledBorder1 = new TitledBorder("");
  JRadioButton jCombinationRadioButton = new JRadioButton();
  JRadioButton jSingleKeyRadioButton = new JRadioButton();
  JCheckBox jLockCheckBox = new JCheckBox();
  GridLayout gridLayout1 = new GridLayout();
  JPanel jLanguagePanel = new JPanel();
  TitledBorder titledBorder2 = new TitledBorder("");
  JComboBox jLanguageComboBox = new JComboBox();
  ButtonGroup buttonGroup=new ButtonGroup();

  public SoftKeyboardSetting(SoftKeyboard softKeyboard) {
    try {
        this.softKeyboard=softKeyboard;
      jbInit();
      myInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    titledBorder2 = new TitledBorder("Language");
    titledBorder1 = new TitledBorder("Modifier Key(Ctrl, Alt, Shift)");
    this.setLayout(gridLayout1);
    jModifierPanel.setBorder(titledBorder1);
    jModifierPanel.setLayout(null);
    // Combination starts selected, matching SoftKeyboard, whose layoutKeyboard leaves combination
    // mode on.
    jCombinationRadioButton.setSelected(true);
    jCombinationRadioButton.setText("Combination");
    jCombinationRadioButton.setBounds(new Rectangle(11, 20, 118, 23));
    jCombinationRadioButton.addActionListener(new
        SoftKeyboardSetting_jCombinationRadioButton_actionAdapter(this));
    jSingleKeyRadioButton.setText("Single Key");
    jSingleKeyRadioButton.setBounds(new Rectangle(11, 42, 95, 23));
    jSingleKeyRadioButton.addActionListener(new
        SoftKeyboardSetting_jSingleKeyRadioButton_actionAdapter(this));
    jLockCheckBox.setBackground(Color.yellow);
    jLockCheckBox.setText("Lock");
    jLockCheckBox.setBounds(new Rectangle(132, 20, 56, 23));
    jLockCheckBox.addActionListener(new
        SoftKeyboardSetting_jLockCheckBox_actionAdapter(this));
    gridLayout1.setColumns(2);
    jLanguagePanel.setBorder(titledBorder2);
    jLanguagePanel.setLayout(null);
    jLanguageComboBox.setBounds(new Rectangle(12, 26, 181, 23));
    jLanguageComboBox.addItemListener(new
        SoftKeyboardSetting_jLanguageComboBox_itemAdapter(this));

    this.setPreferredSize(new Dimension(420, 75));

    jModifierPanel.add(jCombinationRadioButton, null);
    jModifierPanel.add(jSingleKeyRadioButton, null);
    jModifierPanel.add(jLockCheckBox, null);
    // The language panel is added first, so it takes the first grid cell.
    this.add(jLanguagePanel, null);
    this.add(jModifierPanel, null);
    jLanguagePanel.add(jLanguageComboBox, null);
    buttonGroup.add(jCombinationRadioButton);
    buttonGroup.add(jSingleKeyRadioButton);
  }

  private void myInit(){
      // The first addItem on the empty combo box selects that item, which fires the item listener
      // registered in jbInit and applies the English language to softKeyboard.
      for (int i=0;i<language.length;i++)
        jLanguageComboBox.addItem(language[i]);
  }
  /**
   * The Lock check box keeps its checked state and combineKeyLock stays as it was. Clearing
   * toggles and forcing plain labels drops any latched modifiers, since modifier keys now send
   * directly.
   */
  public void jSingleKeyRadioButton_actionPerformed(ActionEvent e) {
      jLockCheckBox.setEnabled(false);
      softKeyboard.setCombineKeyMode(false);
      softKeyboard.cleanToggleStatus();
      softKeyboard.setKeyDisplayStatus(0);
  }
  /**
   * Modifier buttons become latching again, and the Lock check box keeps its earlier state, so
   * combineKeyLock applies as before.
   */
  public void jCombinationRadioButton_actionPerformed(ActionEvent e) {
      jLockCheckBox.setEnabled(true);
      softKeyboard.setCombineKeyMode(true);
  }
  /**
   * Unchecking Lock drops any modifiers that are still latched, and with them the shifted labels.
   */
  public void jLockCheckBox_actionPerformed(ActionEvent e) {
      softKeyboard.setCombineKeyLock(jLockCheckBox.isSelected());
      if (!jLockCheckBox.isSelected()) {
          softKeyboard.cleanToggleStatus();
          softKeyboard.setKeyDisplayStatus(0);
      }
  }

  /**
   * A selection change fires both a deselect and a select event; the handler ignores the event
   * type and rebuilds from the selected index each time. Index -1, with nothing selected, falls to
   * the English default.
   */
  public void jLanguageComboBox_itemStateChanged(ItemEvent e) {
     switch (jLanguageComboBox.getSelectedIndex()){
       case 0:
           softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.createEnglishKeyboardLanguage());
           break;
       case 1:
           softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.createEnglishUKKeyboardLanguage());
           break;
       case 2:
           softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.createJapaneseKeyboardLanguage());
           break;
       case 3:
           softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.createGermanKeyboardLanguage());
           break;
       default:
           softKeyboard.changeKeyboardLanguage(KeyboardLanguageFactory.createEnglishKeyboardLanguage());
     }
  }

}
