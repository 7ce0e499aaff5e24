package com.ti.eps.pxconnect.gui.backupAndRestore;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.choose;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.clickLater;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.Main;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Backup and restore from the Window menu of the main program, with simulated handhelds. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackupAndRestoreTest {

    static File[] sFolders;
    static PXDevice[] sDevices;
    static MainFrame sFrame;
    static Prompt sPrompt;
    static File sBackup;

    @BeforeAll
    static void start() throws Exception {
        Handhelds.tempHome();
        File[] folders = Handhelds.copy("cx", "classic");
        // a folder in a folder, and an empty one
        new File(folders[0], "documents/Lessons/Unit 2").mkdirs();
        Files.writeString(new File(folders[0], "documents/Lessons/Unit 2/Deep.tns").toPath(), "deep");
        new File(folders[0], "documents/Empty").mkdirs();
        // a classic whose old OS keeps documents in folders one level deep
        File old = Handhelds.copy("classic")[0];
        Path props = new File(old.getPath() + ".properties").toPath();
        // Only the os line of the copy's properties changes; the last test relies on this old OS
        // refusing nested folders.
        Files.writeString(props, Files.readString(props).replaceAll("os=.*", "os=1.7.0.0"));
        sFolders = new File[] { folders[0], folders[1], old };
        sDevices = Handhelds.connect(sFolders);
        // main opens the device selection dialog; it is cancelled, then the main frame is awaited.
        Main.main(new String[0]);
        choose(null);
        sFrame = waitForWindow(MainFrame.class);
        sPrompt = new Prompt(sFrame);
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
    }

    static AbstractButton item(String name) {
        return find(sFrame.getJMenuBar(), name, AbstractButton.class);
    }

    static void select(int device) throws Exception {
        clickLater(item("menuSelectDevice"));
        choose(sDevices[device]);
    }

    static String lastMessage() {
        // Throws when nothing was recorded.
        return sPrompt.messages.get(sPrompt.messages.size() - 1);
    }

    /** Each document (its bytes) and folder below the handheld's documents folder. */
    static Map<String, String> documents(int device) throws Exception {
        Path docs = new File(sFolders[device], "documents").toPath();
        Map<String, String> tree = new TreeMap<String, String>();
        try (var paths = Files.walk(docs)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Sorted, so the maps compare whatever order the walk takes. Folders map to "/",
                // files to their bytes, and the documents folder itself to the key "".
                tree.put(docs.relativize(p).toString(), p.toFile().isDirectory() ? "/" : Arrays.toString(Files.readAllBytes(p)));
            }
        }
        return tree;
    }

    /** Opens the item's pane in its dialog, runs the call with the pane on the event thread, closes the dialog. */
    static <P extends JPanel, T> T inDialog(String item, Class<P> type, Function<P, T> call) throws Exception {
        clickLater(item(item));
        EscapeDialog dialog = waitForWindow(EscapeDialog.class);
        return edt(() -> {
            try {
                return call.apply(find(dialog.getContentPane(), null, type));
            } finally {
                // Disposed in finally, so a failing call leaves no modal dialog to block later
                // tests.
                dialog.dispose();
            }
        });
    }

    @Test
    @Order(1)
    void itemsAreEnabledOnlyWhileAHandheldIsSelected() throws Exception {
        String[] items = { "menuBackup", "menuRestore", "menuOneClickBackup" };
        for (String name : items) {
            assertFalse(edt(item(name)::isEnabled), name);
        }
        select(0);
        for (String name : items) {
            assertTrue(edt(item(name)::isEnabled), name);
        }
    }

    @Test
    @Order(2)
    void backsUpTheHandheldToTheFileChosenInThePane() throws Exception {
        // Later tests restore from this file, so the order of the tests matters.
        sBackup = new File(Files.createTempDirectory("backups").toFile(), "cx" + SupportedFileTypes.backupExt);
        // Given without its extension; the success message names the path with the extension
        // added.
        String chosen = sBackup.getPath().replace(SupportedFileTypes.backupExt, "");
        // a name of only spaces names no backup (none beside the backup folder)
        sPrompt.messages.clear();
        // No message and no file named after the backup folder.
        backUp("   ");
        assertTrue(sPrompt.messages.isEmpty());
        assertFalse(new File(BackupAndRestoreProcessing.getBackupFolder() + SupportedFileTypes.backupExt).exists());
        // The first pass writes the file; the second finds it already there.
        for (int answer = 0; answer < 2; answer++) {
            sPrompt.answer = answer;
            backUp(chosen);
            // the second time it asks before it replaces the file, and the user says no
            assertEquals(answer == 0 ? ResourceManagement.getFormattedString("Backup.Success", new Object[] { sBackup.getPath() })
                : ResourceManagement.getFormattedString("Error.FileAlreadyExists", new Object[] { sBackup.getName() }),
                lastMessage());
        }
        try (ZipFile zip = new ZipFile(sBackup)) {
            // four documents and the map
            assertEquals(5, zip.size());
            assertTrue(zip.getEntry("directory" + SupportedFileTypes.bckFileMapExt) != null);
        }
    }

    static void backUp(String name) throws Exception {
        inDialog("menuBackup", BackupPane.class, pane -> {
            pane.getFileChooserTextField().setText(name);
            find(pane, "butnBUBackup", AbstractButton.class).doClick();
            return null;
        });
    }

    @Test
    @Order(3)
    void oneClickBackupWritesANewFileInTheDocumentsFolderWithoutAsking() throws Exception {
        sPrompt.messages.clear();
        edt(() -> {
            item("menuOneClickBackup").doClick();
            return null;
        });
        // Exactly one backup is expected here, so nothing else may have written to this folder
        // before.
        File[] backups = PlatformManagement.getApplicationDocumentsFolder()
            .listFiles((dir, name) -> name.endsWith(SupportedFileTypes.backupExt));
        assertEquals(1, backups.length);
        assertEquals(1, sPrompt.messages.size());
        // Two backups of the same handheld need not be the same size, hence the 200-byte
        // tolerance.
        assertEquals(Files.size(sBackup.toPath()), Files.size(backups[0].toPath()), 200);
    }

    @Test
    @Order(4)
    void restoresTheBackupOntoTheOtherHandheldAfterConfirmationAndRemembersTheFile() throws Exception {
        select(1);
        Map<String, String> classic = documents(1);
        // 1 first declines, so the documents stay the classic's; 0 then restores the CX's
        // documents.
        for (int answer : new int[] { 1, 0 }) {
            sPrompt.answer = answer;
            inDialog("menuRestore", RestorePane.class, pane -> {
                pane.addItemToFileChooserComboBox(sBackup.getPath());
                find(pane, "butnRRestore", AbstractButton.class).doClick();
                return null;
            });
            assertEquals(answer == 0 ? documents(0) : classic, documents(1));
        }
        assertEquals(ResourceManagement.getString("Restore.Success"), lastMessage());
        // A new pane lists the restored file first, so the choice was remembered.
        assertEquals(sBackup.getPath(), edt(() -> new RestorePane().getFileChooserComboBox().getItemAt(0)));
    }

    @Test
    @Order(5)
    void refusesFilesThatAreNotBackupsAndNestedFoldersOnAnOldOS() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        File text = new File(dir, "notes.txt"), fake = new File(dir, "fake" + SupportedFileTypes.backupExt);
        Files.writeString(text.toPath(), "notes");
        Files.writeString(fake.toPath(), "not a backup");
        Map<String, String> classic = documents(1);
        // the backup with its files map damaged
        File damaged = new File(dir, "damaged" + SupportedFileTypes.backupExt);
        try (ZipFile zip = new ZipFile(sBackup); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Fresh entries by name: the map's content changes, so the original sizes and
                // checksums must not be copied.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(entry.getName().endsWith(SupportedFileTypes.bckFileMapExt) ? "damaged".getBytes()
                    : zip.getInputStream(entry).readAllBytes());
            }
        }
        inDialog("menuRestore", RestorePane.class, pane -> {
            // Choosing a non-backup file already gives the error, without clicking Restore.
            pane.addItemToFileChooserComboBox(text.getPath());
            return null;
        });
        assertEquals(ResourceManagement.getString("Error.BackupRestoreFileTypeUnsupported"), lastMessage());
        // the user would say yes
        sPrompt.answer = 0;
        // Called directly rather than through the pane; both the fake file and the damaged map are
        // reported corrupt.
        for (File file : new File[] { fake, damaged }) {
            edt(() -> {
                RestoreProcessing.getInstance().doRestoreProcessing(PXConnectApp.getInstance().hostAsDevice().getFile(file.getPath()));
                return null;
            });
            assertEquals(ResourceManagement.getFormattedString("Error.CorruptedBackupFile", new Object[] { file.getPath() }),
                lastMessage());
        }
        // The refusals left the classic's documents as they were.
        assertEquals(classic, documents(1));
        select(2);
        Map<String, String> old = documents(2);
        edt(() -> {
            RestoreProcessing.getInstance().doRestoreProcessing(PXConnectApp.getInstance().hostAsDevice().getFile(sBackup.getPath()));
            return null;
        });
        // The backup holds Lessons/Unit 2, a folder in a folder, which the old OS refuses; nothing
        // on it changes.
        assertEquals(ResourceManagement.getString("Error.DeviceHirarchyRule"), lastMessage());
        assertEquals(old, documents(2));
    }
}
