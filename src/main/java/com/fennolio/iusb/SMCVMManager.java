package com.fennolio.iusb;

import com.velvera.ipmi.IPMIAMIOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one IUSBRedirSession for each device IP, for as long as the program runs, and gets the
 * KVM session tokens that the redirections present.
 */
public class SMCVMManager {

	private static final SMCVMManager instance = new SMCVMManager();

	public final Map<String, IUSBRedirSession> hosts = new LinkedHashMap<String, IUSBRedirSession>();

	public static SMCVMManager getInstance() {
		return instance;
	}

	/**
	 * Returns the session held for ip, made and kept on first use.
	 */
	public IUSBRedirSession createIUSBRedirSession(String ip) {
		IUSBRedirSession iUSBRedirSession = hosts.get(ip);
		if (iUSBRedirSession == null) {
			iUSBRedirSession = new IUSBRedirSession();
			hosts.put(ip, iUSBRedirSession);
		}
		return iUSBRedirSession;
	}

	/**
	 * Logs in to ip as id with password pw, asks for a KVM session token and logs out. Throws when
	 * no session can be opened; returns null when the device hands out no token.
	 */
	public String helpGetKVMSessionToken(String ip, String id, String pw) throws IPMIException {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(id);
		config.setPassword(pw);
		IPMIAMIOEMCommand ipmiAMIOEMCommand = new IPMIAMIOEMCommand(null);
		ISessionController sessionController = SessionControllerFactory.createSessionController(config, ipmiAMIOEMCommand);
		if (sessionController == null) {
			throw new IPMIException("Cannot log in to " + ip + " as " + id);
		}
		try {
			return ipmiAMIOEMCommand.getKVMSessionToken();
		} finally {
			sessionController.closeSession();
		}
	}
}
