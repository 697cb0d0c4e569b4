package cc;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Searches the passed in directory (the value of $PROGRAMS_DIR$) and
 * returns the string if a subfolder exists that matches the passed in
 * value of the regular expression.
 *
 */
public class FindFolder extends CustomCodeAction {

    public static void main(String[] args) {
        // The pattern is wrapped in .* because Pattern.matches must match the whole folder name.
        String result = new FindFolder().findFolder("\\Program Files", ".*[Aa]uto\\s*[Rr]eceive.*");
        System.out.println("Result: " + result);        
    }
    /*
     * For the installer
     */
    public void install(InstallerProxy ip) throws InstallException {
        
        String result = findFolder(
            ip.substitute("$PROGRAMS_DIR$"),
            ip.substitute("$REGEX_DIR$"));
            
        // When nothing matches, FIND_FOLDER_RESULT is not set and keeps any earlier value.
        if (result != null)
            ip.setVariable("FIND_FOLDER_RESULT", result);
    }

    /*
     * For uninstaller
     */
    public void uninstall(UninstallerProxy uninstaller)
                    throws InstallException {
        String result = findFolder(uninstaller.substitute("$PROGRAMS_DIR$"),
            uninstaller.substitute("$REGEX_DIR$"));
        if (result != null)
            uninstaller.setVariable("FIND_FOLDER_RESULT", result);
    }

    public String getInstallStatusMessage() {
        return "Searching...";
    }

    public String getUninstallStatusMessage() {
        return "Searching...";
    }
    
    /**
     * Search a directory for sub folders whose name matches the regular 
     * expression passed in the second parameter.
     * 
     * @param dir The directory to search.
     * @param regex The pattern a sub folder name must match.
     * @return The absolute path of the first folder found that matches the
     * regular expression, if any. If none match, null is returned.
     */
    public String findFolder(String dir, String regex) {
        
        try {
            if (dir == null || regex == null)
                return null;

            File parentDir = new File(dir);
            // list() returns null when dir is not a readable directory. The loop then throws, the
            // catch below handles it, and null is returned.
            String[] children = parentDir.list();

            for (int x = 0; x < children.length; x++) {
                File f = new File(parentDir, children[x]);
                // An invalid regex also ends in the catch and yields null. "First" follows the
                // order list() returns, which the file system decides.
                if (f.isDirectory() && Pattern.matches(regex, children[x]))
                    return f.getAbsolutePath();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
