package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * A typed command of the shell. The shell hands it the session's config and the words after the
 * command as parameters, then calls execute.
 */
public abstract class CommandPlugIn {

	protected String[] parameters;
	protected IPMIInterfaceConfig config;

	public abstract String getName();

	/** The word that runs the command. */
	public abstract String getValue();

	/** A second word that runs it too. */
	public abstract String getAlternateValue();

	public abstract String getComment();

	public abstract boolean isSupportShellMode();

	public abstract boolean isSupportCLIMode();

	public abstract String[] getSubCommandsForTabCompletion();

	public abstract void execute() throws Exception;
}
