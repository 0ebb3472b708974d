package com.velvera.ipmi;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The FRU common header: format version, the offsets of each area in 8-byte units (0 when
 * absent), a pad byte and a zero checksum.
 */
public class FRU_Common
{
    public byte formatVersion = 0x01;
    public byte internalUseArea;
    public byte chassisInfoArea;
    public byte boardInfoArea;
    public byte productInfoArea;
    public byte multiRecordArea;

    public byte[] toRaw()
    {
        byte[] raw = new byte[] { formatVersion, internalUseArea, chassisInfoArea, boardInfoArea,
                productInfoArea, multiRecordArea, 0, 0 };
        raw[7] = IPMIMessage.checkSum(raw, 0, 7);
        return raw;
    }

    /**
     * An info area: version 1, its length in 8-byte units, the fixed bytes in head, each field as
     * an 8-bit ASCII type/length byte and its text, the end marker 0xC1, padding to a multiple of 8
     * and a zero checksum.
     */
    static byte[] toArea(byte[] head, String[] fields)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x01);
        out.write(0);
        out.write(head, 0, head.length);
        for (int i = 0; i < fields.length; i++) {
            byte[] text = (fields[i] == null ? "" : fields[i]).getBytes(StandardCharsets.ISO_8859_1);
            int length = Math.min(text.length, 63);
            out.write(0xC0 | length);
            out.write(text, 0, length);
        }
        out.write(0xC1);
        while ((out.size() + 1) % 8 != 0) {
            out.write(0);
        }
        out.write(0);
        byte[] raw = out.toByteArray();
        raw[1] = (byte) (raw.length / 8);
        raw[raw.length - 1] = IPMIMessage.checkSum(raw, 0, raw.length - 1);
        return raw;
    }
}
