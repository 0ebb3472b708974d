package nn.pp.drvredir;

import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import nn.pp.rc.RFBProfile;

/**
 * Redirects an ISO image file, read-only, in 2048-byte sectors.
 */
public class ConnectionHandlerLiteIso extends ConnectionHandlerLite {

    public ConnectionHandlerLiteIso(RFBProfile profile, PrintStream log, int slot) {
        super(profile, log, slot);
    }

    /**
     * Opens the file; a missing or unreadable one throws with its reason.
     */
    public void chooseIsoFile(String filename) throws IOException {
        medium = new RandomAccessFile(filename, "r");
        sectorSize = 2048;
        sectorCount = medium.length() / sectorSize;
    }
}
