package com.velvera.softkeyboard;

/**
 * The languages SoftKeyboardSetting offers. Each changes the English (United States) labels where
 * its keyboard differs; the keys sent stay the same, so the host's keyboard language decides what
 * they type.
 */
public class KeyboardLanguageFactory {
    public static KeyboardLanguage createEnglishKeyboardLanguage() {
        return new KeyboardLanguage_EN();
    }

    public static KeyboardLanguage createEnglishUKKeyboardLanguage() {
        KeyboardLanguage language = new KeyboardLanguage_EN();
        language.putChars(1, "`¬1!2\"3£");
        language.putChars(41, "'@#~");
        return language;
    }

    public static KeyboardLanguage createJapaneseKeyboardLanguage() {
        KeyboardLanguage language = new KeyboardLanguage_EN();
        language.putName(1, "H/Z");
        language.putChars(2, "1!2\"3#4$5%6&7'8(9)00-=^~");
        language.putChars(27, "@`[{");
        language.putChars(40, ";+:*]}");
        language.keyboardCharHT.put(30, new KeyChar("Eisu", "Caps", null));
        return language;
    }

    public static KeyboardLanguage createGermanKeyboardLanguage() {
        KeyboardLanguage language = new KeyboardLanguage_EN();
        language.putChars(1, "^°1!2\"3§4$5%6&7/8(9)0=ß?´`");
        language.putChars(17, "qQwWeErRtTzZuUiIoOpPüÜ+*");
        language.putChars(31, "aAsSdDfFgGhHjJkKlLöÖäÄ#'");
        language.putChars(46, "yYxXcCvVbBnNmM,;.:-_");
        return language;
    }
}
