/*
 * Reads the version of an earlier installation from the jar in its install directory, publishes
 * major, minor and build numbers as installer variables, and sets PERFORM_UPDATE to whether that
 * version is older than 3.0 build 41. install picks the directory, calls getClientVersion to load
 * the properties, then passes the three strings to updateNeeded. Failures are not thrown; each of
 * these methods writes its message to the shared error field, and install copies the last one to
 * VERSION_CHECK_ERROR once both checks have run. Uninstall does nothing.
 */
package cc;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * For a previous installation, get the version and decide if an
 * update of the JRE is needed (only if older than 3.0 build 41) and set
 * the installer variable $PERFORM_UPDATE$
 *
 */
public class PreJREUpdate extends CustomCodeAction {

    /**
     * Holds only the most recent failure message, since each new error overwrites it, and nothing
     * resets it, so a reused instance keeps an earlier message.
     */
    String error = null;
    public static final String DEFAULT_DIR = "/Program Files/AutoReceive";
    public static final String VERSION_FILE 
        = "com/medplus/autosend/client/ClientVersion.properties";
    public static final String OLD_VERSION_FILE 
        = "com/medplus/autosend/version/Version.properties";
    
    /*
     * For the installer
     */
    public void install(InstallerProxy ip) throws InstallException {
        String dir = null;
        try {
            // A missing variable makes getVariable return null, so toString throws, the error is
            // recorded and the default directory is used below.
            dir = ip.getVariable("USER_INSTALL_DIR").toString();
        }
        catch (Exception e) {
            error = "Error getting USER_INSTALL_DIR:" + e.getMessage();
        }
        if (dir == null || dir.length() == 0)
            dir = DEFAULT_DIR;
        
        Properties version = getClientVersion(dir);
        // Absent keys default to "0", and a major of 0 makes updateNeeded return false, so a
        // directory without a readable version never triggers an update.
        String majorVersion = version.getProperty("major.version", "0");
        ip.setVariable("AR_MAJOR_VERSION", majorVersion);
        String minorVersion = version.getProperty("minor.version", "0");
        ip.setVariable("AR_MINOR_VERSION", minorVersion);
        String buildNumber = version.getProperty("build.number", "0");
        ip.setVariable("AR_BUILD_NUMBER", buildNumber);
        
        boolean doUpdate = updateNeeded(majorVersion, minorVersion, buildNumber);
        ip.setVariable("PERFORM_UPDATE", Boolean.toString(doUpdate));
        if (error != null) {
            ip.setVariable("VERSION_CHECK_ERROR", error);
            System.out.println(error);
        }
    }
    
    /**
     * Only a major above 0 counts, and minor and build are parsed only when major is 3. For
     * example, 2.5 build 10 gives true, 3.0 build 40 gives true, 3.0 build 41 gives false, 3.1
     * build 5 gives false and 4.x gives false.
     */
    public boolean updateNeeded(String major, String minor, String build) {
        
        boolean perform = false;
        
        try {
            int m = Integer.parseInt(major);
            if (m > 0) {
                if (m < 3) 
                    perform = true;
                else if (m == 3) {
                    int n = Integer.parseInt(minor);
                    int b = Integer.parseInt(build);
                    if (n == 0 && b < 41)
                            perform = true;
                }
            }
        }
        catch (NumberFormatException nfe) {
            //fail if we can't get the numbers
            error = "Error getting version info: NumberFormatException";
        }
        return perform;
    }
    
    public Properties getClientVersion(String installDir) {
                   //read the version properties from the jar file
              
        Properties p = new Properties();
            
        InputStream is = null;    
        JarFile jarFile = null;
        try {
            
            File versionFile = new File(new File(installDir), "autosend.jar");
                        
            if (versionFile.exists()) {
                System.out.println("file found");
                jarFile = new JarFile(versionFile);
                // The newer entry path is tried first, and the older path is checked only when the
                // newer one is absent.
                JarEntry entry = jarFile.getJarEntry(VERSION_FILE);
                if (entry != null) {
                    is = jarFile.getInputStream(entry);
                    p.load(is);
                }
                else {
                    JarEntry oldVersionEntry = jarFile.getJarEntry(OLD_VERSION_FILE);
                    if (oldVersionEntry != null) {
                        System.out.println("checking for old version...");
                        is = jarFile.getInputStream(oldVersionEntry);
                        p.load(is);
                    }
                    else {
                        error = "Jar entry not found.";
                        System.out.println(error);
                    }
                }
            } 
            else 
                error = installDir + "File not found: " + versionFile.getAbsolutePath();
        }
        catch (Exception e) {
            // If load fails partway, p may keep only some keys, and the caller fills the rest with
            // its "0" defaults.
            e.printStackTrace();
            error = "Exception: " + e.getMessage();
        }
        finally {
            // The entry stream and the jar are closed here, and a failure to close them is ignored.
            try {
                if (is != null)
                    is.close();
                if (jarFile != null)
                    jarFile.close();
            }
            catch (IOException ioe) {
                
            }                         
        }
    
        // The result is never null; an empty set means no version could be read.
        return p;
    }
    /*
     * For uninstaller
     */
    public void uninstall(UninstallerProxy uninstaller)
                    throws InstallException {
    }

    public String getInstallStatusMessage() {
        return "Checking installed version...";
    }

    public String getUninstallStatusMessage() {
        // No status text is given for uninstall, which has no work.
        return null;
    }
    
    /**
     * For testing.
     */
    public static void main(String[] args) {
        // Expects the install directory as the first argument and prints the version and the
        // update decision as install would compute them.
        System.out.println("checking: " + args[0]);
        PreJREUpdate pju = new PreJREUpdate();
        Properties p = pju.getClientVersion(args[0]);
        
        String majorVersion = p.getProperty("major.version", "0");
        String minorVersion = p.getProperty("minor.version", "0");
        String buildNumber = p.getProperty("build.number", "0");
        
        System.out.println(majorVersion + "." + minorVersion + " build " + buildNumber);
        
        boolean doUpdate = pju.updateNeeded(majorVersion, minorVersion, buildNumber);
        System.out.println("do update = " + doUpdate);
        
    }
}
