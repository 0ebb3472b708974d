package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jline.reader.Candidate;
import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.UserInterruptException;
import org.jline.reader.impl.DefaultParser;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;

/**
 * The start of the typed-command program. With <ip> <user> <password> it opens shell mode: each
 * typed line runs the CommandPlugIn whose value is its first word. Words after the password run
 * once in CLI mode. The plug-ins are found through java.util.ServiceLoader.
 */
public class IPMIShell {

	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"?|([^\\s\"]+)");

	private final IPMIInterfaceConfig config = new IPMIInterfaceConfig();
	private final List<CommandPlugIn> plugIns = new ArrayList<>();

	public IPMIShell(String ip, String user, String password) {
		config.setIp(ip);
		config.setUserName(user);
		config.setPassword(password);
		for (CommandPlugIn plugIn : ServiceLoader.load(CommandPlugIn.class)) {
			plugIns.add(plugIn);
		}
	}

	public static void main(String[] args) {
		System.exit(run(args));
	}

	/**
	 * Runs the program and returns its exit status.
	 */
	public static int run(String[] args) {
		if (args.length < 3) {
			MOut.println("Usage: IPMIShell <ip> <user> <password> [command [parameters...]]");
			return 2;
		}
		IPMIShell shell = new IPMIShell(args[0], args[1], args[2]);
		if (args.length > 3) {
			return shell.execute(Arrays.copyOfRange(args, 3, args.length), false) ? 0 : 1;
		}
		try {
			return shell.runShell();
		} catch (IOException e) {
			MOut.println(e.getMessage());
			return 1;
		}
	}

	/**
	 * Shell mode: reads lines until exit or the end of input. A terminal gets JLine with tab
	 * completion; piped input is read plainly.
	 */
	private int runShell() throws IOException {
		if (System.console() == null) {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null && !isExit(line)) {
				execute(split(line), true);
			}
			return 0;
		}
		DefaultParser parser = new DefaultParser();
		parser.setEscapeChars(new char[0]); // Windows paths keep their backslashes
		parser.setQuoteChars(new char[] { '"' });
		try (Terminal terminal = TerminalBuilder.builder().system(true).build()) {
			LineReader reader = LineReaderBuilder.builder().terminal(terminal).parser(parser)
					.completer((lineReader, parsedLine, candidates) -> {
						if (parsedLine.wordIndex() == 0) {
							candidates.add(new Candidate("exit"));
							for (CommandPlugIn plugIn : plugIns) {
								if (plugIn.isSupportShellMode()) {
									candidates.add(new Candidate(plugIn.getValue()));
								}
							}
						} else if (parsedLine.wordIndex() == 1) {
							CommandPlugIn plugIn = find(parsedLine.words().get(0), true);
							if (plugIn != null) {
								for (String subCommand : plugIn.getSubCommandsForTabCompletion()) {
									candidates.add(new Candidate(subCommand));
								}
							}
						}
					}).option(LineReader.Option.CASE_INSENSITIVE, true).build();
			while (true) {
				String line;
				try {
					line = reader.readLine(config.getIp() + "> ");
				} catch (UserInterruptException e) {
					continue;
				} catch (EndOfFileException e) {
					return 0;
				}
				if (isExit(line)) {
					return 0;
				}
				execute(split(line), true);
			}
		}
	}

	private static boolean isExit(String line) {
		return line.trim().equalsIgnoreCase("exit");
	}

	/**
	 * The words of a line; a double-quoted part is one word, without its quotes.
	 */
	static String[] split(String line) {
		List<String> words = new ArrayList<>();
		Matcher matcher = WORD.matcher(line);
		while (matcher.find()) {
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		return words.toArray(new String[0]);
	}

	/**
	 * The plug-in offered in this mode whose value or alternate value is word, ignoring case.
	 * In CLI mode every plug-in is found, so that one not supported there can be refused.
	 */
	private CommandPlugIn find(String word, boolean shellMode) {
		for (CommandPlugIn plugIn : plugIns) {
			if ((!shellMode || plugIn.isSupportShellMode())
					&& (word.equalsIgnoreCase(plugIn.getValue()) || word.equalsIgnoreCase(plugIn.getAlternateValue()))) {
				return plugIn;
			}
		}
		return null;
	}

	/**
	 * Runs the command that words name; false when it is unknown, refused or fails.
	 */
	private boolean execute(String[] words, boolean shellMode) {
		if (words.length == 0) {
			return true;
		}
		CommandPlugIn plugIn = find(words[0], shellMode);
		if (plugIn == null) {
			MOut.println("Unknown command: " + words[0] + ". Available commands:");
			for (CommandPlugIn each : plugIns) {
				if (shellMode ? each.isSupportShellMode() : each.isSupportCLIMode()) {
					MOut.printf("%-20s %s\n", each.getValue(), each.getComment());
				}
			}
			return false;
		}
		if (!shellMode && !plugIn.isSupportCLIMode()) {
			MOut.println("The command " + plugIn.getValue() + " is not supported in CLI mode; run it in the shell.");
			return false;
		}
		plugIn.config = config;
		plugIn.parameters = Arrays.copyOfRange(words, 1, words.length);
		try {
			plugIn.execute();
			return true;
		} catch (Exception e) {
			MOut.println(e.getMessage() != null ? e.getMessage() : e.toString());
			return false;
		}
	}
}
