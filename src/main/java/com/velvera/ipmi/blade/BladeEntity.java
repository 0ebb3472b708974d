package com.velvera.ipmi.blade;

/**
 * A blade of a blade system; a board's failure report is made for one, with the blade's module ID.
 */
public class BladeEntity {
}
