package com.velvera.ipmi.blade;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * A blade system read through its CMM. getData opens a session with the config's credentials,
 * runs the queries that are enabled and closes the session; the CMM modules' query is the one
 * written here.
 */
public class BladeSystemEntity {

	private IPMIInterfaceConfig config;
	private CMMModuleEntity[] cmmModules;
	private boolean enableAllQuery = true;
	private boolean isQueryCMMModuleEntity;

	/**
	 * The counts size the system's parts; of them, only the CMM modules are read here.
	 */
	public BladeSystemEntity(IPMIInterfaceConfig config, int bladeCount, int cmmModuleCount, int powerSupplyCount,
			int switchModuleCount, int fanCount) {
		this.config = config;
		cmmModules = new CMMModuleEntity[cmmModuleCount];
		for (int i = 0; i < cmmModuleCount; i++) {
			cmmModules[i] = new CMMModuleEntity();
		}
	}

	public void setEnableAllQuery(boolean enableAllQuery) {
		this.enableAllQuery = enableAllQuery;
	}

	public void setIsQueryCMMModuleEntity(boolean isQueryCMMModuleEntity) {
		this.isQueryCMMModuleEntity = isQueryCMMModuleEntity;
	}

	/**
	 * Without a session, or without an answer, the modules keep their state (not connected).
	 */
	public void getData() {
		IPMICMMOEMCommand cmmOEMCommand = new IPMICMMOEMCommand(null);
		ISessionController session = SessionControllerFactory.createSessionController(config, cmmOEMCommand);
		if (session == null) {
			return;
		}
		if (enableAllQuery || isQueryCMMModuleEntity) {
			IPMIMessage resMessage = cmmOEMCommand.getCMMModuleStatusCommand();
			if (resMessage != null && resMessage.completionCode == 0) {
				for (int i = 0; i < cmmModules.length && 2 * i + 1 < resMessage.data.length; i++) {
					cmmModules[i].connected = resMessage.data[2 * i] == 1;
					cmmModules[i].masterSlave = resMessage.data[2 * i + 1];
				}
			}
		}
		session.closeSession();
	}

	public CMMModuleEntity[] getCmmModules() {
		return cmmModules;
	}
}
