/*
 * Implements the "dr" shell command, which sets up virtual media redirection of a local ISO file
 * or local drive to the configured remote host. execute parses the subcommand from parameters and
 * dispatches to listAvailableDrive, setISORedir or setDRVRedir, printing a usage text when
 * arguments are missing or unknown. Before any dispatch, isVirtualMediaSupported checks the
 * device's system GUID, and for one GUID kind also asks isCurrentCMMMaster. Both redirection
 * methods build an RFBProfile from the shared config (IP, user name, password) and hand it to a
 * connection handler that picks the source first and then connects.
 */
package nn.pp.drvredir;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.CMMModuleEntity;
import com.velvera.ipmi.text.CommandPlugIn;
import com.velvera.ipmi.text.MOut;

import java.io.IOException;

import nn.pp.rc.RFBProfile;

public class DrvRedirPlugIn extends CommandPlugIn {
   /**
    * These names match the three subcommands that execute recognizes, case-insensitively.
    */
   public String[] getSubCommandsForTabCompletion() {
      return new String[]{"list", "iso", "drv"};
   }
   
   /**
    * Checks device support first, then branches on parameters[0]; any missing, empty or
    * unrecognized subcommand falls through to the general usage text.
    */
   public void execute() throws Exception {
      
      // Runs before argument parsing, so even a bare "dr" or "dr list" prints the unavailable
      // message when the device check fails.
      if (!this.isVirtualMediaSupported()){
          printSlaveCMMUnavailableMessage();
          return;
      }
      if(parameters != null) {
           if(parameters.length != 0) {
                String subCommand = parameters[0];
                if(subCommand.equalsIgnoreCase("list")) {
                    // Listing goes through DrvRedirNative, so it is refused unless the lowercased
                    // os.name contains "win".
                    if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1) {
                            MOut.println("Drive list doesn't support on this OS(" +
                                          System.getProperty("os.name") + ")." + "\n" +
                                         "Only Windows platform supported");
                            return;
                    }
                    
                    listAvailableDrive();
                    
                } else if(subCommand.equalsIgnoreCase("iso")) {
                    // Needs the subcommand, drive ID and path, so "dr iso 1 c:\cd.iso" passes;
                    // anything after the path is ignored.
                    if(parameters.length >= 3) {
                        String driveID = parameters[1];
                        String filename = parameters[2];
                        // An exact string match means Integer.parseInt below cannot throw, and
                        // forms like "01" or " 1" are rejected with the message.
                        if((driveID.equals("1")) || (driveID.equals("2"))) {
                            this.setISORedir(Integer.parseInt(driveID), filename);
                        } else {
                            MOut.print("Drive ID should 1 or 2");
                        }
                    } else {
                        isoUsage();
                    }
                } else if(subCommand.equalsIgnoreCase("drv")) {
                    
                    if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1) {
                            MOut.println("Drive redirection doesn't support on this OS(" +
                                          System.getProperty("os.name") + ")." + "\n" +
                                         "Only Windows platform supported");
                            return;
                    }
                    if(parameters.length >= 3) {
                        String driveID = parameters[1];
                        String driveLetter = parameters[2];
                        // Write support stays off unless a fourth argument equals "enable"
                        // ignoring case; for example "dr drv 1 e yes" still connects read-only.
                        boolean isWriteSupport = false;
                        if((driveID.equals("1")) || (driveID.equals("2"))) {
                            if(parameters.length >= 4) {
                                if(parameters[3].equalsIgnoreCase("enable"))
                                    isWriteSupport = true;
                            }
                            this.setDRVRedir(Integer.parseInt(driveID), driveLetter, isWriteSupport);
                        } else {
                            MOut.print("Drive ID should 1 or 2");
                        }
                    } else {
                        drvUsage();
                    }
                } else {
                    usage();
                }
           } else {
               usage();
           }
      } else {
          usage();
      }
   }
   
   public boolean isVirtualMediaSupported(){
       // A null GUID means the device could not be identified, so virtual media is reported
       // unsupported.
       byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(this.config.getIp());
       if (guid == null)
           return false;
       // Each branch is tested in this order; a GUID matched by isCMMGUID is only supported when
       // isCurrentCMMMaster says this CMM is master, and any GUID matching none of the checks
       // returns false.
       if(IPMIMessagingCommand.isCMMGUID(guid)){
            if(isCurrentCMMMaster())
                return true;
            else
                return false;
        }else if(IPMIMessagingCommand.isPepperconGUID(guid)){
            return true;
        }else if(IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)){
            return true;
        }else if(IPMIMessagingCommand.isSIMBL(guid)){
            return true;
        }else if(IPMIMessagingCommand.isOSAGUID(guid)){
            return false;
        }
        return false;
   }
   
   public boolean isCurrentCMMMaster(){
       // Turning off all queries except the CMM module query limits getData to what the loop below
       // needs.
       BladeSystemEntity bse = new BladeSystemEntity(this.config, 10, 2, 2, 2, 4);
       bse.setEnableAllQuery(false);
       bse.setIsQueryCMMModuleEntity(true);
       bse.getData();
       // Only the first two CMM module entries are examined, and a module counts only when it is
       // connected and getMasterSlave returns 0.
       for(int i = 0; i < 2; i++){
            CMMModuleEntity cmme = bse.getCmmModules()[i];
            if(cmme.isConnected()){
                if (cmme.getMasterSlave() == 0){
                    return true;
                }
            }
        }
       return false;
   }
   
   /**
    * One message covers both refusals from isVirtualMediaSupported: an unsupported device and a
    * non-master CMM.
    */
   public void printSlaveCMMUnavailableMessage(){
        MOut.println("This function is unavailable for this device or slave CMM.");
   }
   
   //Drive service usage command.
   public void usage(){
      MOut.printf("Available commands:\n");
      MOut.printf("%-25s \t %-20s \n", "dr list", "List available local drive");
      MOut.printf("%-48s\t %-20s \n", "dr iso <drive ID> <path to iso file>", "Set ISO redirection");
      MOut.printf("%-48s\t %-20s \n", "dr drv <drive ID> <drive Letter> [write ? enable]", "Set drive redirection");
   }
   
   public void isoUsage(){
      MOut.printf("Available command:\n");
      MOut.printf("%-48s\t %-20s \n", "dr iso <drive ID> <path to iso file>", "Set ISO redirection");
      MOut.printf("example: dr iso c:\\cd.iso\n");
      MOut.printf("This will extablish a ISO redirecion with you cd.iso\n");
      MOut.printf("Note: If your path include space, please place double quote\n");
      MOut.printf("      at begin and end of <path to iso file>\n");
   }
   
   public void drvUsage(){
      MOut.printf("Available command:\n");
      MOut.printf("%-48s\t %-20s \n", "dr drv <drive ID> <drive Letter> [write ? enable]", "Set drive redirection");
      MOut.printf("Example 1: dr drv 1 d\n");
      MOut.printf("This will establish a drive redirecion with your local d drive.\n"
              +   "The write support is disabled\n\n");
      MOut.printf("Example 2: dr drv 1 e enable\n");
      MOut.printf("This will establish a drive redirecion with your local e drive.\n"
              +   "The write support is enabled\n\n");
      MOut.printf("Please use the \"dr list\" command to see available drives\n");
   }
   
   public String getName() {
      return "dr";
   }

   /**
    * Together with isSupportCLIMode returning false, this limits "dr" to shell mode, which the
    * redirection notes rely on because redirection ends when the shell exits.
    */
   public boolean isSupportShellMode() {
      return true;
   }

   public boolean isSupportCLIMode() {
      return false;
   }

   public String getValue() {
      return "dr";
   }

   public String getAlternateValue() {
      return null;
   }

   public String getComment() {
      return "Drive redirection";
   }
   
   public void listAvailableDrive(){
       try {
            // Any exception from loading or querying the native drive list is reduced to its
            // message and the method returns without a list.
            DrvRedirNative drvn = new DrvRedirNative(null);
            Drive[] drives = drvn.getAvailableDrives();
            for(int i = 0; i < drives.length; i++) {
                 // Each drive is written with System.out rather than MOut, one
                 // name-and-description line per drive.
                 System.out.println(drives[i].getNameAndDescription());
            }
        } catch(Exception ex) {
            MOut.println(ex.getMessage());
            return;
        }
   }
   
   public void setISORedir(int driveID, String filename){
       // A fresh profile is built per call from the current config, so every "dr iso" opens its
       // own connection.
       RFBProfile rfbProfile = new RFBProfile();
       rfbProfile.remoteHost = this.config.getIp();
       rfbProfile.username = this.config.getUserName();
       rfbProfile.password = this.config.getPassword();
       // Two redirection slots match the only drive IDs execute accepts, 1 and 2.
       rfbProfile.driveRedirectionNoDrives = 2;
       rfbProfile.driveRedirection = true;
       // The user's one-based ID becomes a zero-based slot index; for example, drive ID 2 selects
       // slot 1.
       ConnectionHandlerLiteIso iso = new ConnectionHandlerLiteIso(rfbProfile, System.out , driveID - 1);   
       try {
           // The file must be chosen before connect; if choosing fails, the exception skips
           // connect and only its message is printed.
           iso.chooseIsoFile(filename);
           iso.connect();
           MOut.println("Done");
           // Printed only after connect returns without throwing.
           MOut.println("Note: The ISO redirection will stop once you quit shell mode");
       } catch (IOException ex) {
           MOut.println(ex.getMessage());
           return;
       } catch(Exception ex) {
           MOut.println(ex.getMessage());
           return;
       }
   }
   
   public void setDRVRedir(int driveID, String driveLetter, boolean isWriteSupport){
       RFBProfile rfbProfile = new RFBProfile();
       rfbProfile.remoteHost = this.config.getIp();
       rfbProfile.username = this.config.getUserName();
       rfbProfile.password = this.config.getPassword();
       rfbProfile.driveRedirectionNoDrives = 2;
       rfbProfile.driveRedirection = true;
       try {
           // Unlike the ISO path, the handler is created inside the try, so an exception from its
           // constructor is also caught and printed.
           ConnectionHandlerLiteDrive drv = new ConnectionHandlerLiteDrive(rfbProfile, System.out, driveID - 1);
           // The drive letter and write flag are passed as given; checking them is left to the
           // handler before connect runs.
           drv.chooseDrive(driveLetter, isWriteSupport);
           drv.connect();
           MOut.println("Done");
           MOut.println("Note: The drive redirection will stop once you quit shell mode");        
       } catch (IOException ex) {
           MOut.println(ex.getMessage());
           return;
       } catch(Exception ex) {
           MOut.println(ex.getMessage());
           return;
       }
   }

   public static void main(String[] args) {
   }
}
