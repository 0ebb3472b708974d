package nn.pp.drvredir;

import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;

import nn.pp.rc.RFBProfile;

/**
 * Redirects a local Windows drive, read through its raw volume (\\.\X:), in its own sectors.
 */
public class ConnectionHandlerLiteDrive extends ConnectionHandlerLite {

    public ConnectionHandlerLiteDrive(RFBProfile profile, PrintStream log, int slot) {
        super(profile, log, slot);
    }

    /**
     * Opens the drive of that letter, for writing too when writeSupport is set; a missing drive
     * throws with its reason.
     */
    public void chooseDrive(String driveLetter, boolean writeSupport) throws IOException {
        FileStore store;
        try {
            store = Files.getFileStore(Paths.get(driveLetter + ":\\"));
        } catch (NoSuchFileException ex) {
            throw new IOException("No drive " + driveLetter + ": on this computer");
        }
        sectorSize = (int) store.getBlockSize();
        sectorCount = store.getTotalSpace() / sectorSize;
        medium = new RandomAccessFile("\\\\.\\" + driveLetter + ":", writeSupport ? "rw" : "r");
        this.writeSupport = writeSupport;
    }
}
