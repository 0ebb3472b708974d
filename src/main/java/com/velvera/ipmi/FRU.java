/*
 * Builds a raw FRU image by concatenating a common header counted as 8 bytes, the board area and
 * the product area, after writing the two area offsets into the header.
 */
package com.velvera.ipmi;

public class FRU
{
    public FRU_Common	common = new FRU_Common();
    public FRU_Board	board = new FRU_Board();
    public FRU_Product	product = new FRU_Product();
    
    public FRU()
    {
        
    }

    public byte[] toRaw() 
    {
        byte[] boardRaw;
        byte[] productRaw;
        byte[] raw;

        boardRaw = board.toRaw();
        productRaw = product.toRaw();

        int size = 8 + boardRaw.length + productRaw.length;

        raw = new byte[size];

        this.common.boardInfoArea = 0x01;
        // Offsets count 8-byte units: the board sits right after the header at unit 1, and with a
        // 64-byte board the product starts at byte 72, unit 9; common.toRaw runs after these
        // writes so the header carries them.
        this.common.productInfoArea = (byte) ((8 + boardRaw.length) / 8);

        byte[] commonRaw = this.common.toRaw();

        int index = 0;
        System.arraycopy(commonRaw, 0, raw, index, commonRaw.length);
        index += commonRaw.length;
        System.arraycopy(boardRaw, 0, raw, index, boardRaw.length);
        index += boardRaw.length;
        System.arraycopy(productRaw, 0, raw, index, productRaw.length);
        index += productRaw.length;

        return raw;
    }
}
