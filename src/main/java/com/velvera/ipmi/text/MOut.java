/*
 * Passes the shell's text straight to System.out; printf follows Formatter rules, so a newline
 * needs \n or %n.
 */
package com.velvera.ipmi.text;

/**
 * The shell's console output.
 */
public class MOut {

	public static void print(String text) {
		System.out.print(text);
	}

	public static void println(String text) {
		System.out.println(text);
	}

	public static void printf(String format, Object... args) {
		System.out.printf(format, args);
	}
}
