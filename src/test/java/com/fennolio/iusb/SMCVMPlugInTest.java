/*
 * Runs the IPMI shell's vmw commands and IUSBRedirSession against a BMCStandIn started in the same
 * process. startBMC starts it on free ports, points the client at them through system properties
 * and captures System.out into printed. startShell feeds the shell through a pipe, type writes one
 * line and waits for the expected text, and restore puts the standard streams and properties back.
 * The cases are an ISO redirect from start to stop, a refused token with a missing image, and a
 * device whose GUID the shell refuses.
 */
package com.fennolio.iusb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bmc.BMCStandIn;
import com.velvera.ipmi.text.IPMIShell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SMCVMPlugInTest {

    static final String AMI = "00112233445566778899AABBCCDD414D";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final InputStream in = System.in;
    private final PrintStream out = System.out;
    /**
     * Collects what is printed once startBMC swaps System.out; type and the assertions read it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private BMCStandIn bmc;
    private PipedOutputStream typing;
    private FutureTask<Integer> shell;

    @After
    public void restore() {
        System.setIn(in);
        System.setOut(out);
        System.clearProperty("iusb.cd.port");
        System.clearProperty("iusb.floppy.port");
        bmc.close();
    }

    private void startBMC(String guid) throws Exception {
        System.setProperty("bmc.guid", guid);
        System.setProperty("iusb.cd.port", "0");
        System.setProperty("iusb.floppy.port", "0");
        bmc = new BMCStandIn(0);
        System.clearProperty("bmc.guid");
        System.setProperty("ipmi.port", String.valueOf(bmc.port));
        System.setProperty("iusb.cd.port", String.valueOf(bmc.cdPort));
        System.setOut(new PrintStream(printed, true));
    }

    /** Starts the shell, logged in as ADMIN, reading what type() types. */
    private void startShell() throws Exception {
        typing = new PipedOutputStream();
        System.setIn(new PipedInputStream(typing));
        // The shell logs in with host, user and password as arguments; its exit code is the
        // FutureTask's result, which endShell expects to be 0.
        shell = new FutureTask<>(() -> IPMIShell.run(new String[] { "127.0.0.1", "ADMIN", "ADMIN" }));
        new Thread(shell).start();
    }

    /**
     * Types line into the shell, then waits until what is printed since shows shown, with or
     * without the stand-in's log lines; returns it without them.
     */
    private String type(String line, String shown) throws Exception {
        // Marks where this line's output begins, so only text printed after the write is searched.
        int from = printed.size();
        typing.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        typing.flush();
        String since = "", plain = "";
        // Tries up to 100 times at 100 ms; shown is looked for both in the raw output and with the
        // [bmc] log lines removed, since those can interleave with the shell's own lines.
        for (int i = 0; i < 100 && !since.contains(shown) && !plain.contains(shown); i++) {
            Thread.sleep(100);
            since = printed.toString().substring(from);
            plain = since.replaceAll("\\[bmc\\].*\n", "");
        }
        // On failure the message is everything printed since the line was typed.
        assertTrue(since, since.contains(shown) || plain.contains(shown));
        return plain;
    }

    private void endShell() throws Exception {
        // Closing the pipe ends the shell's input; the shell must then exit with 0 within ten
        // seconds.
        typing.close();
        assertEquals(0, (int) shell.get(10, TimeUnit.SECONDS));
    }

    /** An ISO 9660 image whose primary volume descriptor, at sector 16, holds label. */
    private String iso(String label) throws Exception {
        // 40 sectors of 2048 bytes; the descriptor sits at 16 × 2048 = 32768, with type byte 1,
        // then "CD001" at +1, and the label space-padded to 32 bytes at +40.
        byte[] image = new byte[40 * 2048];
        int descriptor = 16 * 2048;
        image[descriptor] = 1;
        System.arraycopy("CD001".getBytes(StandardCharsets.US_ASCII), 0, image, descriptor + 1, 5);
        byte[] padded = String.format("%-32s", label).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(padded, 0, image, descriptor + 40, 32);
        File file = new File(folder.newFolder("my images"), "install disc.iso");
        Files.write(file.toPath(), image);
        return file.getPath();
    }

    @Test
    public void isoStartStatusStopThroughTheShell() throws Exception {
        startBMC(AMI);
        String image = iso("INSTALL DISC");
        startShell();
        type("vmw", "3: The drive redirection will stop once you quit shell mode");
        type("vmw iso \"" + image + "\"", "[bmc] ISO volume label: INSTALL DISC");
        String status = type("vmw st", "Connected to : " + image);
        // Requires a Read Bytes count of at least 1 KB, with no leading zero, followed directly by
        // the Connected status.
        assertTrue(status, status.matches("(?s).*Read Bytes   : [1-9]\\d*KB\nStatus       : Connected\n.*"));
        type("vmw stopISO", "Disconnecting ...Done");
        type("vmw st", "Target Drive : Virtual CD\nRead Bytes   : n/a\nStatus       : Not Connected");
        endShell();
    }

    @Test
    public void refusedTokenAndMissingFilePrintTheirReason() throws Exception {
        startBMC(AMI);
        IUSBRedirSession session = new IUSBRedirSession();
        // A wrong token makes the session refuse to start; the BMC's refusal line and the
        // session's message must be the last things printed, and the CD status stays 0.
        assertFalse(session.simpleStartISORedir("127.0.0.1", "not the token", iso("DISC")));
        assertTrue(printed.toString(), printed.toString().endsWith("[bmc] CD: token refused\nAuthentication failed.\n"));
        assertEquals(0, session.getCDROMRedirStatus());

        startShell();
        type("vmw iso missing.iso", "Connecting ...Invalid image file: cannot redirect the CD image");
        // A CD drive letter is expected to be refused as unsupported rather than connected.
        type("vmw cd d", "Connecting ...CD redirection is not supported on this platform");
        endShell();
    }

    @Test
    public void otherDevicesAreRefused() throws Exception {
        startBMC("00112233445566778899AABBCCDD4F53");
        startShell();
        String shown = type("vmw", "This function is unavailable for this device\n");
        shown += type("vmw iso x.iso", "This function is unavailable for this device\n");
        endShell();
        // For the refused device, neither the command list nor a connection attempt may appear in
        // the combined output.
        assertFalse(shown, shown.contains("Available commands") || shown.contains("Connecting"));
    }
}
