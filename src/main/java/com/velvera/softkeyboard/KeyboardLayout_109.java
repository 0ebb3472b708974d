package com.velvera.softkeyboard;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * The Japanese 109-key keyboard: the 106 keys with the two Windows keys and the menu key. Keys are
 * numbered by their position as on the PC keyboard (1 to 15 the number row, 44 left Shift, 90
 * NumLock, 110 Esc, 127 and 128 the Windows keys, 131 to 133 the Japanese conversion keys) and
 * send the Java virtual key of that position on a US keyboard, whatever the language shown.
 */
public class KeyboardLayout_109 implements IKeyboardLayout {
    ArrayList<Key> keys = new ArrayList<Key>();

    public KeyboardLayout_109() {
        // function row
        add(110, 0, 0, 1, KeyEvent.VK_ESCAPE);
        for (int i = 0; i < 12; i++) {
            add(112 + i, 2 + i + (i / 4) * 0.5, 0, 1, KeyEvent.VK_F1 + i);
        }
        add(124, 15.5, 0, 1, KeyEvent.VK_PRINTSCREEN);
        add(125, 16.5, 0, 1, KeyEvent.VK_SCROLL_LOCK);
        add(126, 17.5, 0, 1, KeyEvent.VK_PAUSE);
        // main block; the virtual keys of letters, digits and these punctuation keys are their
        // characters. Key 14 is the Yen key and 56 the Ro key, which Java reports as
        // VK_BACK_SLASH and VK_LESS.
        add(1, 0, 1.5, 1, KeyEvent.VK_BACK_QUOTE);
        row(2, 1, 1.5, "1234567890-=\\");
        add(15, 14, 1.5, 1, KeyEvent.VK_BACK_SPACE);
        add(16, 0, 2.5, 1.5, KeyEvent.VK_TAB);
        row(17, 1.5, 2.5, "QWERTYUIOP[]");
        add(43, 13.75, 2.5, 1.25, 2, KeyEvent.VK_ENTER, KeyEvent.KEY_LOCATION_STANDARD);
        add(30, 0, 3.5, 1.75, KeyEvent.VK_CAPS_LOCK);
        row(31, 1.75, 3.5, "ASDFGHJKL;");
        add(41, 11.75, 3.5, 1, KeyEvent.VK_QUOTE);
        add(42, 12.75, 3.5, 1, KeyEvent.VK_NUMBER_SIGN);
        add(44, 0, 4.5, 2.25, 1, KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_LEFT);
        row(46, 2.25, 4.5, "ZXCVBNM,./");
        add(56, 12.25, 4.5, 1, KeyEvent.VK_LESS);
        add(57, 13.25, 4.5, 1.75, 1, KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_RIGHT);
        add(58, 0, 5.5, 1.5, 1, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT);
        add(127, 1.5, 5.5, 1.25, 1, KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT);
        add(60, 2.75, 5.5, 1.25, 1, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT);
        add(131, 4, 5.5, 1.25, KeyEvent.VK_NONCONVERT);
        add(61, 5.25, 5.5, 2.25, KeyEvent.VK_SPACE);
        add(132, 7.5, 5.5, 1.25, KeyEvent.VK_CONVERT);
        add(133, 8.75, 5.5, 1.25, KeyEvent.VK_KANA);
        add(62, 10, 5.5, 1.25, 1, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT);
        add(128, 11.25, 5.5, 1.25, 1, KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT);
        add(129, 12.5, 5.5, 1.25, KeyEvent.VK_CONTEXT_MENU);
        add(64, 13.75, 5.5, 1.25, 1, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT);
        // editing and cursor keys
        add(75, 15.5, 1.5, 1, KeyEvent.VK_INSERT);
        add(76, 15.5, 2.5, 1, KeyEvent.VK_DELETE);
        add(79, 15.5, 5.5, 1, KeyEvent.VK_LEFT);
        add(80, 16.5, 1.5, 1, KeyEvent.VK_HOME);
        add(81, 16.5, 2.5, 1, KeyEvent.VK_END);
        add(83, 16.5, 4.5, 1, KeyEvent.VK_UP);
        add(84, 16.5, 5.5, 1, KeyEvent.VK_DOWN);
        add(85, 17.5, 1.5, 1, KeyEvent.VK_PAGE_UP);
        add(86, 17.5, 2.5, 1, KeyEvent.VK_PAGE_DOWN);
        add(89, 17.5, 5.5, 1, KeyEvent.VK_RIGHT);
        // keypad, numbered column by column
        keypad(90, 19, 1.5, 1, 1, KeyEvent.VK_NUM_LOCK);
        keypad(91, 19, 2.5, 1, 1, KeyEvent.VK_NUMPAD7);
        keypad(92, 19, 3.5, 1, 1, KeyEvent.VK_NUMPAD4);
        keypad(93, 19, 4.5, 1, 1, KeyEvent.VK_NUMPAD1);
        keypad(95, 20, 1.5, 1, 1, KeyEvent.VK_DIVIDE);
        keypad(96, 20, 2.5, 1, 1, KeyEvent.VK_NUMPAD8);
        keypad(97, 20, 3.5, 1, 1, KeyEvent.VK_NUMPAD5);
        keypad(98, 20, 4.5, 1, 1, KeyEvent.VK_NUMPAD2);
        keypad(99, 19, 5.5, 2, 1, KeyEvent.VK_NUMPAD0);
        keypad(100, 21, 1.5, 1, 1, KeyEvent.VK_MULTIPLY);
        keypad(101, 21, 2.5, 1, 1, KeyEvent.VK_NUMPAD9);
        keypad(102, 21, 3.5, 1, 1, KeyEvent.VK_NUMPAD6);
        keypad(103, 21, 4.5, 1, 1, KeyEvent.VK_NUMPAD3);
        keypad(104, 21, 5.5, 1, 1, KeyEvent.VK_DECIMAL);
        keypad(105, 22, 1.5, 1, 1, KeyEvent.VK_SUBTRACT);
        keypad(106, 22, 2.5, 1, 2, KeyEvent.VK_ADD);
        keypad(108, 22, 4.5, 1, 2, KeyEvent.VK_ENTER);
    }

    private void add(int keyNumber, double xLoc, double yLoc, double widthRatio, double heightRatio,
                     int javaVirtualKey, int keyLocation) {
        keys.add(new Key(keyNumber, xLoc, yLoc, widthRatio, heightRatio, javaVirtualKey, keyLocation));
    }

    private void add(int keyNumber, double xLoc, double yLoc, double widthRatio, int javaVirtualKey) {
        add(keyNumber, xLoc, yLoc, widthRatio, 1, javaVirtualKey, KeyEvent.KEY_LOCATION_STANDARD);
    }

    private void keypad(int keyNumber, double xLoc, double yLoc, double widthRatio, double heightRatio,
                        int javaVirtualKey) {
        add(keyNumber, xLoc, yLoc, widthRatio, heightRatio, javaVirtualKey, KeyEvent.KEY_LOCATION_NUMPAD);
    }

    /** One-unit keys side by side, numbered from firstKeyNumber on. */
    private void row(int firstKeyNumber, double xLoc, double yLoc, String javaVirtualKeys) {
        for (int i = 0; i < javaVirtualKeys.length(); i++) {
            add(firstKeyNumber + i, xLoc + i, yLoc, 1, javaVirtualKeys.charAt(i));
        }
    }

    public Key[] getKeyboardLayout() {
        return keys.toArray(new Key[keys.size()]);
    }

    public int sizeOfWidth() {
        return 23;
    }

    public int sizeOfHeight() {
        return 7;
    }
}
