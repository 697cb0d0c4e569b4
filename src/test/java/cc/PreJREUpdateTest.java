/*
 * Tests PreJREUpdate, which reads version text from an entry inside autosend.jar in
 * USER_INSTALL_DIR, copies major, minor and build into the AR_ variables and sets PERFORM_UPDATE
 * from updateNeeded. Failures are reported through VERSION_CHECK_ERROR with PERFORM_UPDATE
 * "false", not by an exception. Each test builds its own jar, so the version is always 3.0 build
 * 40 unless the entry is missing. The tests also cover both accepted entry names, the release of
 * the jar after reading and the console output of main.
 */
package cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreJREUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder holding an autosend.jar with the entry, if any, saying version 3.0 build 40. */
    private File installDir(String entry) throws Exception {
        // TemporaryFolder refuses to create a folder that already exists, so a test can call this
        // only once.
        File dir = tmp.newFolder("app");
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "autosend.jar")));
        // With no entry name, the version text goes under a name that PreJREUpdate does not read,
        // so the jar holds no usable version.
        jar.putNextEntry(new ZipEntry(entry == null ? "other.txt" : entry));
        // The text is plain ASCII, so the charset changes no bytes.
        jar.write("major.version=3\nminor.version=0\nbuild.number=40\n".getBytes("ISO-8859-1"));
        // Closing writes the zip's central directory; without it the jar could not be read back.
        jar.close();
        return dir;
    }

    private InstallerProxy install(File dir) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // A null dir leaves USER_INSTALL_DIR unset, which is the missing-variable case tested
        // below.
        if (dir != null)
            ip.setVariable("USER_INSTALL_DIR", dir.getPath());
        new PreJREUpdate().install(ip);
        return ip;
    }

    @Test
    public void installReadsTheVersionAndChoosesAnUpdate() throws Exception {
        File dir = installDir(PreJREUpdate.VERSION_FILE);
        InstallerProxy ip = install(dir);
        assertEquals("3", ip.getVariable("AR_MAJOR_VERSION"));
        assertEquals("0", ip.getVariable("AR_MINOR_VERSION"));
        assertEquals("40", ip.getVariable("AR_BUILD_NUMBER"));
        // 3.0 build 40 is below 3.0 build 41, so an update is chosen; all values are stored as
        // strings.
        assertEquals("true", ip.getVariable("PERFORM_UPDATE"));
        assertNull(ip.getVariable("VERSION_CHECK_ERROR"));
        // The jar is released once read: no open file of this process (listed by Linux) is it.
        String jar = new File(dir, "autosend.jar").getCanonicalPath();
        // On Linux each entry is a link to a file this process holds open, and getCanonicalPath
        // resolves it to that file. Elsewhere listFiles gives null and the loop checks nothing.
        File[] open = new File("/proc/self/fd").listFiles();
        for (File fd : open == null ? new File[0] : open)
            assertFalse(jar.equals(fd.getCanonicalPath()));
    }

    @Test
    public void theOldVersionFileIsReadToo() throws Exception {
        InstallerProxy ip = install(installDir(PreJREUpdate.OLD_VERSION_FILE));
        assertEquals("40", ip.getVariable("AR_BUILD_NUMBER"));
        assertEquals("true", ip.getVariable("PERFORM_UPDATE"));
    }

    @Test
    public void aJarWithoutVersionOrAnUnsetDirIsAnError() throws Exception {
        // Two failing cases: the jar lacks the version entry, and USER_INSTALL_DIR is not set;
        // both must set an error and answer "false".
        for (InstallerProxy ip : new InstallerProxy[] { install(installDir(null)), install(null) }) {
            assertNotNull(ip.getVariable("VERSION_CHECK_ERROR"));
            assertEquals("false", ip.getVariable("PERFORM_UPDATE"));
        }
    }

    @Test
    public void updateIsNeededBelow3_0Build41() {
        PreJREUpdate p = new PreJREUpdate();
        assertTrue(p.updateNeeded("1", "5", "100"));
        assertTrue(p.updateNeeded("2", "0", "0"));
        assertTrue(p.updateNeeded("3", "0", "40"));
        assertFalse(p.updateNeeded("3", "0", "41"));
        assertFalse(p.updateNeeded("3", "1", "5"));
        assertFalse(p.updateNeeded("0", "0", "0"));
        assertFalse(p.updateNeeded("x", "0", "0"));
    }

    @Test
    public void mainPrintsTheVersionAndTheChoice() throws Exception {
        // main takes the install folder as its only argument.
        String dir = installDir(PreJREUpdate.VERSION_FILE).getPath();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured in memory, with autoflush so that each println is written out at
        // once.
        System.setOut(new PrintStream(printed, true));
        try {
            PreJREUpdate.main(new String[] { dir });
        }
        finally {
            // Restored in finally so that a failure in main cannot leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        // The expected forms: the version as "major.minor build N" and the decision as "do update
        // = true".
        assertTrue(printed.toString().contains("3.0 build 40"));
        assertTrue(printed.toString().contains("do update = true"));
    }
}
