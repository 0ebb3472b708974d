package nn.pp.rc;

/**
 * Where and as whom the device's remote console (RFB) service is reached. Its port is the
 * rc.port system property, or RFB's usual 5900.
 */
public class RFBProfile {

    public String remoteHost;
    public int remotePort = Integer.getInteger("rc.port", 5900);
    public String username;
    public String password;
    /** Whether drives are redirected over the connection, and how many drive slots there are. */
    public boolean driveRedirection;
    public int driveRedirectionNoDrives;
}
