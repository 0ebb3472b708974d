/*
 * STAND-IN for the managed device, not part of the product: one small program that plays a BMC
 * on this machine so that the tool can be run and tested without the hardware. It speaks IPMI
 * v1.5 over LAN (RMCP on UDP, 127.0.0.1) and works from its own state: sessions, an SDR
 * repository, a few sensors, a satellite controller at IPMB address 0x22 reached through Send
 * Message, and the OEM (netFn 0x30) commands the tool sends. The GUID's last two letters make it
 * a CMM (CM), a Peppercon device (PP), one without KVM (PN), a SIMBL (SB), an OSA (OS), an AMI
 * device (AM) or an AMI SIMBL (AS); the first four then serve drive redirection over TCP, the
 * AMI kinds virtual media (CD and floppy), and the CMM reports its CMM modules. Its KVM keyboard
 * service (TCP) logs each USB keyboard report it receives, by modifier and key names.
 *
 * Start by hand:  java stubs/bmc/BMCStandIn.java
 * Settings (system properties): ipmi.port (623), bmc.user (ADMIN), bmc.password (ADMIN),
 * bmc.guid (32 hex digits, the system GUID), rc.port (5900, the drive redirection service),
 * bmc.cmm (master,absent: each CMM module's state, master, slave or absent),
 * iusb.cd.port (5120) and iusb.floppy.port (5123), the virtual media service, kvm.port (7578, the
 * KVM keyboard service).
 */
package bmc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BMCStandIn {

    static final int APP = 0x06, SENSOR = 0x04, STORAGE = 0x0A, OEM = 0x30;

    final String user = System.getProperty("bmc.user", "ADMIN");
    final byte[] password = pad16(System.getProperty("bmc.password", "ADMIN"));
    final byte[] guid = hex(System.getProperty("bmc.guid", "00112233445566778899AABBCCDDEEFF"));
    final DatagramSocket socket;
    public final int port;
    final SecureRandom random = new SecureRandom();

    final Map<Integer, Session> sessions = new HashMap<>();
    final List<byte[]> sdrs = new ArrayList<>();
    final Map<Integer, byte[]> readings = new HashMap<>();
    final ArrayDeque<byte[]> receiveQueue = new ArrayDeque<>();
    int reservation;
    int lastAddition, lastErase;
    byte mouseMode = 0x02;
    /** The KVM session token handed out last by OEM selector 0x01, and the user@address it was asked for. */
    public volatile String token, tokenFor;

    static class Session {
        int id, inboundSeq, outboundSeq;
        /**
         * Sessions start at administrator (0x04) here, while an IPMI v1.5 BMC activates a session
         * at User level and raises it only through Set Session Privilege Level.
         */
        byte authType, privilege = 0x04;
        byte[] challenge;
        boolean active;
    }

    public static void main(String[] args) throws IOException {
        BMCStandIn bmc = new BMCStandIn(Integer.getInteger("ipmi.port", 623));
        log("IPMI LAN on 127.0.0.1:" + bmc.port + ", user " + bmc.user);
    }

    public BMCStandIn(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        this.port = socket.getLocalPort();
        addFull(1, 0x01, 0x03, 0x01, 1, 1, 0, 45, 90, 5, "CPU Temp");
        addFull(2, 0x02, 0x07, 0x02, 4, 6, -2, 200, 220, 180, "12V");
        addFull(3, 0x03, 0x1D, 0x04, 18, 50, 0, 90, 250, 20, "FAN1");
        addFull(4, 0x04, 0x0A, 0x08, 0, 1, 0, 0, 0, 0, "PS Status");
        byte[] locator = record(5, 0x12, 11 + 3);
        locator[5] = 0x20;
        locator[12] = 0x2E;
        locator[13] = 0x01;
        locator[15] = (byte) 0xC3;
        System.arraycopy("BMC".getBytes(StandardCharsets.US_ASCII), 0, locator, 16, 3);
        sdrs.add(locator);
        readings.put(0x01, new byte[] { 45 });
        readings.put(0x02, new byte[] { (byte) 201 });
        readings.put(0x03, new byte[] { 90 });
        readings.put(0x04, new byte[] { 0, (byte) 0xC0, 0x01, 0x00 });
        Thread thread = new Thread(this::serve, "bmc-lan");
        thread.start();
        startDriveService();
        startVirtualMedia();
        kvmPort = startKvm(port == 0 ? 0 : 7578);
    }

    public void close() {
        socket.close();
        closeDriveService();
        closeVirtualMedia();
        closeKvm();
    }

    static void log(String text) {
        System.out.println("[bmc] " + text);
    }

    // ---------------------------------------------------------------- SDR records

    static byte[] record(int id, int type, int bodyLength) {
        byte[] r = new byte[5 + bodyLength];
        r[0] = (byte) id;
        r[1] = (byte) (id >> 8);
        r[2] = 0x51;
        r[3] = (byte) type;
        r[4] = (byte) bodyLength;
        return r;
    }

    /** A full sensor record; unit 0 makes it a discrete sensor with no analog reading. */
    void addFull(int id, int number, int entity, int type, int unit, int m, int rExp, int nominal, int upperCritical,
            int lowerCritical, String name) {
        byte[] r = record(id, 0x01, 43 + name.length());
        r[5] = 0x20;
        r[7] = (byte) number;
        r[8] = (byte) entity;
        r[9] = 0x01;
        r[10] = 0x67;
        r[11] = 0x68;
        r[12] = (byte) type;
        r[13] = (byte) (unit == 0 ? 0x6F : 0x01);
        r[18] = (byte) (unit == 0 ? 0x01 : 0x12);
        r[20] = (byte) (unit == 0 ? 0xC0 : 0x00);
        r[21] = (byte) unit;
        r[24] = (byte) m;
        r[25] = (byte) ((m >> 2) & 0xC0);
        r[29] = (byte) (rExp << 4);
        r[31] = (byte) nominal;
        r[34] = (byte) 0xFF;
        r[37] = (byte) upperCritical;
        r[40] = (byte) lowerCritical;
        r[47] = (byte) (0xC0 | name.length());
        System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, r, 48, name.length());
        sdrs.add(r);
    }

    static int id(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }

    int findSdr(int recordID) {
        if (sdrs.isEmpty()) {
            return -1;
        }
        if (recordID == 0) {
            return 0;
        }
        if (recordID == 0xFFFF) {
            return sdrs.size() - 1;
        }
        for (int i = 0; i < sdrs.size(); i++) {
            if (id(sdrs.get(i), 0) == recordID) {
                return i;
            }
        }
        return -1;
    }

    /** A change to the repository cancels the reservation held. */
    void changed(boolean erase) {
        reservation++;
        int now = (int) (System.currentTimeMillis() / 1000);
        if (erase) {
            lastErase = now;
        } else {
            lastAddition = now;
        }
    }

    // ---------------------------------------------------------------- RMCP / sessions

    void serve() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] reply;
                synchronized (this) {
                    reply = handlePacket(Arrays.copyOf(buffer, packet.getLength()));
                }
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException | RuntimeException ex) {
                if (!socket.isClosed()) {
                    log("bad packet: " + ex);
                }
            }
        }
    }

    byte[] handlePacket(byte[] p) {
        if (p.length < 4 || p[0] != 0x06) {
            return null;
        }
        if (p[3] == 0x06 && p.length >= 12 && p[8] == (byte) 0x80) {
            // ASF presence ping: answer with a pong
            byte[] pong = new byte[28];
            System.arraycopy(p, 0, pong, 0, 12);
            pong[8] = 0x40;
            pong[11] = 0x10;
            pong[16] = (byte) 0x81;
            return pong;
        }
        if (p[3] != 0x07 || p.length < 14) {
            return null;
        }
        byte authType = p[4];
        int seq = readInt(p, 5);
        int sessionID = readInt(p, 9);
        int offset = authType == 0 ? 13 : 29;
        int length = p[offset] & 0xff;
        byte[] msg = Arrays.copyOfRange(p, offset + 1, offset + 1 + length);
        if (msg.length < 7 || sum(msg, 0, 3) != 0 || sum(msg, 3, msg.length) != 0) {
            return null;
        }
        int netFn = (msg[1] & 0xff) >> 2;
        int cmd = msg[5] & 0xff;
        byte[] data = Arrays.copyOfRange(msg, 6, msg.length - 1);

        Session session = sessions.get(sessionID);
        if (sessionID == 0) {
            boolean outside = netFn == APP && (cmd == 0x37 || cmd == 0x38 || cmd == 0x39);
            if (!outside || authType != 0) {
                return null;
            }
        } else {
            if (session == null || authType != session.authType
                    || !Arrays.equals(authCode(authType, sessionID, msg, seq), Arrays.copyOfRange(p, 13, 29))) {
                return null;
            }
            if (!session.active && !(netFn == APP && cmd == 0x3A)) {
                return null;
            }
            if (session.active) {
                // Any sequence number is stored as the new inbound one, with no window check; a
                // BMC drops packets whose sequence number falls outside its sliding window.
                session.inboundSeq = seq;
            }
        }
        byte[] response = reply(msg, handle(session, netFn, cmd, data));
        if (session == null) {
            return packet((byte) 0, 0, 0, response);
        }
        if (session.active) {
            session.outboundSeq++;
        }
        return packet(session.authType, session.outboundSeq, session.id, response);
    }

    byte[] packet(byte authType, int seq, int sessionID, byte[] msg) {
        int authLength = authType == 0 ? 0 : 16;
        byte[] p = new byte[14 + authLength + msg.length];
        p[0] = 0x06;
        p[2] = (byte) 0xFF;
        p[3] = 0x07;
        p[4] = authType;
        writeInt(p, 5, seq);
        writeInt(p, 9, sessionID);
        if (authLength > 0) {
            System.arraycopy(authCode(authType, sessionID, msg, seq), 0, p, 13, 16);
        }
        p[13 + authLength] = (byte) msg.length;
        System.arraycopy(msg, 0, p, 14 + authLength, msg.length);
        return p;
    }

    byte[] authCode(byte authType, int sessionID, byte[] msg, int seq) {
        if (authType == 0x04) {
            return password;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] number = new byte[4];
            md5.update(password);
            writeInt(number, 0, sessionID);
            md5.update(number);
            md5.update(msg);
            writeInt(number, 0, seq);
            md5.update(number);
            md5.update(password);
            return md5.digest();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The response message to request msg; result holds the completion code, then the data. */
    static byte[] reply(byte[] msg, byte[] result) {
        byte[] r = new byte[6 + result.length + 1];
        r[0] = msg[3];
        r[1] = (byte) ((((msg[1] & 0xff) >> 2) + 1) << 2 | (msg[4] & 0x03));
        r[2] = (byte) -sum(r, 0, 2);
        r[3] = msg[0];
        r[4] = (byte) ((msg[4] & 0xfc) | (msg[1] & 0x03));
        r[5] = msg[5];
        System.arraycopy(result, 0, r, 6, result.length);
        r[r.length - 1] = (byte) -sum(r, 3, r.length - 1);
        return r;
    }

    static byte[] ok(byte[] data) {
        byte[] r = new byte[data.length + 1];
        System.arraycopy(data, 0, r, 1, data.length);
        return r;
    }

    static byte[] ok(int... values) {
        byte[] r = new byte[values.length + 1];
        for (int i = 0; i < values.length; i++) {
            r[i + 1] = (byte) values[i];
        }
        return r;
    }

    static byte[] fail(int completionCode) {
        return new byte[] { (byte) completionCode };
    }

    // ---------------------------------------------------------------- commands

    byte[] handle(Session session, int netFn, int cmd, byte[] d) {
        // No command is checked against the session's privilege here; a BMC answers 0xD4 to a
        // command the session's level does not allow.
        if (netFn == APP) {
            switch (cmd) {
                case 0x01: return ok(0x20, 0x01, 0x01, 0x23, 0x51, 0x03, 0x00, 0x00, 0x00, 0x01, 0x00, 0, 0, 0, 0);
                case 0x04: return ok(0x55, 0x00);
                case 0x37: return ok(guid);
                // The same fixed reply comes whatever channel and privilege the request names,
                // whereas a BMC answers for the channel asked about.
                case 0x38: return ok(0x01, 0x14, 0x04, 0x00, 0, 0, 0, 0);
                case 0x39: return getSessionChallenge(d);
                case 0x3A: return activateSession(session, d);
                case 0x3B:
                    if (d.length > 0 && (d[0] & 0x0f) > 0x04) {
                        return fail(0x81);
                    }
                    if (d.length > 0 && d[0] != 0) {
                        session.privilege = d[0];
                    }
                    return ok(session.privilege);
                case 0x3C:
                    // Any ID is removed and answered with success, even one not open or held by
                    // another session; a BMC answers 0x87 for an ID it does not know.
                    sessions.remove(readInt(d, 0));
                    log("session closed");
                    return ok();
                case 0x34: return sendMessage(d);
                case 0x33:
                    return receiveQueue.isEmpty() ? fail(0x80) : ok(receiveQueue.poll());
                case 0x30:
                    if ((d[0] & 0x01) != 0) {
                        receiveQueue.clear();
                    }
                    return ok();
            }
        } else if (netFn == STORAGE) {
            return storage(cmd, d);
        } else if (netFn == SENSOR && cmd == 0x2D) {
            byte[] reading = readings.get(d[0] & 0xff);
            if (reading == null) {
                return fail(0xCB);
            }
            return reading.length > 1 ? ok(reading) : ok(reading[0], (byte) 0xC0, thresholdState(d[0], reading[0]), 0);
        } else if (netFn == OEM && cmd == 0x70) {
            return oem(d);
        } else if (netFn == OEM && cmd == 0x41 && kind.equals("CM")) {
            return cmmModuleStatus();
        }
        return fail(0xC1);
    }

    byte thresholdState(byte number, byte value) {
        for (byte[] r : sdrs) {
            if (r[3] == 0x01 && r[7] == number) {
                int v = value & 0xff;
                // Only the lower and upper critical bits are ever set. A BMC also sets the
                // non-critical and non-recoverable bits for sensors that have those thresholds;
                // here they are always 0.
                return (byte) ((v <= (r[40] & 0xff) ? 0x02 : 0) | (v >= (r[37] & 0xff) ? 0x10 : 0));
            }
        }
        return 0;
    }

    byte[] getSessionChallenge(byte[] d) {
        String name = new String(d, 1, 16, StandardCharsets.ISO_8859_1).replace("\0", "");
        if (!name.equals(user)) {
            return fail(0x81);
        }
        if (d[0] != 0x02 && d[0] != 0x04) {
            return fail(0xCC);
        }
        Session s = new Session();
        s.id = random.nextInt() | 1;
        s.authType = d[0];
        s.challenge = new byte[16];
        random.nextBytes(s.challenge);
        sessions.put(s.id, s);
        byte[] r = new byte[20];
        writeInt(r, 0, s.id);
        System.arraycopy(s.challenge, 0, r, 4, 16);
        return ok(r);
    }

    byte[] activateSession(Session s, byte[] d) {
        if (s == null || !Arrays.equals(s.challenge, Arrays.copyOfRange(d, 2, 18))) {
            return fail(0x84);
        }
        s.active = true;
        s.outboundSeq = readInt(d, 18);
        s.inboundSeq = random.nextInt() & 0x7fffffff | 1;
        byte[] r = new byte[10];
        r[0] = s.authType;
        writeInt(r, 1, s.id);
        writeInt(r, 5, s.inboundSeq);
        // The maximum privilege is always answered as administrator and the level in the request
        // is ignored, whereas a BMC reports the level the request asked for when the user may have
        // it.
        r[9] = 0x04;
        log("session opened for " + user);
        return ok(r);
    }

    byte[] storage(int cmd, byte[] d) {
        switch (cmd) {
            case 0x20: {
                byte[] r = new byte[14];
                r[0] = 0x51;
                r[1] = (byte) sdrs.size();
                r[2] = (byte) (sdrs.size() >> 8);
                int free = 4096 - 64 * sdrs.size();
                r[3] = (byte) free;
                r[4] = (byte) (free >> 8);
                writeInt(r, 5, lastAddition);
                writeInt(r, 9, lastErase);
                r[13] = 0x2A;
                return ok(r);
            }
            case 0x22:
                reservation = (reservation + 1) & 0xFFFF;
                if (reservation == 0) {
                    reservation = 1;
                }
                return ok((byte) reservation, (byte) (reservation >> 8));
            case 0x23: {
                if (d[4] != 0 && id(d, 0) != reservation) {
                    return fail(0xC5);
                }
                int i = findSdr(id(d, 2));
                if (i < 0) {
                    return fail(0xCB);
                }
                byte[] r = sdrs.get(i);
                int offset = d[4] & 0xff;
                if (offset > r.length) {
                    return fail(0xC9);
                }
                int count = Math.min(d[5] & 0xff, r.length - offset);
                int next = i + 1 < sdrs.size() ? id(sdrs.get(i + 1), 0) : 0xFFFF;
                byte[] out = new byte[2 + count];
                out[0] = (byte) next;
                out[1] = (byte) (next >> 8);
                System.arraycopy(r, offset, out, 2, count);
                return ok(out);
            }
            case 0x24: {
                if (d.length < 5 || (d[4] & 0xff) + 5 != d.length) {
                    return fail(0xC7);
                }
                int next = 1;
                for (byte[] r : sdrs) {
                    next = Math.max(next, id(r, 0) + 1);
                }
                byte[] r = d.clone();
                r[0] = (byte) next;
                r[1] = (byte) (next >> 8);
                sdrs.add(r);
                changed(false);
                log("SDR record " + next + " added");
                return ok(r[0], r[1]);
            }
            case 0x26: {
                if (id(d, 0) != reservation) {
                    return fail(0xC5);
                }
                int i = findSdr(id(d, 2));
                if (i < 0 || id(d, 2) == 0) {
                    return fail(0xCB);
                }
                byte[] r = sdrs.remove(i);
                changed(true);
                log("SDR record " + id(r, 0) + " deleted");
                return ok(r[0], r[1]);
            }
            case 0x27: {
                if (id(d, 0) != reservation) {
                    return fail(0xC5);
                }
                if (d[2] != 'C' || d[3] != 'L' || d[4] != 'R') {
                    return fail(0xCC);
                }
                if (d[5] == (byte) 0xAA) {
                    sdrs.clear();
                    changed(true);
                    log("SDR repository erased");
                    return ok(0x00);
                }
                // the erase is done at once, so a status query always finds it completed
                return ok(0x01);
            }
        }
        return fail(0xC1);
    }

    byte[] oem(byte[] d) {
        switch (d[0]) {
            case 0x01: {
                StringBuilder sb = new StringBuilder();
                String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
                for (int i = 0; i < 16; i++) {
                    sb.append(letters.charAt(random.nextInt(letters.length())));
                }
                token = sb.toString();
                String request = new String(Arrays.copyOfRange(d, 1, 33), StandardCharsets.ISO_8859_1);
                tokenFor = request.substring(0, 16).replace("\0", "") + "@" + request.substring(16).replace("\0", "");
                byte[] r = new byte[92];
                System.arraycopy(token.getBytes(StandardCharsets.US_ASCII), 0, r, 76, 16);
                log("KVM session token " + token + " for " + tokenFor);
                return ok(r);
            }
            case 0x03:
                return ok(mouseMode);
            case 0x04:
                if (d.length < 2 || d[1] < 1 || d[1] > 3) {
                    return fail(0xCC);
                }
                mouseMode = d[1];
                return ok();
        }
        return fail(0xCC);
    }

    // ---------------------------------------------------------------- IPMB and the satellite

    /** Send Message: passes the IPMB request on; the satellite at 0x22 answers it. */
    byte[] sendMessage(byte[] d) {
        byte[] m = Arrays.copyOfRange(d, 1, d.length);
        if (m.length < 7 || m[0] != 0x22) {
            return fail(0x83);
        }
        if (sum(m, 0, 3) != 0 || sum(m, 3, m.length) != 0) {
            return fail(0xC3);
        }
        byte[] answer;
        int netFn = (m[1] & 0xff) >> 2;
        if (netFn == APP && m[5] == 0x01) {
            answer = ok(0x22, 0x02, 0x02, 0x10, 0x51, 0x01, 0x00, 0x00, 0x00, 0x02, 0x00);
        } else if (netFn == APP && m[5] == 0x04) {
            answer = ok(0x55, 0x00);
        } else {
            answer = fail(0xC1);
        }
        byte[] response = reply(m, answer);
        if (m[3] == 0x20 && (m[4] & 0x03) == 0x02) {
            byte[] queued = new byte[response.length + 1];
            queued[0] = (byte) (d[0] & 0x0f);
            System.arraycopy(response, 0, queued, 1, response.length);
            receiveQueue.add(queued);
            return ok();
        }
        return ok(response);
    }

    // ---------------------------------------------------------------- drive redirection and CMM

    /*
     * The kind of device played is named by the GUID's last two letters: CM (a CMM), PP
     * (Peppercon), PN (Peppercon without KVM), SB (SIMBL), OS (OSA); other GUIDs are of no kind.
     * All but OSA and the unknown serve drive redirection; only the CMM answers the CMM modules'
     * status (OEM command 0x41), from bmc.cmm: each module's state, master, slave or absent.
     */
    final String kind = new String(guid, 14, 2, StandardCharsets.ISO_8859_1);
    final String[] cmmModules = System.getProperty("bmc.cmm", "master,absent").split(",");
    /** The clients holding drive slots 1 and 2. */
    final Socket[] driveSlots = new Socket[2];
    final ServerSocket driveService = Arrays.asList("CM", "PP", "PN", "SB").contains(kind)
            ? new ServerSocket(Integer.getInteger("rc.port", 5900), 5, InetAddress.getByName("127.0.0.1")) : null;
    /** The drive redirection service's TCP port, -1 when this kind has none. */
    public final int drivePort = driveService == null ? -1 : driveService.getLocalPort();
    /** The volume label of the ISO image redirected last. */
    public volatile String volumeLabel;

    void startDriveService() {
        if (driveService == null) {
            return;
        }
        log("drive redirection on 127.0.0.1:" + drivePort);
        new Thread(() -> {
            while (!driveService.isClosed()) {
                try {
                    Socket client = driveService.accept();
                    new Thread(() -> serveDrive(client), "bmc-drive").start();
                } catch (IOException ex) {
                }
            }
        }, "bmc-drive-service").start();
    }

    /**
     * Login (user, password, slot, write support, sector size, sector count), then a read of
     * sector 16, the ISO 9660 primary volume descriptor; the slot is held until the client goes.
     */
    void serveDrive(Socket client) {
        int slot = -1;
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            String name = in.readUTF();
            String pw = in.readUTF();
            int wanted = in.readByte();
            boolean writable = in.readBoolean();
            int sectorSize = in.readInt();
            long sectors = in.readLong();
            String refusal = null;
            synchronized (driveSlots) {
                if (!name.equals(user) || !Arrays.equals(pad16(pw), password)) {
                    refusal = "wrong username or password";
                } else if (wanted < 0 || wanted >= driveSlots.length) {
                    refusal = "no drive slot " + (wanted + 1);
                } else if (driveSlots[wanted] != null) {
                    refusal = "drive slot " + (wanted + 1) + " is in use";
                } else {
                    driveSlots[wanted] = client;
                    slot = wanted;
                }
            }
            if (refusal != null) {
                log("drive redirection refused: " + refusal);
                out.writeByte(1);
                out.writeUTF(refusal);
                return;
            }
            out.writeByte(0);
            log("drive slot " + (slot + 1) + " taken by " + name + ": " + sectors + " sectors of " + sectorSize
                    + " bytes" + (writable ? ", writable" : ""));
            out.writeByte(1);
            out.writeLong(16);
            out.writeInt(1);
            byte[] pvd = new byte[sectorSize];
            if (in.readByte() == 0) {
                in.readFully(pvd);
            }
            if (new String(pvd, 1, 5, StandardCharsets.US_ASCII).equals("CD001")) {
                volumeLabel = new String(pvd, 40, 32, StandardCharsets.US_ASCII).trim();
                log("drive slot " + (slot + 1) + ": ISO volume label " + volumeLabel);
            } else {
                log("drive slot " + (slot + 1) + ": no ISO 9660 volume");
            }
            while (in.read() >= 0) {
            }
        } catch (IOException ex) {
        } finally {
            if (slot >= 0) {
                synchronized (driveSlots) {
                    driveSlots[slot] = null;
                }
                log("drive slot " + (slot + 1) + " released");
            }
        }
    }

    void closeDriveService() {
        try {
            if (driveService != null) {
                driveService.close();
            }
            synchronized (driveSlots) {
                for (Socket client : driveSlots) {
                    if (client != null) {
                        client.close();
                    }
                }
            }
        } catch (IOException ex) {
        }
    }

    /** Two bytes a module: 1 when connected, then 0 for the master, 1 for a slave. */
    byte[] cmmModuleStatus() {
        byte[] r = new byte[2 * cmmModules.length];
        for (int i = 0; i < cmmModules.length; i++) {
            r[2 * i] = (byte) (cmmModules[i].equals("absent") ? 0 : 1);
            r[2 * i + 1] = (byte) (cmmModules[i].equals("slave") ? 1 : 0);
        }
        return ok(r);
    }

    // ---------------------------------------------------------------- virtual media

    /*
     * The AMI kinds' virtual media service, on TCP: a CD and a floppy listener that take only the
     * token handed out last by OEM selector 0x01, then read from the client as the device does (the
     * capacity, the ISO's primary volume descriptor or the floppy's boot sector) and go on reading
     * a few sectors every second while connected. The exchange is the one IUSBRedirSession
     * describes.
     */
    final boolean virtualMedia = kind.equals("AM") || kind.equals("AS");
    final ServerSocket cdListener = virtualMedia ? listen("iusb.cd.port", 5120) : null;
    final ServerSocket floppyListener = virtualMedia ? listen("iusb.floppy.port", 5123) : null;
    /** The virtual media service's TCP ports, -1 when this kind has none. */
    public final int cdPort = virtualMedia ? cdListener.getLocalPort() : -1;
    public final int floppyPort = virtualMedia ? floppyListener.getLocalPort() : -1;

    static ServerSocket listen(String setting, int defaultPort) throws IOException {
        return new ServerSocket(Integer.getInteger(setting, defaultPort), 50, InetAddress.getByName("127.0.0.1"));
    }

    void startVirtualMedia() {
        if (!virtualMedia) {
            return;
        }
        for (ServerSocket listener : new ServerSocket[] { cdListener, floppyListener }) {
            String media = listener == cdListener ? "CD" : "floppy";
            daemon(() -> {
                while (!listener.isClosed()) {
                    try {
                        Socket client = listener.accept();
                        daemon(() -> readMedia(client, media), "bmc-" + media);
                    } catch (IOException ex) {
                        // closed
                    }
                }
            }, "bmc-" + media + "-listener");
        }
        log("virtual media on 127.0.0.1: CD " + cdPort + ", floppy " + floppyPort);
    }

    static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    void closeVirtualMedia() {
        if (!virtualMedia) {
            return;
        }
        try {
            cdListener.close();
            floppyListener.close();
        } catch (IOException ex) {
            log("virtual media: " + ex);
        }
    }

    void readMedia(Socket client, String media) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            byte[] presented = new byte[16];
            in.readFully(presented);
            String current = token;
            if (current == null || !Arrays.equals(presented, current.getBytes(StandardCharsets.US_ASCII))) {
                log(media + ": token refused");
                out.writeByte(1);
                return;
            }
            out.writeByte(0);
            ByteBuffer capacity = ByteBuffer.wrap(request(in, out, 0x25, 0, 0));
            int sectors = capacity.getInt();
            log(media + " connected: " + sectors + " sectors of " + capacity.getInt() + " bytes");
            if (media.equals("CD")) {
                byte[] pvd = request(in, out, 0x28, 16, 1);
                boolean found = pvd[0] == 1 && new String(pvd, 1, 5, StandardCharsets.US_ASCII).equals("CD001");
                log(found ? "ISO volume label: " + new String(pvd, 40, 32, StandardCharsets.US_ASCII).trim()
                        : "CD: no primary volume descriptor at sector 16");
            } else {
                byte[] boot = request(in, out, 0x28, 0, 1);
                log("floppy boot sector: OEM name " + new String(boot, 3, 8, StandardCharsets.US_ASCII).trim()
                        + (boot[510] == 0x55 && boot[511] == (byte) 0xAA ? ", signature 55AA" : ", no signature"));
            }
            for (int sector = 0;; sector = (sector + 8) % sectors) {
                Thread.sleep(1000);
                request(in, out, 0x28, sector, Math.min(8, sectors - sector));
            }
        } catch (IOException | InterruptedException ex) {
            log(media + " disconnected");
        }
    }

    /** One request to the client: opcode, sector, count; the reply's bytes, or an exception when refused. */
    static byte[] request(DataInputStream in, DataOutputStream out, int opcode, int sector, int count) throws IOException {
        out.writeByte(opcode);
        out.writeInt(sector);
        out.writeInt(count);
        out.flush();
        int status = in.readUnsignedByte();
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        if (status != 0) {
            throw new IOException("request " + opcode + " refused");
        }
        return data;
    }

    // ---------------------------------------------------------------- KVM keyboard

    /** The keyboard reports received by the KVM service, 8 bytes each, in order. */
    public final List<byte[]> keyboardReports = Collections.synchronizedList(new ArrayList<>());
    public final int kvmPort;
    ServerSocket kvmServer;
    final List<Socket> kvmClients = Collections.synchronizedList(new ArrayList<>());

    static final String[] MODIFIER_NAMES = { "LCtrl", "LShift", "LAlt", "LWin", "RCtrl", "RShift", "RAlt", "RWin" };
    /** Names of the USB usages 0x28 to 0x65, then of 0x87 to 0x8B. */
    static final String[] USAGE_NAMES = ("Enter Esc Backspace Tab Space - = [ ] \\ # ; ' ` , . / CapsLock"
            + " F1 F2 F3 F4 F5 F6 F7 F8 F9 F10 F11 F12 PrintScreen ScrollLock Pause Insert Home PageUp Delete End"
            + " PageDown Right Left Down Up NumLock KP/ KP* KP- KP+ KPEnter KP1 KP2 KP3 KP4 KP5 KP6 KP7 KP8 KP9 KP0"
            + " KP. NonUS\\ Menu").split(" ");
    static final String[] JAPANESE_NAMES = "Ro Kana Yen Henkan Muhenkan".split(" ");

    /** The KVM service; the port is the setting kvm.port, ephemeral when the IPMI port is (as in tests). */
    int startKvm(int defaultPort) throws IOException {
        kvmServer = new ServerSocket(Integer.getInteger("kvm.port", defaultPort), 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::acceptKvm, "bmc-kvm").start();
        log("KVM keyboard on 127.0.0.1:" + kvmServer.getLocalPort());
        return kvmServer.getLocalPort();
    }

    void acceptKvm() {
        while (!kvmServer.isClosed()) {
            try {
                Socket client = kvmServer.accept();
                kvmClients.add(client);
                new Thread(() -> readKvm(client), "bmc-kvm-client").start();
            } catch (IOException ex) {
                // closed
            }
        }
    }

    /** Each message is a type byte (1, keyboard report), a length byte and that many bytes. */
    void readKvm(Socket client) {
        try (DataInputStream in = new DataInputStream(client.getInputStream())) {
            for (int type; (type = in.read()) >= 0;) {
                byte[] body = new byte[in.readUnsignedByte()];
                in.readFully(body);
                if (type == 1 && body.length == 8) {
                    keyboardReports.add(body);
                    log("KVM keyboard report: " + describeReport(body));
                } else {
                    log("KVM message of type " + type + " ignored");
                }
            }
        } catch (IOException ex) {
            // the client went away, or the stand-in is closing
        }
    }

    static String describeReport(byte[] report) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if ((report[0] >> i & 1) != 0) {
                names.add(MODIFIER_NAMES[i]);
            }
        }
        for (int i = 2; i < 8; i++) {
            int usage = report[i] & 0xff;
            if (usage >= 0x04 && usage <= 0x1D) {
                names.add(String.valueOf((char) ('A' + usage - 0x04)));
            } else if (usage >= 0x1E && usage <= 0x27) {
                names.add(String.valueOf((usage - 0x1D) % 10));
            } else if (usage >= 0x28 && usage <= 0x65) {
                names.add(USAGE_NAMES[usage - 0x28]);
            } else if (usage >= 0x87 && usage <= 0x8B) {
                names.add(JAPANESE_NAMES[usage - 0x87]);
            } else if (usage != 0) {
                names.add(String.format("usage 0x%02X", usage));
            }
        }
        return names.isEmpty() ? "all keys up" : String.join(" + ", names);
    }

    void closeKvm() {
        try {
            kvmServer.close();
            synchronized (kvmClients) {
                for (Socket client : kvmClients) {
                    client.close();
                }
            }
        } catch (IOException ex) {
            log("closing the KVM service: " + ex);
        }
    }

    // ---------------------------------------------------------------- bytes

    static int sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i];
        }
        return s & 0xff;
    }

    static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
    }

    static void writeInt(byte[] b, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }

    static byte[] pad16(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.ISO_8859_1), 16);
    }

    static byte[] hex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
