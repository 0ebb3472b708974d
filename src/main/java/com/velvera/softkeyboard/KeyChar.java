package com.velvera.softkeyboard;

/**
 * The labels of one key in a language: normal, shifted, and on the keypad the label it has while
 * NumLock is on (null elsewhere).
 */
public class KeyChar {
    String normalChar;
    String shiftedChar;
    String numlockChar;

    public KeyChar(String normalChar, String shiftedChar, String numlockChar) {
        this.normalChar = normalChar;
        this.shiftedChar = shiftedChar;
        this.numlockChar = numlockChar;
    }

    public String getNormalChar() {
        return normalChar;
    }

    public String getShiftedChar() {
        return shiftedChar;
    }

    public String getNumlockChar() {
        return numlockChar;
    }
}
