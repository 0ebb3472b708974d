package com.velvera.ipmi;

/**
 * Posts status text to the user, on standard output.
 */
public class MessageCenter {

	private static final MessageCenter instance = new MessageCenter();

	public static MessageCenter getInstance() {
		return instance;
	}

	public void put(Object source, String text) {
		put(text);
	}

	public void put(String text) {
		System.out.println(text);
	}
}
