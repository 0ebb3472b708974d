package nn.pp.drvredir;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;

import nn.pp.rc.RFBProfile;

/**
 * Redirects one medium, chosen by a subclass, to a drive slot of the device. connect reaches the
 * device's remote console service over TCP at the profile's host and port, logs in and claims the
 * slot, then serves the device's requests on a daemon thread until either side closes.
 *
 * The wire, in DataOutputStream form:
 * - login, to the device: username (UTF), password (UTF), slot (byte, 0-based), write support
 *   (boolean), sector size (int), sector count (long);
 * - its answer: 0 when the slot is ours, else a non-zero byte and the reason (UTF);
 * - then each request of the device: operation (byte, READ or WRITE), first sector (long), sector
 *   count (int) and, for a write, the sectors; answered by 0 and, for a read, the sectors, or by a
 *   non-zero byte when it cannot be done.
 */
public abstract class ConnectionHandlerLite {

    static final int READ = 1;
    static final int WRITE = 2;

    protected RFBProfile profile;
    protected PrintStream log;
    protected int slot;
    protected RandomAccessFile medium;
    protected int sectorSize;
    protected long sectorCount;
    protected boolean writeSupport;

    protected ConnectionHandlerLite(RFBProfile profile, PrintStream log, int slot) {
        this.profile = profile;
        this.log = log;
        this.slot = slot;
    }

    public void connect() throws IOException {
        Socket socket = null;
        try {
            socket = new Socket(profile.remoteHost, profile.remotePort);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(profile.username);
            out.writeUTF(profile.password);
            out.writeByte(slot);
            out.writeBoolean(writeSupport);
            out.writeInt(sectorSize);
            out.writeLong(sectorCount);
            out.flush();
            if (in.readByte() != 0) {
                throw new IOException("Drive redirection refused: " + in.readUTF());
            }
            Socket connection = socket;
            Thread thread = new Thread(() -> serve(connection, in, out), "drive redirection " + (slot + 1));
            thread.setDaemon(true);
            thread.start();
        } catch (IOException ex) {
            medium.close();
            if (socket != null) {
                socket.close();
            }
            throw ex;
        }
    }

    void serve(Socket socket, DataInputStream in, DataOutputStream out) {
        try {
            while (true) {
                int operation = in.readByte();
                long sector = in.readLong();
                byte[] sectors = new byte[in.readInt() * sectorSize];
                if (operation == WRITE) {
                    in.readFully(sectors);
                }
                if (transfer(operation, sector, sectors)) {
                    out.writeByte(0);
                    if (operation == READ) {
                        out.write(sectors);
                    }
                } else {
                    out.writeByte(1);
                }
                out.flush();
            }
        } catch (IOException ex) {
            log.println("Drive redirection of slot " + (slot + 1) + " stopped");
        } finally {
            try {
                socket.close();
                medium.close();
            } catch (IOException ex) {
            }
        }
    }

    boolean transfer(int operation, long sector, byte[] sectors) {
        if (sector < 0 || sector + sectors.length / sectorSize > sectorCount
                || !(operation == READ || operation == WRITE && writeSupport)) {
            return false;
        }
        try {
            medium.seek(sector * sectorSize);
            if (operation == READ) {
                medium.readFully(sectors);
            } else {
                medium.write(sectors);
            }
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
