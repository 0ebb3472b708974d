package com.velvera.softkeyboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * The button of one key, labelled from its KeyChar (none when the language has no entry for it).
 * Key type 1 is a modifier that latches in combination mode: a press flips keyToggleStatus, and
 * the button is yellow while it is set. NumLock flips it too, for the keypad's labels.
 */
public class KeyButton extends JButton {
    Key key;
    KeyChar keyChar;
    int keyType = 0;
    boolean keyToggleStatus = false;
    int keyDisplayStatus = 0;
    boolean isNumlock = false;

    public KeyButton(Key key, KeyChar keyChar) {
        this.key = key;
        this.keyChar = keyChar;
        // a thin border leaves room for a label of three letters on a key 22 pixels wide
        this.setBorder(BorderFactory.createLineBorder(Color.gray));
        this.setFont(new Font("Dialog", Font.PLAIN, 8));
        this.setFocusable(false);
        showLabel();
    }

    /**
     * The toggle state flips before the mouse listeners run, so SoftKeyboard reads the new state.
     */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED &&
            (keyType == 1 || key.getJavaVirtualKey() == KeyEvent.VK_NUM_LOCK)) {
            setKeyToggleStatus(!keyToggleStatus);
        }
        super.processMouseEvent(e);
    }

    private void setKeyToggleStatus(boolean keyToggleStatus) {
        this.keyToggleStatus = keyToggleStatus;
        this.setBackground(keyToggleStatus ? Color.yellow : null);
    }

    public void clearToggleStatus() {
        setKeyToggleStatus(false);
    }

    public Key getKey() {
        return key;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /** 0 shows the normal labels, 1 the shifted ones. */
    public void setKeyDisplayStatus(int keyDisplayStatus) {
        this.keyDisplayStatus = keyDisplayStatus;
        showLabel();
    }

    /** The NumLock key itself shows the state as its toggle, also when it is a new button. */
    public void setIsNumlock(boolean isNumlock) {
        this.isNumlock = isNumlock;
        if (key.getJavaVirtualKey() == KeyEvent.VK_NUM_LOCK) {
            setKeyToggleStatus(isNumlock);
        }
        showLabel();
    }

    /** Shows the key pressed or not, as when the same key is pressed on the real keyboard. */
    public void setMousePressedVisible(boolean pressed) {
        if (pressed) {
            getModel().setArmed(true);
            getModel().setPressed(true);
        } else {
            getModel().setPressed(false);
            getModel().setArmed(false);
        }
    }

    private void showLabel() {
        if (keyChar == null) {
            setText("");
        } else if (isNumlock && keyChar.getNumlockChar() != null) {
            setText(keyChar.getNumlockChar());
        } else if (keyDisplayStatus == 1) {
            setText(keyChar.getShiftedChar());
        } else {
            setText(keyChar.getNormalChar());
        }
    }
}
