/*
 * Checks the DeleteDirectory action from both the install and the uninstall side. Each test builds
 * a small tree in a TemporaryFolder, passes its path through the TARGET_DIR variable and then
 * inspects the disk. The rule gives every test a fresh root and removes it afterwards, so tests
 * share no files. Together they require that nested folders and files go, that a symbolic link is
 * removed without being followed, and that a path naming a plain file is left as it is.
 */
package cc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeleteDirectoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds old/a/b/file.txt plus old/top.txt, so the deletion has to empty two levels of
     * subfolders and a top-level file before old itself can go; it returns old, not the deepest
     * folder.
     */
    private File nestedFolder() throws IOException {
        File dir = tmp.newFolder("old", "a", "b");
        new File(dir, "file.txt").createNewFile();
        new File(tmp.getRoot(), "old/top.txt").createNewFile();
        return new File(tmp.getRoot(), "old");
    }

    @Test
    public void installDeletesTheFolderWithAllItHolds() throws Exception {
        File dir = nestedFolder();
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("TARGET_DIR", dir.getPath());
        new DeleteDirectory().install(ip);
        assertFalse(dir.exists());
    }

    @Test
    public void uninstallDeletesTheFolderWithAllItHolds() throws Exception {
        File dir = nestedFolder();
        // The link target sits beside old, outside the tree being deleted, so it survives only if
        // the link is not entered.
        File kept = tmp.newFolder("kept");
        new File(kept, "file.txt").createNewFile();
        // Where the platform does not allow symbolic links, this call throws and the test fails.
        Files.createSymbolicLink(new File(dir, "link").toPath(), kept.toPath());
        UninstallerProxy up = new UninstallerProxy();
        up.setVariable("TARGET_DIR", dir.getPath());
        new DeleteDirectory().uninstall(up);
        assertFalse(dir.exists());
        // A link inside is deleted, not followed: what it points at stays.
        assertTrue(new File(kept, "file.txt").exists());
    }

    @Test
    public void aPlainFileIsLeftInPlace() throws Exception {
        // Any exception from uninstall would fail the test, so a plain file must be skipped
        // quietly as well as kept.
        File file = tmp.newFile("plain");
        UninstallerProxy up = new UninstallerProxy();
        up.setVariable("TARGET_DIR", file.getPath());
        new DeleteDirectory().uninstall(up);
        assertTrue(file.isFile());
    }
}
