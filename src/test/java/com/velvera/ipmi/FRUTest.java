/*
 * Builds a FRU image with board and product fields and checks its layout: the 8-byte common
 * header, the area offsets and lengths in 8-byte units, and a zero checksum over each part.
 */
package com.velvera.ipmi;

import static org.junit.Assert.*;

import org.junit.Test;

public class FRUTest {

	/**
	 * Adds the bytes as signed values; the low 8 bits equal those of the unsigned sum, so 0 means
	 * the range's checksum holds.
	 */
	private static int sum(byte[] raw, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += raw[i];
		}
		return sum & 0xff;
	}

	@Test
	public void laysOutHeaderBoardAndProductAreas() {
		FRU fru = new FRU();
		fru.board.manufacturer = "Maker";
		fru.board.productName = "Board X";
		fru.product.productName = "Server Y";
		byte[] raw = fru.toRaw();

		assertEquals(0, sum(raw, 0, 8));
		assertEquals(1, raw[3]);
		int board = 8;
		// Byte 1 of an area is its length in multiples of 8.
		int boardLength = raw[board + 1] * 8;
		assertEquals("the product area follows the board area", (board + boardLength) / 8, raw[4]);
		assertEquals(0, sum(raw, board, board + boardLength));
		assertEquals((byte) 0xC5, raw[board + 6]);
		assertEquals("Maker", new String(raw, board + 7, 5));

		// Header byte 4 is the product area's offset in 8-byte units; the product area must end
		// exactly at the image's end.
		int product = raw[4] * 8;
		int productLength = raw[product + 1] * 8;
		assertEquals(raw.length, product + productLength);
		assertEquals(0, productLength % 8);
		assertEquals(0, sum(raw, product, raw.length));
		assertEquals("empty fields, then the end marker", (byte) 0xC1, raw[product + 18]);
	}
}
