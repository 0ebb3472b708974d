/*
 * Runs the library's IPMI LAN commands against a BMCStandIn that is started on a free port before
 * each test and closed after. The library reaches it through the ipmi.port property. open starts a
 * session for a command object and keeps it, so that stopBMC closes the session before the BMC.
 * The cases cover SDR repository reads and edits, the AMI OEM token and mouse mode, IPMB bridging,
 * a wrong password and an absent BMC.
 */
package com.velvera.ipmi;

import static org.junit.Assert.*;

import bmc.BMCStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The LAN jobs of the library against the BMC stand-in, started in-process.
 */
public class IPMILanTest {

	private BMCStandIn bmc;
	private ISessionController session;

	@Before
	public void startBMC() throws Exception {
		// Port 0 lets the BMC take a free port, which is then handed to the library.
		bmc = new BMCStandIn(0);
		System.setProperty("ipmi.port", String.valueOf(bmc.port));
	}

	@After
	public void stopBMC() {
		if (session != null) {
			session.closeSession();
		}
		bmc.close();
	}

	private IPMIInterfaceConfig config(String password) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("127.0.0.1");
		config.setUserName("ADMIN");
		config.setPassword(password);
		config.setTimeout(1);
		return config;
	}

	private <T extends IPMICommand> T open(T command) {
		session = SessionControllerFactory.createSessionController(config("ADMIN"), command);
		assertNotNull(session);
		return command;
	}

	@Test
	public void listsEverySensorWithReadingUnitAndLimits() throws Exception {
		IPMISDRCommand sdrCommand = open(new IPMISDRCommand(null));
		SDRInfo info = sdrCommand.getSDRRepositoryInfoModal();
		assertEquals(5, info.getRecordCount());

		ArrayList list = sdrCommand.getSDRs(info.getRecordCount());
		assertEquals(4, list.size());
		SDRRecord volts = (SDRRecord) list.get(1);
		assertEquals("12V", volts.getSensorName());
		assertEquals("Volts", volts.getUnit());
		// The raw reading is masked with 0xff so it is converted as an unsigned byte.
		assertEquals("12.06", volts.doubleToString(volts.calSensorReading(sdrCommand.getSensorReading(volts.getSensorNumber()) & 0xff)));
		assertEquals("10.80", volts.doubleToString(volts.getLowLimit()));
		assertEquals("13.20", volts.doubleToString(volts.getHiLimit()));
		assertEquals("FAN1", SDRRecord.sensorNumberToSensorName.get(3));
		assertArrayEquals(new byte[] { 0, (byte) 0xC0, 1, 0 }, sdrCommand.getFullSensorValue((byte) 4));

		// the walk under one reservation reads the same records
		assertEquals(4, sdrCommand.getCurrentSDR(info.getRecordCount()).size());
		// A sensor number the BMC does not have gives -1.
		assertEquals(-1, sdrCommand.getSensorReading((byte) 0x77));
	}

	@Test
	public void deletesAddsAndClearsRecords() throws Exception {
		IPMISDRCommand sdrCommand = open(new IPMISDRCommand(null));
		assertTrue(sdrCommand.deleteSDR(3));
		assertFalse("a deleted record is gone", sdrCommand.deleteSDR(3));
		assertEquals(4, sdrCommand.getSDRRepositoryInfoModal().getRecordCount());

		// A 5-byte header followed by 47 bytes of body: byte 4 holds that body length, 47, and the
		// four name bytes start at 48, after the byte at 47.
		byte[] record = new byte[5 + 43 + 4];
		record[2] = 0x51;
		record[3] = 0x01;
		record[4] = (byte) (record.length - 5);
		record[7] = 0x09;
		record[24] = 2;
		record[47] = (byte) 0xC4;
		System.arraycopy("FAN2".getBytes(), 0, record, 48, 4);
		assertTrue(sdrCommand.addSDR(record));
		// A 5-byte array whose length does not match a full record is refused.
		assertFalse("a record of the wrong length", sdrCommand.addSDR(new byte[] { 0, 0, 0x51, 1, 9 }));
		ArrayList list = sdrCommand.getSDRs(5);
		assertEquals("FAN2", ((SDRRecord) list.get(list.size() - 1)).getSensorName());

		assertTrue(sdrCommand.clearSDR());
		assertEquals(0, sdrCommand.getSDRRepositoryInfoModal().getRecordCount());
		// Deleting under a made-up reservation ID must fail with completion code 0xC5.
		assertEquals("a stale reservation", (byte) 0xC5, sdrCommand.deleteSDRCommand(new byte[] { 0x7f, 0x7f }, new byte[] { 1, 0 }).completionCode);
	}

	@Test
	public void givesATokenAndKeepsTheMouseMode() throws Exception {
		IPMIAMIOEMCommand oem = open(new IPMIAMIOEMCommand(null));
		String token = oem.getKVMSessionToken();
		assertEquals(16, token.length());
		assertEquals(bmc.token, token);
		// Each request is expected to give a new token.
		assertNotEquals(token, oem.getKVMSessionToken());
		// User and address are zero-padded to 16 bytes; the BMC records whom the token was asked
		// for.
		oem.getKVMSessionTokenCommand(Arrays.copyOf("root".getBytes(), 16), Arrays.copyOf("127.0.0.1".getBytes(), 16));
		assertEquals("root@127.0.0.1", bmc.tokenFor);

		assertTrue(oem.setMouseMode(IPMIAMIOEMCommand.AMI_MOUSE_MODE_RELATIVE));
		assertEquals(IPMIAMIOEMCommand.AMI_MOUSE_MODE_RELATIVE, oem.getMouseMode());
		try {
			oem.setMouseMode((byte) 9);
			fail("the BMC refuses an unknown mode");
		} catch (IPMIException ex) {
		}
	}

	@Test
	public void bridgesToTheSatelliteController() {
		IPMIGlobalCommand global = open(new IPMIGlobalCommand(null));
		// Wraps the session's interface in an IPMB, so the global command's requests are bridged
		// to address 0x22.
		IPMB ipmb = new IPMB(global.getIPMIInterface());
		global.setIPMIInterface(ipmb);
		assertEquals(0x22, global.getDevice().deviceID);
		assertEquals("No error", global.getSelfTestResult().toString());

		// the BMC has no OEM form: it answers 0xC1 and the standard path is taken
		ipmb.setIpmbType(IPMB.IPMB_TYPE_CMM_OEM);
		assertEquals(0x22, global.getDevice().deviceID);

		IPMIMessage request = new IPMIMessage();
		request.setCommandAndData((byte) 0x18, (byte) 0x01, new byte[0]);
		request.rsSA = 0x22;
		request.checkSum1 = request.calcCheckSum1();
		// sendOrg sends the request and returns what the message queue holds; the test checks its
		// completion code and where the device ID sits.
		IPMIMessage queued = ipmb.sendOrg(request);
		assertEquals(0, queued.completionCode);
		assertEquals("the device ID, behind the channel byte and the IPMB header", 0x22, queued.data[8]);
		assertEquals("and is cleared after", (byte) 0x80, ipmb.ipmiMessagingCommand.getMessageCommand().completionCode);

		ipmb.setIpmbType(IPMB.IPMB_TYPE_STANDARD);
		ipmb.setAddress((byte) 0x40);
		assertNull("nothing answers at 0x40", global.getDevice());
	}

	@Test
	public void refusesAWrongPasswordAndGivesNullWhenNothingAnswers() {
		// A wrong password gives no session controller.
		assertNull(IPMIVersion.getSessionController(null).startup(config("wrong")));
		assertEquals(16, IPMIMessagingCommand.getSystemGUIDByIP("127.0.0.1").length);
		// Once the BMC is closed, the GUID lookup and session creation are both expected to give
		// null.
		bmc.close();
		assertNull(IPMIMessagingCommand.getSystemGUIDByIP("127.0.0.1"));
		assertNull(SessionControllerFactory.createSessionController(config("ADMIN"), new IPMISDRCommand(null)));
	}
}
