/*
 * Builds the raw board info area bytes through FRU_Common.toArea: the language code, a three-byte
 * time, then five text fields.
 */
package com.velvera.ipmi;

/**
 * The board info area. mfgDateTime counts minutes from 0:00 on 1 January 1996.
 */
public class FRU_Board
{
    public byte languageCode;
    public int mfgDateTime;
    public String manufacturer = "";
    public String productName = "";
    public String serialNumber = "";
    public String partNumber = "";
    public String fruFileID = "";

    public byte[] toRaw()
    {
        // The time goes least significant byte first, and bits above 24 are dropped.
        byte[] head = new byte[] { languageCode, (byte) mfgDateTime, (byte) (mfgDateTime >> 8),
                (byte) (mfgDateTime >> 16) };
        return FRU_Common.toArea(head, new String[] { manufacturer, productName, serialNumber,
                partNumber, fruFileID });
    }
}
