package com.velvera.ipmi;

/**
 * A message that can be put on the wire as its raw bytes.
 */
public interface IIPMIMessage {

	public byte[] raw();
}
