/*
 * Lays out a soft keyboard in the centre and, along the bottom, a settings panel built on that
 * same keyboard. An exception while laying out is only printed, and the panel is left as far as it
 * got.
 */
package com.velvera.softkeyboard;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The soft keyboard with its settings (modifier mode, lock and language) below it.
 */
public class SoftKeyboardPanel extends JPanel {
    SoftKeyboard softKeyboard = new SoftKeyboard();
    SoftKeyboardSetting softKeyboardSetting = new SoftKeyboardSetting(softKeyboard);
    BorderLayout borderLayout1 = new BorderLayout();

    public SoftKeyboardPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.add(softKeyboard, BorderLayout.CENTER);
        this.add(softKeyboardSetting, BorderLayout.SOUTH);
    }
}
