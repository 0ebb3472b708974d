/*
 * Checks that the default event filter entry turns into a fixed 21-byte raw array, and that
 * fromRaw and toRaw round-trip an array unchanged.
 */
package com.velvera.ipmi;

import static org.junit.Assert.*;

import org.junit.Test;

public class EventFilterTableTest {

	@Test
	public void defaultsRoundTripThroughTheRawForm() {
		byte[] raw = EventFilterTable.getDefault().toRaw();
		assertArrayEquals(new byte[] { 0, (byte) 0x80, 1, 0, 0, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, raw);
		assertEquals(2, EventFilterTable.getDefaultForAMI().getEventSeverity());

		EventFilterTable table = new EventFilterTable();
		// The first and last bytes are changed, so the round trip shows both ends are read and
		// written back.
		raw[0] = 5;
		raw[20] = 7;
		assertTrue(table.fromRaw(raw));
		assertArrayEquals(raw, table.toRaw());

		assertFalse(table.fromRaw(new byte[20]));
		assertEquals("a refused array leaves the entry as it was", 5, table.getFilterNumber());
	}
}
