package com.fennolio.kvm.jviewer.gui;

/**
 * Localized String Resource Table.
 * The English text, for every locale but the Chinese one.
 */
public class EN_StringTable {
	/**
	 * Rows of exactly two elements, as in ZH_StringTable: the key at index 0 and the displayed
	 * text at index 1.
	 */
	public static final Object [][] StringTable = {
		{"1_2_OK",				"OK"},
		{"1_3_Cancel",			"Cancel"},
		{"4_2_CDROMREDIR",		"Error closing the CD connection: "},
		{"4_7_CDROMREDIR",		"Cannot open the CD"},
		{"4_11_CDROMREDIR",		"Authentication failed."},
		{"5_2_FLOPPYREDIR",		"Error closing the floppy connection: "},
		{"5_7_FLOPPYREDIR",		"Cannot open the floppy/USB key. Another application is using it.\nIf the media's folder is open in an explorer window, close that window,\nor if the media is mounted, unmount it, and try again"},
		{"5_11_FLOPPYREDIR",	"Authentication failed."},
		{"6_1_IUSBREDIR",		"Invalid IP address: cannot redirect the CD"},
		{"6_2_IUSBREDIR",		"Invalid source drive: cannot redirect the CD"},
		{"6_3_IUSBREDIR",		"The previous CD/ISO redirection session was not closed properly"},
		{"6_4_IUSBREDIR",		"CD redirection failed to start"},
		{"6_5_IUSBREDIR",		"CD redirection is not supported on this platform"},
		{"6_8_IUSBREDIR",		"Invalid IP address: cannot redirect the CD image"},
		{"6_9_IUSBREDIR",		"Invalid image file: cannot redirect the CD image"},
		{"6_10_IUSBREDIR",		"The previous CD/ISO redirection session was not closed properly"},
		{"6_11_IUSBREDIR",		"CD image redirection failed to start"},
		{"6_14_IUSBREDIR",		"Invalid IP address. Cannot redirect the floppy"},
		{"6_15_IUSBREDIR",		"Invalid source drive. Cannot redirect the floppy"},
		{"6_16_IUSBREDIR",		"The previous floppy/floppy image redirection session was not closed properly"},
		{"6_17_IUSBREDIR",		"Floppy redirection failed to start"},
		{"6_18_IUSBREDIR",		"Floppy redirection is not supported on this platform"},
		{"6_21_IUSBREDIR",		"Invalid IP address: cannot redirect the floppy image"},
		{"6_22_IUSBREDIR",		"Invalid image file: cannot redirect the floppy image"},
		{"6_23_IUSBREDIR",		"The previous floppy/floppy image redirection session was not closed properly"},
		{"6_24_IUSBREDIR",		"Floppy image redirection failed to start"},
		{"7_1_JLIST",			"Cancel this operation and close the window"},
		{"7_2_JLIST",			"Accept the current selection and close the window"},
		{"7_3_JLIST",			"Type a selection for this window"},
		{"7_4_JLIST",			"list window"},
		{"8_5_PACKETMAST",		"The virtual media service closed the connection"}, };
}
