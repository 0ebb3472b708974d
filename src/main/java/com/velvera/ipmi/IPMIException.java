/*
 * Checked exception that carries only a message string.
 */
package com.velvera.ipmi;

public class IPMIException extends Exception {

	public IPMIException(String message) {
		super(message);
	}
}
