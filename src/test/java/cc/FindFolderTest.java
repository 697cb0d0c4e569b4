/*
 * Tests FindFolder, which looks in PROGRAMS_DIR for an entry whose name matches REGEX_DIR and
 * stores that entry's absolute path in FIND_FOLDER_RESULT. The setup gives one folder that does
 * not match, one matching plain file and one matching folder. With ".*[Aa]uto.*" both
 * "AutoSend.txt" and "Auto Receive" match, so the tests show that only a folder may be chosen.
 */
package cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindFolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The only folder any pattern here should find; it is created again before each test.
     */
    private File match;

    @Before
    public void programsDir() throws Exception {
        tmp.newFolder("Other");
        tmp.newFile("AutoSend.txt");
        match = tmp.newFolder("Auto Receive");
    }

    /**
     * Generic so the one helper fills either proxy type and hands it back with its own type.
     */
    private <P extends InstallerProxy> P proxy(P p, String regex) {
        p.setVariable("PROGRAMS_DIR", tmp.getRoot().getPath());
        p.setVariable("REGEX_DIR", regex);
        return p;
    }

    @Test
    public void installSetsThePathOfTheMatchingFolder() throws Exception {
        InstallerProxy ip = proxy(new InstallerProxy(), ".*[Aa]uto.*");
        new FindFolder().install(ip);
        // The root is passed as given but compared as an absolute path, so the stored result must
        // be absolute.
        assertEquals(match.getAbsolutePath(), ip.getVariable("FIND_FOLDER_RESULT"));
    }

    @Test
    public void uninstallSetsThePathOfTheMatchingFolder() throws Exception {
        UninstallerProxy up = proxy(new UninstallerProxy(), ".*[Aa]uto.*");
        new FindFolder().uninstall(up);
        assertEquals(match.getAbsolutePath(), up.getVariable("FIND_FOLDER_RESULT"));
    }

    @Test
    public void noFolderMatchKeepsTheEarlierResult() throws Exception {
        // Only the plain file AutoSend.txt has a matching name.
        InstallerProxy ip = proxy(new InstallerProxy(), ".*Send.*");
        // A value is set beforehand to show that a search with no folder match leaves the variable
        // untouched rather than clearing it.
        ip.setVariable("FIND_FOLDER_RESULT", "earlier");
        new FindFolder().install(ip);
        assertEquals("earlier", ip.getVariable("FIND_FOLDER_RESULT"));
    }

    @Test
    public void anInvalidRegexGivesNull() {
        // "[Auto" leaves a character class open, so compiling it fails; findFolder must turn that
        // into null instead of throwing.
        assertNull(new FindFolder().findFolder(tmp.getRoot().getPath(), "[Auto"));
    }
}
