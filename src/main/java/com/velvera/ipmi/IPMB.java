/*
 * Wraps another IPMI interface so requests are forwarded over a channel to a target address,
 * through IPMIMessagingCommand or, in the OEM mode, IPMICMMOEMCommand. send picks a path by
 * ipmbType; both paths rewrite the request's responder address and first checksum, then retry up
 * to five times until a reply arrives. sendOrg is a separate one-shot send followed by polling for
 * the reply. Address, channel and mode are plain fields read on every send, so the setters take
 * effect on the next call.
 */
package com.velvera.ipmi;

public class IPMB implements IPMIInterface {

    /**
     * Selects the path in send; any value other than the two constants below is handled like
     * IPMB_TYPE_STANDARD.
     */
    int ipmbType = IPMB_TYPE_STANDARD;

    public static final int IPMB_TYPE_STANDARD = 0;
    public static final int IPMB_TYPE_CMM_OEM = 1;

    private byte channel;
    private byte address = 0x22;

    IPMIMessagingCommand ipmiMessagingCommand;
    IPMICMMOEMCommand ipmiCMMOEMCommand;
    IPMIInterface ipmiInterface;

    /**
     * Both command helpers wrap the interface passed in, so the bridged request travels over that
     * interface rather than over this object.
     */
    public IPMB(IPMIInterface ipmiInterface) {
        this.ipmiMessagingCommand = new IPMIMessagingCommand(ipmiInterface);
        this.ipmiCMMOEMCommand = new IPMICMMOEMCommand(ipmiInterface);

    }

    public void drop(IIPMIMessage ipmiMessage) {
    }

    public void initialize(IPMIInterfaceConfig config) {
    }

    /**
     * Both paths cast the request to IPMIMessage to rewrite header fields, so any other
     * IIPMIMessage implementation throws ClassCastException.
     */
    public IPMIMessage send(IIPMIMessage ipmiMessage) {

        IPMIMessage resMessage = null;

        switch(this.ipmbType)
        {
            case IPMB.IPMB_TYPE_STANDARD:
                resMessage = send_Type0(ipmiMessage);
                break;
            case IPMB.IPMB_TYPE_CMM_OEM:
                resMessage = send_Type1(ipmiMessage);
                break;
            default:
                resMessage = send_Type0(ipmiMessage);
                break;
        }

        return resMessage;
    }

    private IPMIMessage send_Type0(IIPMIMessage ipmiMessage)
    {
        IPMIMessage resMessage = null;

        // Each pass re-stamps rsSA and recomputes checkSum1 after it, so the checksum is computed
        // with the current address; a null reply waits 500 ms before the next pass. The sleep also
        // runs after the fifth failure, so a target that never answers costs five sends plus 2.5 s
        // before null is returned.
        int count = 0;
        do {
            ((IPMIMessage) ipmiMessage).rsSA = this.getAddress();
            ((IPMIMessage) ipmiMessage).checkSum1 = ((IPMIMessage) ipmiMessage).calcCheckSum1();

            byte[] message = ipmiMessage.raw();
            resMessage = this.ipmiMessagingCommand.sendMessageCommand(this.channel, message);
            if(resMessage != null)
                return resMessage;

            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }

        }while(++count < 5);

        return resMessage;
    }
    private IPMIMessage send_Type1(IIPMIMessage ipmiMessage) {
        IPMIMessage resMessage = null;

        int count = 0;
        do {
            ((IPMIMessage) ipmiMessage).rsSA = this.getAddress();
            ((IPMIMessage) ipmiMessage).checkSum1 = ((IPMIMessage) ipmiMessage).calcCheckSum1();

            byte[] message = ipmiMessage.raw();
            resMessage = this.ipmiCMMOEMCommand.sendMessageOEMCommand(this.channel, message);
            // Any non-null reply ends the retries, even one with a nonzero completion code; only
            // that one code triggers the fallback.
            if(resMessage != null)
            {
                // OEM command not supported: fall back to the standard path
                if(resMessage.completionCode == (byte)0xC1)
                {
                    // The fallback runs the full standard retry loop, up to five more attempts,
                    // and its result, possibly null, replaces the OEM reply.
                    resMessage = send_Type0(ipmiMessage);
                }

                return resMessage;
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        }while(++count < 5);

        return resMessage;
    }
    public IPMIMessage receive() {
        return null;
    }

    /**
     * Stamps fixed requester fields, overwrites the first raw byte with 0x22 whatever the address
     * field holds, and sends once; a null reply or nonzero completion code returns null without
     * retrying.
     */
    public IPMIMessage sendOrg(IIPMIMessage ipmiMessage) {

        ((IPMIMessage)ipmiMessage).rqSA = 0x20;
        ((IPMIMessage)ipmiMessage).rqSeqLun = (byte) (((IPMIMessage)ipmiMessage).rqSeqLun | 0x02);

        byte[] message = ipmiMessage.raw();
        message[0] = 0x22;

        IPMIMessage resMessage = this.ipmiMessagingCommand.sendMessageCommand(this.channel, message);

        if (resMessage == null) {
            return null;
        }

        System.out.println("Send return code:" + ByteUtility.byteToHex(resMessage.completionCode) + " Size:" + resMessage.data.length);

        if (resMessage.completionCode != 0) {
            return null;
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
        }
        // After a 500 ms pause, polls getMessageCommand every 100 ms; because count is checked
        // with <=, there are up to 11 polls before null is returned. The first reply with
        // completion code 0 is returned after the receive queue is cleared.
        boolean done = false;
        int count = 0;
        do {
            IPMIMessage retMessage = this.ipmiMessagingCommand.getMessageCommand();
            if (retMessage != null) {
                System.out.println("Get return code:" + ByteUtility.byteToHex(retMessage.completionCode) + " Size:" + retMessage.data.length);
            }
            if (retMessage != null && retMessage.completionCode == 0) {
                System.out.println(ByteUtility.bytesToHex(retMessage.data));
                boolean b = this.ipmiMessagingCommand.clearReceiveMessageQueue();
                System.out.println("clear receive message queue = " + b);
                return retMessage;
            }
            try {

                Thread.sleep(100);
                count++;
            } catch (InterruptedException ex) {
            }

        } while (count <= 10 && !done);

        return null;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setAddress(byte address) {
        this.address = address;
    }

    public void setIpmbType(int ipmbType)
    {
        this.ipmbType = ipmbType;
    }

    public byte getChannel() {
        return this.channel;
    }

    public byte getAddress() {
        return this.address;
    }
    public int getIpmbType()
    {
        return this.ipmbType;
    }

    public static void main_(String args[]) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(System.getProperty("ipmi.host", "192.168.12.10"));
        config.setUserName("ADMIN");
        config.setPassword("<password>");
        config.setTimeout(20);
        config.setPrivilege((byte) 0x04);

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);

        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        IPMIDCMOEMCommand ipmiDCMOEMCommand = new IPMIDCMOEMCommand(null);

        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);
        if (sessionController == null) {
            return;
        }

        // getIPMIInterface is read before setIPMIInterface(ipmb), so the IPMB wraps the interface
        // the session set up rather than anything set afterwards.
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());

        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmiOEMCommand.setIPMIInterface(ipmb);
        ipmiGlobalCommand.setIPMIInterface(ipmb);
        ipmiDCMOEMCommand.setIPMIInterface(ipmb);
        ipmb.setAddress((byte) 0x22);
        ipmb.setChannel((byte) 7);

        // Each global command now travels through the IPMB to address 0x22 on channel 7, set just
        // above.
        IPMIMessage resMessage = ipmiGlobalCommand.getDeviceIDCommand();
        System.out.println("comp = " + resMessage.completionCode);
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
        System.out.println("deviceInfo = " + deviceInfo.toString());
        SelfTestResultInfo testResult = ipmiGlobalCommand.getSelfTestResult();
        System.out.println("testResult = " + testResult.toString());

        sessionController.closeSession();
        return;
    }

    public static void main(String args[]) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(System.getProperty("ipmi.host", "192.168.12.10"));
        config.setUserName("ADMIN");
        config.setPassword("<password>");
        config.setTimeout(20);
        config.setPrivilege((byte) 0x04);

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);

        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);
        IPMIDCMOEMCommand ipmiDCMOEMCommand = new IPMIDCMOEMCommand(null);
        ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiLanCommand);
        if (sessionController == null) {
            return;
        }

        // Same wiring as main_, but no command is sent before the session is closed.
        IPMB ipmb = new IPMB(ipmiLanCommand.getIPMIInterface());

        ipmiLanCommand.setIPMIInterface(ipmb);
        ipmiOEMCommand.setIPMIInterface(ipmb);
        ipmiGlobalCommand.setIPMIInterface(ipmb);
        ipmiDCMOEMCommand.setIPMIInterface(ipmb);

        ipmb.setAddress((byte) 0x22);
        ipmb.setChannel((byte) 7);

        sessionController.closeSession();
    }
}
