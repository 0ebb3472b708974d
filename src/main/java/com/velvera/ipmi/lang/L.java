package com.velvera.ipmi.lang;

import java.util.ResourceBundle;

/**
 * The user's texts by key, from com/velvera/ipmi/lang/L.properties.
 */
public class L {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.velvera.ipmi.lang.L");

	public static String t(String key) {
		return bundle.getString(key);
	}
}
