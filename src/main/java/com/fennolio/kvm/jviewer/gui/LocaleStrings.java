package com.fennolio.kvm.jviewer.gui;

import java.util.Locale;

/**
 * The text for the default locale: Simplified Chinese from ZH_StringTable under a Chinese
 * locale, English from EN_StringTable otherwise.
 */
public class LocaleStrings {

	/**
	 * Returns the text stored under key, or the key itself when the table lacks it.
	 */
	public static String GetString(String key) {
		Object[][] table = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
				? ZH_StringTable.StringTable : EN_StringTable.StringTable;
		for (Object[] row : table) {
			if (row[0].equals(key)) {
				return (String) row[1];
			}
		}
		return key;
	}
}
