/*
 * Builds OEM requests that all use the same two command bytes and differ only in their data, whose
 * first byte is 0x01, 0x03 or 0x04. API methods wrap them and check the completion code. Requests
 * go through the ipmiInterface inherited from IPMICommand, which main sets after a session starts.
 */
package com.velvera.ipmi;

public class IPMIAMIOEMCommand extends IPMICommand {

    public static final byte AMI_MOUSE_MODE_RELATIVE = 0x01;
    public static final byte AMI_MOUSE_MODE_ABSOLUTE = 0x02;
    public static final byte AMI_MOUSE_MODE_OTHER = 0x03;

    public IPMIAMIOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    public IPMIMessage getKVMSessionTokenCommand(byte[] username, byte[] ip) {

        // getKVMSessionToken passes null for both, and the request then names this user and address.
        if (username == null) {
            username = new byte[]{'A', 'D', 'M', 'I', 'N', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }
        if (ip == null) {
            ip = new byte[]{'1', '9', '2', '.', '1', '6', '8', '.', '1', '0', '0', '.', '1', '2', '4', 0};
        }

        IPMIMessage ipmiMessage = new IPMIMessage();

        // Layout is one leading byte, a 16-byte username slot at 1 and a 16-byte slot at 17.
        // Shorter arrays leave trailing zeros. Because ip is copied second it overwrites any
        // username bytes past 16, and an array running past byte 32 throws.
        byte[] data = new byte[33];
        data[0] = 0x01;
        System.arraycopy(username, 0, data, 1, username.length);
        System.arraycopy(ip, 0, data, 1 + 16, ip.length);
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

        return this.ipmiInterface.send(ipmiMessage);
    }

    public IPMIMessage getMouseModeCommand() {

        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[1];
        data[0] = 0x03;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

        return this.ipmiInterface.send(ipmiMessage);
    }

    public IPMIMessage setMouseModeCommand(byte mode) {

        IPMIMessage ipmiMessage = new IPMIMessage();

        byte[] data = new byte[2];
        data[0] = 0x04;
        data[1] = mode;
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

        return this.ipmiInterface.send(ipmiMessage);
    }

    private void API____________() {
    }

    public String getKVMSessionToken() {

        IPMIMessage resMessage = this.getKVMSessionTokenCommand(null, null);

        // The token is the 16 bytes at offset 76 of the reply data, so a reply shorter than 92
        // bytes throws ArrayIndexOutOfBoundsException; the bytes are decoded with the platform
        // default charset, trailing zeros included.
        if (resMessage != null && resMessage.completionCode == 0) {
            byte[] token = new byte[16];
            System.arraycopy(resMessage.data, 76, token, 0, 16);
            return new String(token);
        } else {
            return null;
        }
    }

    /**
     * Returns the first reply data byte as is; a null reply or nonzero completion code throws
     * IPMIException.
     */
    public byte getMouseMode() throws Exception {

        IPMIMessage	resMessage = this.getMouseModeCommand();
        if (resMessage != null && resMessage.completionCode == 0) {
            return resMessage.data[0];
        } else {
            throw new IPMIException("Call getMouseMode failed");
        }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    public boolean setMouseMode(byte mode) throws Exception {

        IPMIMessage	resMessage = this.setMouseModeCommand(mode);
        if (resMessage != null && resMessage.completionCode == 0) {
            return true;
        } else {
            throw new IPMIException("Call setMouseMode failed");
        }
    }

    private void INNER_CLASS____________() {
    }

    /**
     * Packs 12 bytes in field order (4 seqnum, 2 yafuCmd, 2 datalen, 4 crc32CheckSum); sizes come
     * from the current arrays, so replacing a public array changes the layout. As an inner class
     * it needs an enclosing IPMIAMIOEMCommand instance.
     */
    public class YafuHeader {

        public byte[] seqnum = new byte[4];
        public byte[] yafuCmd = new byte[2];
        public byte[] datalen = new byte[2];
        public byte[] crc32CheckSum = new byte[4];

        public byte[] toRaw() {
            byte[] raw = new byte[this.seqnum.length + this.yafuCmd.length + this.datalen.length + this.crc32CheckSum.length];
            int index = 0;
            System.arraycopy(this.seqnum, 0, raw, index, this.seqnum.length);
            index += this.seqnum.length;
            System.arraycopy(this.yafuCmd, 0, raw, index, this.yafuCmd.length);
            index += this.yafuCmd.length;
            System.arraycopy(this.datalen, 0, raw, index, this.datalen.length);
            index += this.datalen.length;
            System.arraycopy(this.crc32CheckSum, 0, raw, index, this.crc32CheckSum.length);

            return raw;
        }
    }

    public static void main(String args[]) {

        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(System.getProperty("ipmi.host", "192.168.10.213"));
        config.setUserName("root");
        config.setPassword("<password>");
        config.setPrivilege((byte) 0x04);

        ISessionController sessionController = IPMIVersion.getSessionController(config);

        IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(null);

        // The command object starts with a null interface and is pointed at the returned interface
        // only after startup succeeds; the session is closed only on that branch.
        IPMIInterface rmcp = sessionController.startup(config);

        if(rmcp != null) {
            MessageCenter.getInstance().put("RMCP Login successfully");

            ipmiAMIOEMCommand.setIPMIInterface(rmcp);
            System.out.println("Token = " + ipmiAMIOEMCommand.getKVMSessionToken());

			sessionController.closeSession();
        }
        else {
			MessageCenter.getInstance().put("Network error");
		}
    }
}
