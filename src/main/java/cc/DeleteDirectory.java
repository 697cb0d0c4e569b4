package cc;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Deletes the directory referenced by the value of the 
 * $TARGET_DIR$ variable.
 *
 */
public class DeleteDirectory extends CustomCodeAction {

    private static Logger logger;
    public static final String TARGET_DIR = "$TARGET_DIR$";

     

    static {
        try {
            // A missing resource or a bad file only prints a stack trace here, so the installer is
            // never stopped by logging setup.
            InputStream input = DeleteDirectory.class.getResourceAsStream("logging.properties");
            LogManager.getLogManager().readConfiguration(input);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try so that the logger is always set, even when the configuration
        // above failed to load.
        logger = Logger.getLogger(DeleteDirectory.class.getName());
    }
    
    /*
     * For installer
     */
    public void install(InstallerProxy ip) throws InstallException {
        // A null or empty substitution means nothing is deleted.
        String targetDir = ip.substitute(TARGET_DIR);
        if (targetDir != null && targetDir.length() > 0)
            dd(targetDir);
    }

    /*
     * For uninstaller
     */
    public void uninstall(UninstallerProxy uninstaller)
                    throws InstallException {
       logger.info("Running dd...");
        String targetDir = uninstaller.substitute(TARGET_DIR);
        if (targetDir != null && targetDir.length() > 0)
            dd(targetDir);
        logger.info("Done.");
    }

    /*
     * deletes the directory
     */
    public void dd(String filespec) throws NonfatalInstallException {

        if (filespec == null || filespec.length() < 1)
            return;

        try {
            deleteDirectory(filespec);
        } 
        catch (IOException ex) {
            // return error to user
            throw new NonfatalInstallException(ex.getMessage());
        }
    }
    
    public String getInstallStatusMessage() {
        return "Deleting...";
    }

    public String getUninstallStatusMessage() {
        return "Deleting...";
    }
    
    public static void deleteDirectory(String dirToDelete) 
        throws IOException {
        
        deleteDirectory(new File(dirToDelete));    
    }
    
    
    /**
     * Delete a directory together with all files and sub folders in it.
     * 
     * @param dirToDelete The directory to delete. If this is not a directory,
     * the method only logs that and deletes nothing.
     */
    public static void deleteDirectory(File dirToDelete) 
        throws IOException {

        // A missing path or a plain file at this path is logged and left untouched.
        if (!dirToDelete.isDirectory()) {
            logger.info("Unable to delete (not a directory): " + dirToDelete.getAbsolutePath());
            return;
        }

        String[] children = dirToDelete.list();
        for (int i = 0, c = children.length; i < c; i++) {
            File currentFile = new File(dirToDelete.getPath() 
                + File.separatorChar + children[i]);
            // Subdirectories are emptied depth-first because File.delete fails on a directory that
            // still has entries. A link to a folder is deleted itself, not followed.
            if (currentFile.isDirectory() && !Files.isSymbolicLink(currentFile.toPath()))
                deleteDirectory(currentFile);
            else 
                if (!currentFile.delete())
                    logger.info("Unable to delete: " + currentFile.getAbsolutePath());
            
        }
        // This fails if any child above could not be removed. Failures are only logged and never
        // thrown, so callers cannot tell a partial delete from a full one.
        if (!dirToDelete.delete())
            logger.info("Unable to delete: " + dirToDelete.getAbsolutePath());
    }    

}
