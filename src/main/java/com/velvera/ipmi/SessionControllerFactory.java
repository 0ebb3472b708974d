package com.velvera.ipmi;

public class SessionControllerFactory {

	/**
	 * Opens a session and hands its interface to command. Returns null when no session can be had.
	 */
	public static ISessionController createSessionController(IPMIInterfaceConfig config, IPMICommand command) {
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIInterface ipmiInterface = sessionController.startup(config);
		if (ipmiInterface == null) {
			return null;
		}
		command.setIPMIInterface(ipmiInterface);
		return sessionController;
	}
}
