/*
 * Builds the raw product info area bytes: the language code, then seven text fields, through
 * FRU_Common.toArea.
 */
package com.velvera.ipmi;

/**
 * The product info area.
 */
public class FRU_Product
{
    public byte languageCode;
    public String manufacturer = "";
    public String productName = "";
    public String partNumber = "";
    public String version = "";
    public String serialNumber = "";
    public String assetTag = "";
    public String fruFileID = "";

    public byte[] toRaw()
    {
        // The fields go into the area in this order.
        return FRU_Common.toArea(new byte[] { languageCode }, new String[] { manufacturer,
                productName, partNumber, version, serialNumber, assetTag, fruFileID });
    }
}
