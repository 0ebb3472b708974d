package com.velvera.ipmi.blade;

/**
 * Sensor table of the B7DCL board. It reads the same sensors, with the same formulas and limits,
 * as the B7DBE board; its sensor table helper shows the CPU4 reading as the second system
 * temperature.
 */
public class MB_B7DCL_SensorEntity extends MB_B7DBE_SensorEntity {
}
