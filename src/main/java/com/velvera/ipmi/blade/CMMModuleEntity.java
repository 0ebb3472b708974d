package com.velvera.ipmi.blade;

/**
 * One CMM module of a blade system, as the CMM reports it; BladeSystemEntity fills it.
 */
public class CMMModuleEntity {

	boolean connected;
	/** 0 for the master, 1 for a slave. */
	int masterSlave;

	public boolean isConnected() {
		return connected;
	}

	public int getMasterSlave() {
		return masterSlave;
	}
}
