package nn.pp.drvredir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bmc.BMCStandIn;
import com.velvera.ipmi.text.IPMIShell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrvRedirPlugInTest {

    static final String PEPPERCON = "00112233445566778899AABBCCDD5050";
    static final String CMM = "00112233445566778899AABBCCDD434D";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final InputStream in = System.in;
    private final PrintStream out = System.out;
    private BMCStandIn bmc;

    @After
    public void restore() {
        System.setIn(in);
        System.setOut(out);
        System.clearProperty("rc.port");
        if (bmc != null) {
            bmc.close();
        }
    }

    private void startBMC(String guid, String cmmModules) throws Exception {
        System.setProperty("bmc.guid", guid);
        System.setProperty("bmc.cmm", cmmModules);
        System.setProperty("rc.port", "0");
        bmc = new BMCStandIn(0);
        System.clearProperty("bmc.guid");
        System.clearProperty("bmc.cmm");
        // Both properties then name the ports actually bound, for the tool's side to use.
        System.setProperty("ipmi.port", String.valueOf(bmc.port));
        System.setProperty("rc.port", String.valueOf(bmc.drivePort));
    }

    /** Types the lines into the shell, logged in with password, and returns what it printed. */
    private String shell(String password, String typed) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(output, true));
        // The shell exits with 0 even after a refused login, so outcomes are read from the printed
        // text.
        assertEquals(0, IPMIShell.run(new String[] { "127.0.0.1", "ADMIN", password }));
        System.setOut(out);
        return output.toString();
    }

    /** An ISO 9660 image whose primary volume descriptor, at sector 16, holds label. */
    private String iso(String label) throws Exception {
        byte[] image = new byte[20 * 2048];
        int descriptor = 16 * 2048;
        image[descriptor] = 1;
        System.arraycopy("CD001".getBytes(StandardCharsets.US_ASCII), 0, image, descriptor + 1, 5);
        image[descriptor + 6] = 1;
        byte[] padded = String.format("%-32s", label).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(padded, 0, image, descriptor + 40, 32);
        // Spaces in both the folder and file names make the dr command need double quotes.
        File file = new File(folder.newFolder("my images"), "boot disk.iso");
        Files.write(file.toPath(), image);
        return file.getPath();
    }

    private void assertVolumeLabel(String label) throws InterruptedException {
        for (int i = 0; i < 50 && bmc.volumeLabel == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(label, bmc.volumeLabel);
    }

    @Test
    public void isoRedirectionThroughTheShell() throws Exception {
        startBMC(PEPPERCON, "absent,absent");
        String printed = shell("ADMIN", "dr\ndr iso 1 \"" + iso("INSTALL DISK") + "\"\n");
        // A bare dr prints its usage line.
        assertTrue(printed, printed.contains("dr iso <drive ID> <path to iso file>"));
        assertTrue(printed, printed.contains("Done\nNote: The ISO redirection will stop once you quit shell mode"));
        assertVolumeLabel("INSTALL DISK");
    }

    @Test
    public void cmmServesOnlyWhenMaster() throws Exception {
        startBMC(CMM, "master,absent");
        assertTrue(shell("ADMIN", "dr iso 2 \"" + iso("CMM DISK") + "\"\n").contains("Done"));
        assertVolumeLabel("CMM DISK");
        // Closed before the second start to free its ports and threads; restore closes the later
        // one.
        bmc.close();

        startBMC(CMM, "slave,absent");
        assertEquals("This function is unavailable for this device or slave CMM.\n",
                shell("ADMIN", "dr iso 1 x.iso\n").replaceAll("\\[bmc\\].*\n", ""));
        assertEquals(null, bmc.volumeLabel);
    }

    @Test
    public void isoArgumentsAreChecked() throws Exception {
        startBMC(PEPPERCON, "absent,absent");
        // Drive 3 is out of range, and a missing path gets the note about quoting; neither prints
        // Done.
        String printed = shell("ADMIN", "dr iso 3 x.iso\ndr iso 1\n");
        assertTrue(printed, printed.contains("Drive ID should 1 or 2"));
        assertTrue(printed, printed.contains("Note: If your path include space, please place double quote"));
        assertTrue(printed, !printed.contains("Done"));
    }

    @Test
    public void refusedLoginAndMissingFilePrintTheirReason() throws Exception {
        startBMC(PEPPERCON, "absent,absent");
        String image = iso("SECRET");
        String printed = shell("wrong", "dr iso 1 \"" + image + "\"\n");
        assertTrue(printed, printed.contains("Drive redirection refused: wrong username or password"));
        // A missing file prints its path with a reason in parentheses, and the next command in the
        // same shell still redirects the real image.
        printed = shell("ADMIN", "dr iso 1 \"" + image + ".missing\"\ndr iso 1 \"" + image + "\"\n");
        assertTrue(printed, printed.contains(image + ".missing ("));
        assertTrue(printed, printed.contains("Done"));
        assertVolumeLabel("SECRET");
    }

    @Test
    public void listsTheLocalDrives() {
        Drive[] drives = new DrvRedirNative(null).getAvailableDrives();
        assertTrue(drives.length > 0);
        // A Windows root such as C:\ is cut to C:, while a Unix root stays /; the first drive must
        // show that name, a tab and a description.
        String name = File.listRoots()[0].getPath().replaceAll(":\\\\$", ":");
        assertTrue(drives[0].getNameAndDescription(), drives[0].getNameAndDescription().matches(name + "\t\\w.+"));
    }
}
