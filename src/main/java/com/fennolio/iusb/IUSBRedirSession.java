package com.fennolio.iusb;

import com.fennolio.kvm.jviewer.gui.LocaleStrings;
import com.velvera.ipmi.text.MOut;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The CD-ROM and floppy redirections to one device. A started redirection connects to the
 * device's virtual media service, presents the KVM session token, then serves the device's
 * requests from its source on a daemon thread until it is stopped or the program exits. A failed
 * start prints its reason and returns false.
 *
 * The exchange, numbers big-endian: the client sends the 16-byte token and the device answers one
 * byte, 0 when it accepts the token. Each request of the device then is an opcode byte, a 4-byte
 * sector and a 4-byte count; each reply a status byte (0 done), a 4-byte length and that many
 * bytes. A capacity reply holds the sector count and the sector size.
 */
public class IUSBRedirSession {

	/** The device's requests, named after the SCSI commands they stand for. */
	public static final int READ_CAPACITY = 0x25;
	public static final int READ_10 = 0x28;

	// ZH_StringTable's 6_x messages come in one block for each kind of start, beginning at these
	// numbers, in this order: invalid IP address, invalid source, previous session still open,
	// failed to start, unsupported on this platform.
	private static final int CDROM_MESSAGES = 1;
	private static final int CD_IMAGE_MESSAGES = 8;
	private static final int FLOPPY_MESSAGES = 14;
	private static final int FLOPPY_IMAGE_MESSAGES = 21;

	private final Redirection cdrom = new Redirection("iusb.cd.port", 5120, 2048, "4_%d_CDROMREDIR");
	private final Redirection floppy = new Redirection("iusb.floppy.port", 5123, 512, "5_%d_FLOPPYREDIR");

	public boolean simpleStartCDROMRedir(String ip, String token, String drive) {
		return cdrom.start(ip, token, drive, true, CDROM_MESSAGES);
	}

	public boolean simpleStartISORedir(String ip, String token, String filename) {
		return cdrom.start(ip, token, filename, false, CD_IMAGE_MESSAGES);
	}

	public boolean simpleStartFloppyRedir(String ip, String token, String drive) {
		return floppy.start(ip, token, drive, true, FLOPPY_MESSAGES);
	}

	public boolean simpleStartFloppyImageRedir(String ip, String token, String filename) {
		return floppy.start(ip, token, filename, false, FLOPPY_IMAGE_MESSAGES);
	}

	public void StopCDROMRedir() throws InterruptedException {
		cdrom.stop();
	}

	public void StopFloppyRedir() throws InterruptedException {
		floppy.stop();
	}

	/**
	 * 0 not connected, 1 connected, 2 transferring (serving a request).
	 */
	public int getCDROMRedirStatus() {
		return cdrom.status;
	}

	public String getCDROMSource() {
		return cdrom.source;
	}

	/**
	 * The bytes the device has read so far, in KB.
	 */
	public long getCDROMReadBytes() {
		return cdrom.readBytes / 1024;
	}

	public int getFloppyRedirStatus() {
		return floppy.status;
	}

	public String getFloppySource() {
		return floppy.source;
	}

	public long getFloppyReadBytes() {
		return floppy.readBytes / 1024;
	}

	private static String message(int block, int offset) {
		return LocaleStrings.GetString("6_" + (block + offset) + "_IUSBREDIR");
	}

	/**
	 * One redirection: its source, its connection and the thread serving the device.
	 */
	private static class Redirection implements Runnable {
		private final String portSetting;
		private final int defaultPort;
		private final int sectorSize;
		private final String deviceMessages;
		private volatile int status;
		private volatile String source = "n/a";
		private volatile long readBytes;
		private volatile Thread thread;
		private RandomAccessFile file;
		private long sectors;
		private Socket socket;

		Redirection(String portSetting, int defaultPort, int sectorSize, String deviceMessages) {
			this.portSetting = portSetting;
			this.defaultPort = defaultPort;
			this.sectorSize = sectorSize;
			this.deviceMessages = deviceMessages;
		}

		boolean start(String ip, String token, String source, boolean drive, int block) {
			if (drive && !System.getProperty("os.name").startsWith("Windows")) {
				return fail(message(block, 4));
			}
			if (drive ? !source.matches("[A-Z]:?") : !new File(source).isFile()) {
				return fail(message(block, 1));
			}
			if (status != 0) {
				return fail(message(block, 2));
			}
			try {
				// A drive is read raw; its size is that of the file system on it.
				String root = source.charAt(0) + ":";
				file = new RandomAccessFile(drive ? "\\\\.\\" + root : source, "r");
				sectors = drive ? new File(root + File.separator).getTotalSpace() / sectorSize
						: (file.length() + sectorSize - 1) / sectorSize;
			} catch (IOException ex) {
				return fail(deviceMessage(7));
			}
			String reason;
			try {
				socket = new Socket(ip, Integer.getInteger(portSetting, defaultPort));
				socket.getOutputStream().write(Arrays.copyOf(token == null ? new byte[0] : token.getBytes(), 16));
				reason = socket.getInputStream().read() == 0 ? null : deviceMessage(11);
			} catch (UnknownHostException ex) {
				reason = message(block, 0);
			} catch (IOException ex) {
				reason = message(block, 3) + ": " + ex.getMessage();
			}
			if (reason != null) {
				close();
				return fail(reason);
			}
			this.source = source;
			readBytes = 0;
			status = 1;
			thread = new Thread(this, "iusb " + source);
			thread.setDaemon(true);
			thread.start();
			return true;
		}

		private String deviceMessage(int number) {
			return LocaleStrings.GetString(String.format(deviceMessages, number));
		}

		private static boolean fail(String reason) {
			MOut.println(reason);
			return false;
		}

		private void close() {
			try {
				if (socket != null) {
					socket.close();
				}
				if (file != null) {
					file.close();
				}
			} catch (IOException ex) {
				MOut.println(deviceMessage(2) + ex.getMessage());
			}
		}

		/**
		 * Closing the connection and the source ends the serving thread, which is waited for.
		 */
		void stop() throws InterruptedException {
			Thread running = thread;
			if (running != null) {
				close();
				running.join();
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					int opcode = in.readUnsignedByte();
					long sector = in.readInt() & 0xFFFFFFFFL;
					int count = in.readInt();
					status = 2;
					byte[] data = null;
					if (opcode == READ_CAPACITY) {
						data = ByteBuffer.allocate(8).putInt((int) sectors).putInt(sectorSize).array();
					} else if (opcode == READ_10 && count >= 0 && sector + count <= sectors) {
						data = new byte[count * sectorSize];
						file.seek(sector * sectorSize);
						file.read(data);
						readBytes += data.length;
					}
					out.writeByte(data == null ? 1 : 0);
					out.writeInt(data == null ? 0 : data.length);
					out.write(data == null ? new byte[0] : data);
					out.flush();
					status = 1;
				}
			} catch (IOException ex) {
				// Only a stop closes the socket on this side.
				if (!socket.isClosed()) {
					MOut.println(LocaleStrings.GetString("8_5_PACKETMAST"));
				}
			}
			close();
			source = "n/a";
			thread = null;
			status = 0;
		}
	}
}
