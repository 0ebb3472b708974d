package nn.pp.drvredir;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * The local drives, from the default file system's roots.
 */
public class DrvRedirNative {

    private PrintStream log;

    /**
     * log, when not null, gets the reason a drive's state could not be read.
     */
    public DrvRedirNative(PrintStream log) {
        this.log = log;
    }

    /**
     * Each root with its file system type, size and label, or "not ready" (an empty CD drive).
     */
    public Drive[] getAvailableDrives() {
        ArrayList<Drive> drives = new ArrayList<>();
        for (Path root : FileSystems.getDefault().getRootDirectories()) {
            String name = root.toString();
            if (name.endsWith(":\\")) {
                name = name.substring(0, name.length() - 1);
            }
            String description;
            try {
                FileStore store = Files.getFileStore(root);
                description = store.type() + ", " + store.getTotalSpace() / (1024 * 1024 * 1024) + " GB"
                        + (store.name().length() > 0 ? ", " + store.name() : "");
            } catch (IOException ex) {
                description = "not ready";
                if (log != null) {
                    log.println(name + " " + ex.getMessage());
                }
            }
            drives.add(new Drive(name, description));
        }
        return drives.toArray(new Drive[drives.size()]);
    }
}
