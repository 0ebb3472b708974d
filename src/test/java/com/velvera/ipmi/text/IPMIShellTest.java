/*
 * Drives IPMIShell.run with System.in replaced by typed text and System.out captured. EchoPlugIn
 * records the parameters each dispatched command gets; its javadoc says it is registered through
 * the test service file. The tests cover shell mode, with word splitting, double-quoted paths,
 * case-insensitive and alternate names, blank lines, unknown commands and exit. They also cover
 * CLI mode refusing a shell-only command, a usage error for too few arguments, and an exception
 * from execute that the shell survives.
 */
package com.velvera.ipmi.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IPMIShellTest {

	/** Registered for the tests in src/test/resources/META-INF/services; shell mode only. */
	public static class EchoPlugIn extends CommandPlugIn {
		/**
		 * Shared by every test through the static field, so captureOutput clears it first; each
		 * entry is the parameters array of one execute call.
		 */
		static final List<String[]> calls = new ArrayList<>();

		public String getName() { return "echo"; }
		public String getValue() { return "echo"; }
		public String getAlternateValue() { return "say"; }
		public String getComment() { return "Prints its words"; }
		public boolean isSupportShellMode() { return true; }
		public boolean isSupportCLIMode() { return false; }
		public String[] getSubCommandsForTabCompletion() { return new String[] { "fail" }; }

		public void execute() throws Exception {
			calls.add(parameters);
			MOut.println(String.join("|", parameters));
			// Checks that the config handed to the plug-in carries the address given as the
			// shell's first argument.
			assertEquals("127.0.0.1", config.getIp());
			if (parameters.length > 0 && parameters[0].equals("fail")) {
				throw new Exception("echo failed on purpose");
			}
		}
	}

	/**
	 * The real streams, put back after each test so later output goes to the console again.
	 */
	private final InputStream in = System.in;
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@Before
	public void captureOutput() {
		EchoPlugIn.calls.clear();
		System.setOut(new PrintStream(output, true));
	}

	@After
	public void restore() {
		System.setIn(in);
		System.setOut(out);
	}

	private int shell(String typed, String... commandWords) {
		System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
		// The first three arguments are address, user name and password; any command words after
		// them make the run a CLI-mode one, as the second test shows.
		String[] args = new String[3 + commandWords.length];
		args[0] = "127.0.0.1";
		args[1] = "ADMIN";
		args[2] = "ADMIN";
		System.arraycopy(commandWords, 0, args, 3, commandWords.length);
		return IPMIShell.run(args);
	}

	@Test
	public void dispatchesQuotedWordsIgnoringCaseUntilExit() {
		// Traced: ECHO with a quoted path is call 1, the blank and space-only lines run nothing,
		// Say (the alternate name) is call 2 with no parameters, bogus is reported, and exit stops
		// reading, so echo never is not run.
		int status = shell("ECHO iso 1 \"C:\\my disk\\cd.iso\"\n\n   \nSay\nbogus\nexit\necho never\n");
		assertEquals(0, status);
		assertEquals(2, EchoPlugIn.calls.size());
		assertArrayEquals(new String[] { "iso", "1", "C:\\my disk\\cd.iso" }, EchoPlugIn.calls.get(0));
		assertArrayEquals(new String[0], EchoPlugIn.calls.get(1));
		assertTrue(output.toString().contains("bogus"));
		// The output printed for the unknown command lists each command's name followed by its
		// comment.
		assertTrue(output.toString().matches("(?s).*echo +Prints its words.*"));
	}

	@Test
	public void cliModeRefusesShellOnlyCommandAndBadUsageFails() {
		// echo supports only shell mode, so CLI mode refuses it before execute and returns a
		// non-zero status.
		assertNotEquals(0, shell("", "echo", "x"));
		assertTrue(EchoPlugIn.calls.isEmpty());
		assertTrue(output.toString().contains("not supported in CLI mode"));
		// Two arguments are too few: the usage text is printed and the status is non-zero.
		assertNotEquals(0, IPMIShell.run(new String[] { "127.0.0.1", "ADMIN" }));
		assertTrue(output.toString().contains("Usage"));
	}

	@Test
	public void exceptionFromExecuteLeavesShellRunning() {
		// The last typed line has no newline and still runs; the status stays 0 after execute
		// threw.
		assertEquals(0, shell("echo fail\necho after"));
		assertTrue(output.toString().contains("echo failed on purpose"));
		assertEquals(2, EchoPlugIn.calls.size());
		assertArrayEquals(new String[] { "after" }, EchoPlugIn.calls.get(1));
	}
}
