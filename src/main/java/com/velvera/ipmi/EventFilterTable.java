/*
 * Holds one event filter entry as 21 single-byte fields and converts it to and from a 21-byte
 * array whose byte order is the field declaration order, with filterNumber first. The two static
 * factories build a starting entry that callers then adjust through the setters. fromRaw fills an
 * instance from a byte array and toRaw produces the bytes back. No field has a range check, so any
 * byte value passes through unchanged in both directions.
 */
package com.velvera.ipmi;

public class EventFilterTable
{
    /**
     * Byte 0 of the raw form; neither factory sets it, so it stays 0 until setFilterNumber or
     * fromRaw writes it.
     */
    private byte filterNumber;

    private byte filterConfiguration;
    private byte eventFilterAction;
    private byte alertPolicyNumber;
    private byte eventSeverity;
    private byte generatorIDByte1;
    private byte generatorIDByte2;
    private byte sensorType;
    private byte sensorNumber;
    private byte eventTrigger;
    private byte eventData1EventOffsetMask1;
    private byte eventData1EventOffsetMask2;
    /**
     * The nine eventData AND-mask and compare bytes (raw bytes 12 to 20) are never set by either
     * factory, so a default entry carries zeros in all of them.
     */
    private byte eventData1AndMask;
    private byte eventData1Compare1;
    private byte eventData1Compare2;
    private byte eventData2AndMask;
    private byte eventData2Compare1;
    private byte eventData2Compare2;
    private byte eventData3AndMask;
    private byte eventData3Compare1;
    private byte eventData3Compare2;

    public EventFilterTable()
    {

    }


    /**
     * Fills bytes 1 to 11 with fixed values and leaves filterNumber and bytes 12 to 20 at Java's
     * default of zero; the result differs from getDefaultForAMI only in eventSeverity, which is
     * 0x00 here.
     */
    public static EventFilterTable getDefault()
    {
        EventFilterTable pt = new EventFilterTable();
        pt.filterConfiguration = (byte) 0x80;
        pt.eventFilterAction = 0x01;
        pt.alertPolicyNumber = 0x00;
        pt.eventSeverity = 0x00;
        pt.generatorIDByte1 = (byte) 0xFF;
        pt.generatorIDByte2 = (byte) 0xFF;
        pt.sensorType = (byte) 0xFF;
        pt.sensorNumber = (byte) 0xFF;
        pt.eventTrigger = (byte) 0xFF;
        pt.eventData1EventOffsetMask1 = (byte) 0xFF;
        pt.eventData1EventOffsetMask2 = (byte) 0xFF;

        return pt;
    }

    /**
     * Same values as getDefault except eventSeverity, which is 0x02 instead of 0x00; filterNumber
     * is likewise left at 0.
     */
    public static EventFilterTable getDefaultForAMI()
    {
        EventFilterTable pt = new EventFilterTable();
        pt.filterConfiguration = (byte) 0x80;
        pt.eventFilterAction = 0x01;
        pt.alertPolicyNumber = 0x00;
        pt.eventSeverity = 0x02;
        pt.generatorIDByte1 = (byte) 0xFF;
        pt.generatorIDByte2 = (byte) 0xFF;
        pt.sensorType = (byte) 0xFF;
        pt.sensorNumber = (byte) 0xFF;
        pt.eventTrigger = (byte) 0xFF;
        pt.eventData1EventOffsetMask1 = (byte) 0xFF;
        pt.eventData1EventOffsetMask2 = (byte) 0xFF;

        return pt;
    }

    public byte[] toRaw()
    {
        // The length 21 must match the check in fromRaw, and each index must match the one fromRaw
        // reads, so that fromRaw(toRaw()) restores every field.
        byte[] buff = new byte[21];
        buff[0] = this.filterNumber;
        buff[1] = this.filterConfiguration;
        buff[2] = this.eventFilterAction;
        buff[3] = this.alertPolicyNumber;
        buff[4] = this.eventSeverity;
        buff[5] = this.generatorIDByte1;
        buff[6] = this.generatorIDByte2;
        buff[7] = this.sensorType;
        buff[8] = this.sensorNumber;
        buff[9] = this.eventTrigger;
        buff[10] = this.eventData1EventOffsetMask1;
        buff[11] = this.eventData1EventOffsetMask2;
        buff[12] = this.eventData1AndMask;
        buff[13] = this.eventData1Compare1;
        buff[14] = this.eventData1Compare2;
        buff[15] = this.eventData2AndMask;
        buff[16] = this.eventData2Compare1;
        buff[17] = this.eventData2Compare2;
        buff[18] = this.eventData3AndMask;
        buff[19] = this.eventData3Compare1;
        buff[20] = this.eventData3Compare2;
        return buff;
    }

    /**
     * Returns false and changes no field when the array is not exactly 21 bytes, for example a
     * 20-byte reply; a null array throws NullPointerException at the length check. On success
     * every field, filterNumber included, is overwritten.
     */
    public boolean fromRaw(byte[] raw)
    {
        if (raw.length != 21)
        {
            return false;
        }

        this.filterNumber = raw[0];
        this.filterConfiguration = raw[1];
        this.eventFilterAction = raw[2];
        this.alertPolicyNumber = raw[3];
        this.eventSeverity = raw[4];
        this.generatorIDByte1 = raw[5];
        this.generatorIDByte2 = raw[6];
        this.sensorType = raw[7];
        this.sensorNumber = raw[8];
        this.eventTrigger = raw[9];
        this.eventData1EventOffsetMask1 = raw[10];
        this.eventData1EventOffsetMask2 = raw[11];
        this.eventData1AndMask = raw[12];
        this.eventData1Compare1 = raw[13];
        this.eventData1Compare2 = raw[14];
        this.eventData2AndMask = raw[15];
        this.eventData2Compare1 = raw[16];
        this.eventData2Compare2 = raw[17];
        this.eventData3AndMask = raw[18];
        this.eventData3Compare1 = raw[19];
        this.eventData3Compare2 = raw[20];
        // The hex dump goes to standard output only after all 21 fields are copied, so a
        // successful call logs exactly the bytes the entry now holds.
        System.out.println("raw = " + ByteUtility.bytesToHex(raw));

        return true;
    }

    /**
     * The setters below store single fields with no validation; a change shows up in the next
     * toRaw call.
     */
    public void setFilterConfiguration(byte filterConfiguration)
    {
        this.filterConfiguration = filterConfiguration;
    }

    public void setEventFilterAction(byte eventFilterAction)
    {
        this.eventFilterAction = eventFilterAction;
    }

    public void setAlertPolicyNumber(byte alertPolicyNumber)
    {
        this.alertPolicyNumber = alertPolicyNumber;
    }

    public void setEventSeverity(byte eventSeverity)
    {
        this.eventSeverity = eventSeverity;
    }

    public void setGeneratorIDByte1(byte generatorIDByte1)
    {
        this.generatorIDByte1 = generatorIDByte1;
    }

    public void setGeneratorIDByte2(byte generatorIDByte2)
    {
        this.generatorIDByte2 = generatorIDByte2;
    }

    public void setSensorType(byte sensorType)
    {
        this.sensorType = sensorType;
    }

    public void setSensorNumber(byte sensorNumber)
    {
        this.sensorNumber = sensorNumber;
    }

    public void setEventTrigger(byte eventTrigger)
    {
        this.eventTrigger = eventTrigger;
    }

    public void setEventData1EventOffsetMask1(byte eventData1EventOffsetMask1)
    {
        this.eventData1EventOffsetMask1 = eventData1EventOffsetMask1;
    }

    public void setEventData1EventOffsetMask2(byte eventData1EventOffsetMask2)
    {
        this.eventData1EventOffsetMask2 = eventData1EventOffsetMask2;
    }

    public void setEventData1AndMask(byte eventData1AndMask)
    {
        this.eventData1AndMask = eventData1AndMask;
    }

    public void setEventData1Compare1(byte eventData1Compare1)
    {
        this.eventData1Compare1 = eventData1Compare1;
    }

    public void setEventData1Compare2(byte eventData1Compare2)
    {
        this.eventData1Compare2 = eventData1Compare2;
    }

    public void setEventData2AndMask(byte eventData2AndMask)
    {
        this.eventData2AndMask = eventData2AndMask;
    }

    public void setEventData2Compare1(byte eventData2Compare1)
    {
        this.eventData2Compare1 = eventData2Compare1;
    }

    public void setEventData2Compare2(byte eventData2Compare2)
    {
        this.eventData2Compare2 = eventData2Compare2;
    }

    public void setEventData3AndMask(byte eventData3AndMask)
    {
        this.eventData3AndMask = eventData3AndMask;
    }

    public void setEventData3Compare1(byte eventData3Compare1)
    {
        this.eventData3Compare1 = eventData3Compare1;
    }

    public void setEventData3Compare2(byte eventData3Compare2)
    {
        this.eventData3Compare2 = eventData3Compare2;
    }

    /**
     * Sets raw byte 0; an entry built from either factory carries filter number 0 unless this is
     * called.
     */
    public void setFilterNumber(byte filterNumber)
    {
        this.filterNumber = filterNumber;
    }

    /**
     * The getters return the stored byte as is, so a value such as 0xFF comes back as -1 when
     * widened to int.
     */
    public byte getFilterConfiguration()
    {
        return filterConfiguration;
    }

    public byte getEventFilterAction()
    {
        return eventFilterAction;
    }

    public byte getAlertPolicyNumber()
    {
        return alertPolicyNumber;
    }

    public byte getEventSeverity()
    {
        return eventSeverity;
    }

    public byte getGeneratorIDByte1()
    {
        return generatorIDByte1;
    }

    public byte getGeneratorIDByte2()
    {
        return generatorIDByte2;
    }

    public byte getSensorType()
    {
        return sensorType;
    }

    public byte getSensorNumber()
    {
        return sensorNumber;
    }

    public byte getEventTrigger()
    {
        return eventTrigger;
    }

    public byte getEventData1EventOffsetMask1()
    {
        return eventData1EventOffsetMask1;
    }

    public byte getEventData1EventOffsetMask2()
    {
        return eventData1EventOffsetMask2;
    }

    public byte getEventData1AndMask()
    {
        return eventData1AndMask;
    }

    public byte getEventData1Compare1()
    {
        return eventData1Compare1;
    }

    public byte getEventData1Compare2()
    {
        return eventData1Compare2;
    }

    public byte getEventData2AndMask()
    {
        return eventData2AndMask;
    }

    public byte getEventData2Compare1()
    {
        return eventData2Compare1;
    }

    public byte getEventData2Compare2()
    {
        return eventData2Compare2;
    }

    public byte getEventData3AndMask()
    {
        return eventData3AndMask;
    }

    public byte getEventData3Compare1()
    {
        return eventData3Compare1;
    }

    public byte getEventData3Compare2()
    {
        return eventData3Compare2;
    }

    /**
     * Returns byte 0 as last set by setFilterNumber or fromRaw, or 0 for an unchanged factory
     * entry.
     */
    public byte getFilterNumber()
    {
        return filterNumber;
    }
}
