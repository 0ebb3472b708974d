package com.fennolio.kvm.jviewer.kvmpkts;

import java.awt.event.KeyEvent;

/**
 * The state of a USB boot keyboard report: a byte of modifier bits (left Ctrl, Shift, Alt and
 * Windows in bits 0 to 3, the right ones in bits 4 to 7), a reserved byte, and the USB usages of
 * up to six keys held down.
 */
public class USBKeyboardRep {
    static final int[] MODIFIER_KEYS = {KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_ALT,
                                        KeyEvent.VK_WINDOWS};

    /** Virtual keys and the USB usages they send, beside letters, digits and F1 to F12. */
    static final int[][] USAGES = {
        {KeyEvent.VK_ENTER, 0x28}, {KeyEvent.VK_ESCAPE, 0x29}, {KeyEvent.VK_BACK_SPACE, 0x2A},
        {KeyEvent.VK_TAB, 0x2B}, {KeyEvent.VK_SPACE, 0x2C}, {KeyEvent.VK_MINUS, 0x2D},
        {KeyEvent.VK_EQUALS, 0x2E}, {KeyEvent.VK_OPEN_BRACKET, 0x2F},
        {KeyEvent.VK_CLOSE_BRACKET, 0x30}, {KeyEvent.VK_NUMBER_SIGN, 0x32},
        {KeyEvent.VK_SEMICOLON, 0x33}, {KeyEvent.VK_QUOTE, 0x34}, {KeyEvent.VK_BACK_QUOTE, 0x35},
        {KeyEvent.VK_COMMA, 0x36}, {KeyEvent.VK_PERIOD, 0x37}, {KeyEvent.VK_SLASH, 0x38},
        {KeyEvent.VK_CAPS_LOCK, 0x39}, {KeyEvent.VK_PRINTSCREEN, 0x46},
        {KeyEvent.VK_SCROLL_LOCK, 0x47}, {KeyEvent.VK_PAUSE, 0x48}, {KeyEvent.VK_INSERT, 0x49},
        {KeyEvent.VK_HOME, 0x4A}, {KeyEvent.VK_PAGE_UP, 0x4B}, {KeyEvent.VK_DELETE, 0x4C},
        {KeyEvent.VK_END, 0x4D}, {KeyEvent.VK_PAGE_DOWN, 0x4E}, {KeyEvent.VK_RIGHT, 0x4F},
        {KeyEvent.VK_LEFT, 0x50}, {KeyEvent.VK_DOWN, 0x51}, {KeyEvent.VK_UP, 0x52},
        {KeyEvent.VK_NUM_LOCK, 0x53}, {KeyEvent.VK_DIVIDE, 0x54}, {KeyEvent.VK_MULTIPLY, 0x55},
        {KeyEvent.VK_SUBTRACT, 0x56}, {KeyEvent.VK_ADD, 0x57}, {KeyEvent.VK_NUMPAD1, 0x59},
        {KeyEvent.VK_NUMPAD2, 0x5A}, {KeyEvent.VK_NUMPAD3, 0x5B}, {KeyEvent.VK_NUMPAD4, 0x5C},
        {KeyEvent.VK_NUMPAD5, 0x5D}, {KeyEvent.VK_NUMPAD6, 0x5E}, {KeyEvent.VK_NUMPAD7, 0x5F},
        {KeyEvent.VK_NUMPAD8, 0x60}, {KeyEvent.VK_NUMPAD9, 0x61}, {KeyEvent.VK_NUMPAD0, 0x62},
        {KeyEvent.VK_DECIMAL, 0x63}, {KeyEvent.VK_CONTEXT_MENU, 0x65},
        // the Japanese keys: Ro, Katakana/Hiragana, Yen, Henkan and Muhenkan
        {KeyEvent.VK_LESS, 0x87}, {KeyEvent.VK_KANA, 0x88}, {KeyEvent.VK_BACK_SLASH, 0x89},
        {KeyEvent.VK_CONVERT, 0x8A}, {KeyEvent.VK_NONCONVERT, 0x8B}};

    byte modifiers = 0;
    byte[] keys = new byte[6];

    /**
     * Presses or releases one key. A seventh key held at once is left out, and a virtual key with
     * no USB usage changes nothing.
     */
    public void set(int javaVirtualKey, int keyLocation, boolean pressed) {
        for (int i = 0; i < MODIFIER_KEYS.length; i++) {
            if (MODIFIER_KEYS[i] == javaVirtualKey) {
                int bit = 1 << (keyLocation == KeyEvent.KEY_LOCATION_RIGHT ? i + 4 : i);
                modifiers = (byte) (pressed ? modifiers | bit : modifiers & ~bit);
                return;
            }
        }
        byte usage = (byte) getUsage(javaVirtualKey, keyLocation);
        if (usage == 0) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == usage) {
                if (!pressed) {
                    keys[i] = 0;
                }
                return;
            }
        }
        for (int i = 0; i < keys.length; i++) {
            if (pressed && keys[i] == 0) {
                keys[i] = usage;
                return;
            }
        }
    }

    static int getUsage(int javaVirtualKey, int keyLocation) {
        if (javaVirtualKey >= KeyEvent.VK_A && javaVirtualKey <= KeyEvent.VK_Z) {
            return 0x04 + javaVirtualKey - KeyEvent.VK_A;
        }
        if (javaVirtualKey >= KeyEvent.VK_1 && javaVirtualKey <= KeyEvent.VK_9) {
            return 0x1E + javaVirtualKey - KeyEvent.VK_1;
        }
        if (javaVirtualKey == KeyEvent.VK_0) {
            return 0x27;
        }
        if (javaVirtualKey >= KeyEvent.VK_F1 && javaVirtualKey <= KeyEvent.VK_F12) {
            return 0x3A + javaVirtualKey - KeyEvent.VK_F1;
        }
        if (javaVirtualKey == KeyEvent.VK_ENTER && keyLocation == KeyEvent.KEY_LOCATION_NUMPAD) {
            return 0x58;
        }
        for (int i = 0; i < USAGES.length; i++) {
            if (USAGES[i][0] == javaVirtualKey) {
                return USAGES[i][1];
            }
        }
        return 0;
    }

    /** The eight bytes of the report as it stands. */
    public byte[] toRaw() {
        byte[] raw = new byte[8];
        raw[0] = modifiers;
        System.arraycopy(keys, 0, raw, 2, keys.length);
        return raw;
    }
}
