package com.velvera.softkeyboard;

import java.util.HashMap;

/**
 * The labels a language puts on the keys, by key number.
 */
public class KeyboardLanguage {
    HashMap<Integer, KeyChar> keyboardCharHT = new HashMap<Integer, KeyChar>();

    public HashMap<Integer, KeyChar> getKeyboardCharHT() {
        return keyboardCharHT;
    }

    /**
     * Character keys numbered from firstKeyNumber on; chars holds each key's normal and shifted
     * character in turn.
     */
    void putChars(int firstKeyNumber, String chars) {
        for (int i = 0; i < chars.length() / 2; i++) {
            keyboardCharHT.put(firstKeyNumber + i,
                               new KeyChar(chars.substring(2 * i, 2 * i + 1),
                                           chars.substring(2 * i + 1, 2 * i + 2), null));
        }
    }

    /** A key whose label Shift does not change. */
    void putName(int keyNumber, String name) {
        keyboardCharHT.put(keyNumber, new KeyChar(name, name, null));
    }
}
