/*
 * Fills the inherited key-number map with US English labels: paired normal and shifted characters
 * for the main block, fixed names for the other keys, and keypad keys with their NumLock labels. A
 * later put for the same key number replaces the earlier entry, which is how other languages
 * change these labels.
 */
package com.velvera.softkeyboard;

/**
 * English (United States) labels for the 109 layout. The keys only Japanese keyboards have keep
 * their Japanese legends, in Latin letters.
 */
public class KeyboardLanguage_EN extends KeyboardLanguage {
    public KeyboardLanguage_EN() {
        // Fourteen pairs cover keys 1 to 14, so key 14, the Yen key, gets ¥ and |.
        putChars(1, "`~1!2@3#4$5%6^7&8*9(0)-_=+¥|");
        putChars(17, "qQwWeErRtTyYuUiIoOpP[{]}");
        putChars(31, "aAsSdDfFgGhHjJkKlL;:'\"\\|");
        // Eleven pairs reach key 56, the Ro key, which gets \ and _.
        putChars(46, "zZxXcCvVbBnNmM,<.>/?\\_");
        putName(110, "Esc");
        for (int i = 0; i < 12; i++) {
            // Keys 112 to 123 get the labels F1 to F12.
            putName(112 + i, "F" + (i + 1));
        }
        putName(124, "Prt");
        putName(125, "Scr");
        putName(126, "Pau");
        putName(15, "BS");
        putName(16, "Tab");
        putName(30, "Caps");
        putName(43, "Ent");
        putName(44, "Shift");
        putName(57, "Shift");
        putName(58, "Ctrl");
        putName(127, "Win");
        putName(60, "Alt");
        putName(131, "Muhe");
        putName(61, "Space");
        putName(132, "Henk");
        putName(133, "Kana");
        putName(62, "Alt");
        putName(128, "Win");
        putName(129, "Menu");
        putName(64, "Ctrl");
        putName(75, "Ins");
        putName(76, "Del");
        putName(79, "←");
        putName(80, "Hom");
        putName(81, "End");
        putName(83, "↑");
        putName(84, "↓");
        putName(85, "PgU");
        putName(86, "PgD");
        putName(89, "→");
        putName(90, "Num");
        putName(95, "/");
        putName(100, "*");
        putName(105, "-");
        putName(106, "+");
        putName(108, "Ent");
        // This key has no NumLock label, so KeyButton shows 5 whether NumLock is on or off.
        putName(97, "5");
        // keypad keys that are digits while NumLock is on
        putKeypad(91, "Hom", "7");
        putKeypad(92, "←", "4");
        putKeypad(93, "End", "1");
        putKeypad(96, "↑", "8");
        putKeypad(98, "↓", "2");
        putKeypad(99, "Ins", "0");
        putKeypad(101, "PgU", "9");
        putKeypad(102, "→", "6");
        putKeypad(103, "PgD", "3");
        putKeypad(104, "Del", ".");
    }

    /**
     * Shift leaves the name unchanged; while NumLock is on, KeyButton shows numlockChar instead.
     */
    private void putKeypad(int keyNumber, String name, String numlockChar) {
        keyboardCharHT.put(keyNumber, new KeyChar(name, name, numlockChar));
    }
}
