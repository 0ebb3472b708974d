/*
 * Runs an IPMI v1.5 LAN session over a UDP socket. initialize opens the socket, startup logs in
 * with four App netFn requests sent through request and send, and closeSession sends a last
 * request carrying the session ID and closes the socket. send and authCode read the session ID,
 * session sequence, auth type and padded password on every packet, and startup changes them
 * between its requests, so each request goes out under the state the earlier replies left.
 */
package com.velvera.ipmi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * An IPMI v1.5 LAN session over RMCP/UDP. Before startup, or without it, messages go outside a
 * session (authentication type none, session ID 0).
 */
public class RMCP implements ISessionController, IPMIInterface {

	/**
	 * Auth type codes, also used as bit positions in the first reply's auth type byte.
	 */
	private static final byte AUTH_NONE = 0x00;
	private static final byte AUTH_MD5 = 0x02;
	private static final byte AUTH_PASSWORD = 0x04;

	private DatagramSocket socket;
	private InetSocketAddress bmc;
	private int timeout;

	private byte authType = AUTH_NONE;
	private int sessionID;
	private int sessionSeq;
	private byte[] password = new byte[16];
	private int rqSeq;

	public IPMIInterface startup(IPMIInterfaceConfig config) {
		initialize(config);
		if (socket == null) {
			return null;
		}
		byte[] userName = new byte[16];
		byte[] user = config.getUserName().getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(user, 0, userName, 0, Math.min(16, user.length));
		byte[] pw = config.getPassword().getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(pw, 0, password, 0, Math.min(16, pw.length));

		byte[] data = request((byte) 0x38, new byte[] { 0x0E, config.getPrivilege() });
		if (data == null) {
			return fail();
		}
		// MD5 wins over password, which wins over none: a byte of 0x14 has both bits 0x04 and 0x10
		// set and picks MD5.
		byte type = (data[1] & (1 << AUTH_MD5)) != 0 ? AUTH_MD5
				: (data[1] & (1 << AUTH_PASSWORD)) != 0 ? AUTH_PASSWORD : AUTH_NONE;

		byte[] challengeRequest = new byte[17];
		challengeRequest[0] = type;
		System.arraycopy(userName, 0, challengeRequest, 1, 16);
		data = request((byte) 0x39, challengeRequest);
		if (data == null) {
			return fail();
		}
		// authType changes only after this reply, so the challenge request went without auth and
		// the next request goes under the chosen type and this session ID.
		sessionID = readInt(data, 0);
		authType = type;

		byte[] activateRequest = new byte[22];
		activateRequest[0] = type;
		activateRequest[1] = config.getPrivilege();
		System.arraycopy(data, 4, activateRequest, 2, 16);
		writeInt(activateRequest, 18, new Random().nextInt() | 1);
		data = request((byte) 0x3A, activateRequest);
		if (data == null) {
			return fail();
		}
		// Once sessionSeq is nonzero, send counts it up for each packet.
		sessionID = readInt(data, 1);
		sessionSeq = readInt(data, 5);

		if (request((byte) 0x3B, new byte[] { config.getPrivilege() }) == null) {
			// Unlike fail, the session ID is kept, so closeSession sends its closing request.
			closeSession();
			return null;
		}
		return this;
	}

	private IPMIInterface fail() {
		sessionID = 0;
		closeSession();
		return null;
	}

	/**
	 * Sends an App netFn session command and returns its reply data, or null after posting why.
	 */
	private byte[] request(byte command, byte[] data) {
		IPMIMessage message = new IPMIMessage();
		message.setCommandAndData((byte) 0x18, command, data);
		IPMIMessage reply = send(message);
		if (reply != null && reply.completionCode != 0) {
			MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(reply.completionCode));
		}
		// A lost reply gives null without posting anything.
		return reply == null || reply.completionCode != 0 ? null : reply.data;
	}

	public void closeSession() {
		if (socket == null) {
			return;
		}
		if (sessionID != 0) {
			byte[] data = new byte[4];
			writeInt(data, 0, sessionID);
			request((byte) 0x3C, data);
		}
		socket.close();
		socket = null;
	}

	public void drop(IIPMIMessage ipmiMessage) {
	}

	public void initialize(IPMIInterfaceConfig config) {
		try {
			bmc = new InetSocketAddress(config.getIp(), config.getPort());
			timeout = config.getTimeout() * 1000;
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
		} catch (IOException ex) {
			MessageCenter.getInstance().put(this, ex.toString());
		}
	}

	/**
	 * Sends the message in the session and waits up to the timeout for the reply with its
	 * sequence number and command.
	 */
	public IPMIMessage send(IIPMIMessage ipmiMessage) {
		IPMIMessage message = (IPMIMessage) ipmiMessage;
		// Counts 1 to 63 and wraps, since (63 + 1) & 0x3f is 0. The count fills the top six bits
		// and keeps the caller's LUN, so 5 with LUN 0 gives 0x14.
		rqSeq = (rqSeq + 1) & 0x3f;
		message.rqSeqLun = (byte) (rqSeq << 2 | (message.rqSeqLun & 0x03));
		byte[] msg = message.raw();
		// Counted before packing, so the header and the MD5 code both carry the new value.
		if (sessionSeq != 0) {
			sessionSeq++;
		}
		int authLength = authType == AUTH_NONE ? 0 : 16;
		// Layout: four RMCP header bytes, auth type, sequence, session ID, a 16-byte auth code
		// unless the type is none, the length byte, then the message. A 7-byte message makes 21
		// bytes, or 37 with auth.
		byte[] packet = new byte[14 + authLength + msg.length];
		packet[0] = 0x06;
		packet[2] = (byte) 0xFF;
		packet[3] = 0x07;
		packet[4] = authType;
		writeInt(packet, 5, sessionSeq);
		writeInt(packet, 9, sessionID);
		if (authLength > 0) {
			System.arraycopy(authCode(msg), 0, packet, 13, 16);
		}
		packet[13 + authLength] = (byte) msg.length;
		System.arraycopy(msg, 0, packet, 14 + authLength, msg.length);
		try {
			socket.send(new DatagramPacket(packet, packet.length, bmc));
		} catch (IOException ex) {
			return null;
		}
		// Replies with another sequence or command are read and dropped until the deadline passes.
		long deadline = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < deadline) {
			IPMIMessage reply = receive();
			if (reply != null && reply.rqSeqLun >> 2 == message.rqSeqLun >> 2 && reply.command == message.command) {
				return reply;
			}
		}
		return null;
	}

	/**
	 * Reads one packet and returns the message in it, or null on a timeout or a packet that is no
	 * IPMI message.
	 */
	public IPMIMessage receive() {
		byte[] buffer = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			socket.receive(packet);
		} catch (IOException ex) {
			return null;
		}
		int length = packet.getLength();
		if (length < 14 || buffer[3] != 0x07) {
			return null;
		}
		// Position of the length byte: 13, or 29 when a 16-byte auth code precedes it.
		int offset = buffer[4] == AUTH_NONE ? 13 : 29;
		if (offset >= length) {
			return null;
		}
		// Trusts the length byte only as far as bytes arrived: a byte of 40 with 30 bytes received
		// and no auth reads 16.
		return IPMIMessage.fromResponse(buffer, offset + 1, Math.min(buffer[offset] & 0xff, length - offset - 1));
	}

	private byte[] authCode(byte[] msg) {
		// Password type sends the padded password itself as the code.
		if (authType == AUTH_PASSWORD) {
			return password;
		}
		try {
			// Otherwise MD5 over password, session ID, message, session sequence and password
			// again, with integers least significant byte first.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] number = new byte[4];
			md5.update(password);
			writeInt(number, 0, sessionID);
			md5.update(number);
			md5.update(msg);
			writeInt(number, 0, sessionSeq);
			md5.update(number);
			md5.update(password);
			return md5.digest();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static int readInt(byte[] bytes, int offset) {
		return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16
				| (bytes[offset + 3] & 0xff) << 24;
	}

	private static void writeInt(byte[] bytes, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			bytes[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
