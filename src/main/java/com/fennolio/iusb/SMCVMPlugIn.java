/*
 * Provides the "vmw" shell command, which redirects a local image file or drive to the virtual
 * floppy or virtual CD of a remote IPMI device. execute first checks that the device supports
 * virtual media, then matches the first parameter case-insensitively. Start subcommands get a
 * session token with the configured IP, user name and password, and pass it to a redirection
 * session that the SMCVMManager singleton gives out for that IP. Stop and status subcommands use
 * sessions from the same manager; status walks its hosts map. The command works in shell mode
 * only, not CLI mode.
 */
package com.fennolio.iusb;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.CommandPlugIn;
import com.velvera.ipmi.text.MOut;

import java.util.Iterator;

public class SMCVMPlugIn extends CommandPlugIn {
	@Override
	public String getAlternateValue() {
		return null;
	}

	@Override
	public String getComment() {
		return "SIMSOW Virtual Media";
	}

	@Override
	public String getName() {
		return "vmw";
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// Offered for tab completion; execute also accepts "st" as a short form of status, which
		// this list leaves out.
		return new String[] { "floppy", "usbkey", "iso", "cd", "stopFloppy", "stopUsbkey", "stopCD", "stopISO", "status" };
	}

	@Override
	public String getValue() {
		return "vmw";
	}

	@Override
	public boolean isSupportCLIMode() {
		return false;
	}

	@Override
	public boolean isSupportShellMode() {
		return true;
	}

	public static void main(String[] args) {
	}

	@Override
	public void execute() throws Exception {

		// The support check runs before the parameters are looked at, so an unsupported device
		// never sees the usage text.
		if (!isVirtualMediaSupported()) {
			printSlaveCMMUnavailableMessage();
			return;
		}

		if (parameters == null || parameters.length == 0) {
			usage();
			return;
		}

		String subCommand = parameters[0];

		// Each start subcommand needs a second parameter (a path or a drive letter), and a missing
		// one prints usage; any parameters after the second are ignored.
		if (subCommand.equalsIgnoreCase("floppy")) {
			if (parameters.length < 2) {
				usage();
				return;
			}
			setFloppy(parameters[1]);
			return;
		}
		if (subCommand.equalsIgnoreCase("usbkey")) {
			if (parameters.length < 2) {
				usage();
				return;
			}
			setUSBKey(parameters[1]);
			return;

		}
		if (subCommand.equalsIgnoreCase("iso")) {
			if (parameters.length < 2) {
				usage();
				return;
			}
			setISO(parameters[1]);
			return;
		}
		if (subCommand.equalsIgnoreCase("cd")) { // CD-ROM
			if (parameters.length < 2) {
				usage();
				return;
			}
			setCD(parameters[1]);
			return;
		}
		if (subCommand.equalsIgnoreCase("stopFloppy")) {
			stopFloppy();
			return;
		}
		// A USB key is started through the floppy redirection (see setUSBKey), so stopping it
		// stops the floppy redirection.
		if (subCommand.equalsIgnoreCase("stopUsbkey")) {
			stopFloppy();
			return;
		}
		if (subCommand.equalsIgnoreCase("stopCD")) {
			stopCD();
			return;
		}
		// Stopping an ISO ends the CD-ROM redirection, exactly as stopCD does.
		if (subCommand.equalsIgnoreCase("stopISO")) {
			stopCD();
			return;
		}
		// Errors from the status display are printed here, while errors from the other subcommands
		// are thrown out of execute.
		if (subCommand.equalsIgnoreCase("status") || subCommand.equalsIgnoreCase("st")) {
			try {
				showStatus();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}
		usage();
	}

	/**
	 * return true if the target's system GUID is an AMI or AMI SIMBL GUID,
	 * false otherwise
	 */
	public boolean isVirtualMediaSupported() {
		// The GUID is fetched from the device on every call, and a null reply counts as
		// unsupported.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
		if (guid == null) {
			return false;
		}
		if (IPMIMessagingCommand.isAMIGUID(guid)) {
			return true;
		}
		if (IPMIMessagingCommand.isAMISIMBLGUID(guid)) {
			return true;
		}
		return false;
	}

	public void printSlaveCMMUnavailableMessage() {
		MOut.println("This function is unavailable for this device");
	}

	public void usage() {
		MOut.printf("Available commands:\n");
		MOut.printf("%-25s \t %-20s \n", "vmw floppy <image file>", "Floppy image as virtual media");
		MOut.printf("%-25s \t %-20s \n", "vmw usbkey <drive letter>", "USB key as virutal media");
		MOut.printf("%-25s \t %-20s \n", "vmw iso    <ISO file>", "ISO file as virtual media");
		MOut.printf("%-25s \t %-20s \n", "vmw cd     <drive letter>", "CD/DVD drive as virutal media");
		MOut.printf("%-25s \t %-20s \n", "vmw stopFloppy", "Stop connected floppy");
		MOut.printf("%-25s \t %-20s \n", "vmw stopUsbkey", "Stop connected USBKey");
		MOut.printf("%-25s \t %-20s \n", "vmw stopISO", "Stop connected ISO");
		MOut.printf("%-25s \t %-20s \n", "vmw stopCD", "Stop connected CD/DVD");
		MOut.printf("%-25s \t %-20s \n", "vmw status(st)", "Virtual Media status");
		MOut.println("Note:");
		MOut.println("1: These virtual media functions are dediated for SIMSOW series IPMI device");
		MOut.println("2: If your path include space, please place double quote");
		MOut.println("   at begin and end of < file>");
		MOut.println("3: The drive redirection will stop once you quit shell mode");
	}

	/**
	 * Returns whatever session the manager supplies for the configured IP; stop and status depend
	 * on the manager knowing which session serves that IP.
	 */
	private IUSBRedirSession getIUSBRedirSession() {

		String ip = this.config.getIp();

		return SMCVMManager.getInstance().createIUSBRedirSession(ip);
	}

	private String getToken() throws Exception {
		String ip = this.config.getIp();
		String id = this.config.getUserName();
		String pw = this.config.getPassword();
		// Any failure to get the token is thrown, so the start methods stop before any redirection
		// begins.
		return SMCVMManager.getInstance().helpGetKVMSessionToken(ip, id, pw);
	}

	public void setFloppy(String filename) throws Exception {
		MOut.printf("Connecting ...");
		String token = getToken();
		boolean result = getIUSBRedirSession().simpleStartFloppyImageRedir(this.config.getIp(), token, filename);
		// "Connecting ..." has no newline, so a false result leaves that line unfinished and
		// prints nothing more.
		if (result)
			MOut.println("Done");
	}

	public void setUSBKey(String drive) throws Exception {
		// The drive letter is upper-cased before it is passed on, e.g. "e" becomes "E".
		drive = drive.toUpperCase();
		MOut.printf("Connecting ...");
		String token = getToken();
		boolean result = getIUSBRedirSession().simpleStartFloppyRedir(this.config.getIp(), token, drive);
		if (result)
			MOut.println("Done");
	}

	public void setISO(String filename) throws Exception {
		MOut.printf("Connecting ...");
		String token = getToken();
		boolean result = getIUSBRedirSession().simpleStartISORedir(this.config.getIp(), token, filename);
		if (result)
			MOut.println("Done");
	}

	public void setCD(String drive) throws Exception {
		drive = drive.toUpperCase();
		MOut.printf("Connecting ...");
		String token = getToken();
		boolean result = getIUSBRedirSession().simpleStartCDROMRedir(this.config.getIp(), token, drive);
		if (result)
			MOut.println("Done");
	}

	/**
	 * No result is checked here, so "Done" is printed whenever the stop call returns without
	 * throwing.
	 */
	public void stopFloppy() throws Exception {
		MOut.printf("Disconnecting ...");
		getIUSBRedirSession().StopFloppyRedir();
		MOut.println("Done");
	}

	public void stopCD() throws Exception {
		MOut.printf("Disconnecting ...");
		getIUSBRedirSession().StopCDROMRedir();
		MOut.println("Done");
	}

	public void showStatus() {
		// For an empty map this prints "empty", and the loop below then runs zero times.
		if (SMCVMManager.getInstance().hosts.size() == 0)
			MOut.println("empty");

		Iterator iter = SMCVMManager.getInstance().hosts.keySet().iterator();
		while (iter.hasNext()) {
			String ip = (String) iter.next();
			IUSBRedirSession iUSBRedirSession = SMCVMManager.getInstance().hosts.get(ip);
			showStatus(ip, iUSBRedirSession);
		}
	}

	/**
	 * Status codes map as 0 not connected, 1 connected, 2 transferring; code 0 also replaces the
	 * read count with "n/a", and any other code leaves the status text empty.
	 */
	private void showStatus(String ip, IUSBRedirSession iUSBRedirSession) {
		String fdRead = iUSBRedirSession.getFloppyReadBytes() + "KB";
		String fdSource = iUSBRedirSession.getFloppySource();
		String fdStatus = "";
		switch (iUSBRedirSession.getFloppyRedirStatus()) {
		case 0:
			fdStatus = "Not Connected";
			fdRead = "n/a";
			break;
		case 1:
			fdStatus = "Connected";
			break;
		case 2:
			fdStatus = "Transfering";
			break;
		}

		String cdRead = iUSBRedirSession.getCDROMReadBytes() + "KB";
		String cdSource = iUSBRedirSession.getCDROMSource();
		String cdStatus = "";
		switch (iUSBRedirSession.getCDROMRedirStatus()) {
		case 0:
			cdStatus = "Not Connected";
			cdRead = "n/a";
			break;
		case 1:
			cdStatus = "Connected";
			break;
		case 2:
			cdStatus = "Transfering";
			break;
		}

		MOut.println("\nIP           : " + ip);
		MOut.println("Target Drive : Virtual Floppy");
		MOut.println("Read Bytes   : " + fdRead);
		MOut.println("Status       : " + fdStatus);
		MOut.println("Connected to : " + fdSource);
		MOut.println("");
		MOut.println("Target Drive : Virtual CD");
		MOut.println("Read Bytes   : " + cdRead);
		MOut.println("Status       : " + cdStatus);
		MOut.println("Connected to : " + cdSource);

	}
}
