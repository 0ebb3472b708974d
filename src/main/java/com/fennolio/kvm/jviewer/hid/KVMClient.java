package com.fennolio.kvm.jviewer.hid;

import com.fennolio.kvm.jviewer.kvmpkts.USBKeyboardRep;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP connection to the device's KVM service, which takes the keyboard as USB reports. Each
 * message is a type byte (KEYBOARD_REPORT), a length byte and the report.
 */
public class KVMClient {
    public static final int KEYBOARD_REPORT = 0x01;
    Socket socket;
    OutputStream out;

    /**
     * Connects to the KVM service of the device at host, on the port the setting kvm.port gives
     * (7578 by default).
     */
    public KVMClient(String host) throws IOException {
        socket = new Socket(host, Integer.getInteger("kvm.port", 7578));
        socket.setTcpNoDelay(true);
        out = socket.getOutputStream();
    }

    /** Sends the report's current bytes; a failed send is printed and the key is lost. */
    public synchronized void sendKMMessage(USBKeyboardRep keyRep) {
        byte[] report = keyRep.toRaw();
        byte[] message = new byte[2 + report.length];
        message[0] = KEYBOARD_REPORT;
        message[1] = (byte) report.length;
        System.arraycopy(report, 0, message, 2, report.length);
        try {
            out.write(message);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
