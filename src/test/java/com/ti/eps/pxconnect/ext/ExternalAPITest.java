/*
 * Starts the external-API demo application and drives it as a user would on the "cx" and "classic"
 * samples, through the Swing components it builds. start() sets user.home, java.io.tmpdir and
 * navnet.handhelds before main runs, so the app's proxy sees both simulated handhelds and its
 * temporary folders land in sTemp. The tests run in @Order and depend on one another: test 7
 * installs an OS that restarts "classic", and test 9 leaves only "cx" connected. Helpers find
 * components by type, pick table rows by device ID or file name, and run UI steps on the Swing
 * thread while the test thread polls with waitUntil.
 */
package com.ti.eps.pxconnect.ext;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.button;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.choose;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitForWindow;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static com.ti.eps.pxconnect.util.ResourceManagement.getFormattedString;
import static com.ti.eps.pxconnect.util.ResourceManagement.getString;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.ext.gui.SaveProcessing;
import com.ti.eps.pxconnect.ext.gui.SaveToHandheldDialog;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceValueHolder;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SortableDevicesTableModelDecorator;
import com.ti.eps.pxconnect.gui.deviceExplorer.TransferableFactory;
import com.ti.et.navnetcommproxy.NullNavNetCommProxy;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** ExternalAPITestApp driven as a user would, on a simulated TI-Nspire CX and TI-Nspire (stubs/bin on PATH to open). */
@TestMethodOrder(OrderAnnotation.class)
class ExternalAPITest {

    static File sHome, sTemp;
    static File[] sFolders;
    static PXDevice sCx, sClassic;
    /**
     * The proxy is captured as soon as the frame appears, before Handhelds.connect sets one, so
     * test 1 checks what main itself installed.
     */
    static Object sProxyAfterInit;
    static TestMainFrame sFrame;
    static FileBrowser2 sComputer, sHandheld;
    /**
     * This is the instance the demo's frame uses; test 4 also makes a separate
     * PXConnectExternalAPI to act as another host.
     */
    static IPXConnectExternalAPI sApi = PXConnectExternalAPI.getInstance();
    static Prompt sPrompt;

    /** The host's document: writes its text (fails when null), records what saveComplete was told. */
    static class Doc implements Saveable {
        /**
         * The test thread reads the list while saveComplete may add to it from the thread that
         * ends the save, so a copy-on-write list is used.
         */
        final List<Integer> results = new CopyOnWriteArrayList<Integer>();
        final String text;
        String name = "Untitled.tns";

        Doc(String text) {
            this.text = text;
        }

        public String getHandheldFilename() {
            return name;
        }

        public void setHandheldFilename(String fileName) {
            name = fileName;
        }

        public void setReadOnly(boolean readOnly) {
        }

        public boolean save(File file) {
            try {
                // False comes back both for a null text, the "broken" document, and for a failed
                // write; writeString returns the path, so non-null means the text was written.
                return text != null && Files.writeString(file.toPath(), text) != null;
            } catch (Exception e) {
                return false;
            }
        }

        public void saveComplete(int result) {
            results.add(result);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        sHome = Handhelds.tempHome();
        sTemp = Files.createTempDirectory("tmp").toFile();
        // Temporary copies made by saves and drops go under sTemp, where tests 4 to 6 count the
        // folders starting with "NSPIRE".
        System.setProperty("java.io.tmpdir", sTemp.getPath());
        sFolders = Handhelds.copy("cx", "classic");
        // The property must be set before main so the proxy main creates sees both copies;
        // Handhelds.connect sets it again and waits until both are connected.
        System.setProperty("navnet.handhelds", sFolders[0] + File.pathSeparator + sFolders[1]);
        ExternalAPITestApp.main(new String[0]);
        sFrame = waitForWindow(TestMainFrame.class);
        sProxyAfterInit = PXConnectApp.getInstance().getCommProxy();
        PXDevice[] devices = Handhelds.connect(sFolders);
        sCx = devices[0];
        sClassic = devices[1];
        sPrompt = new Prompt(sFrame);
        // 0 equals JOptionPane.YES_OPTION and OK_OPTION.
        sPrompt.answer = 0;
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        sComputer = (FileBrowser2) sApi.getComputerFileBrowser();
        sHandheld = (FileBrowser2) sApi.getHandheldFileBrowser();
        // A large frame gives both browsers room, so tables show rows whose cells can be found and
        // clicked.
        ui(() -> sFrame.setSize(1200, 800));
    }

    static void ui(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * The search is depth first and includes nested containers, with each matching component
     * listed before its descendants.
     */
    static <C> List<C> all(Container c, Class<C> type) {
        return Stream.of(c.getComponents()).flatMap(x -> Stream.concat(Stream.of(x).filter(type::isInstance).map(type::cast),
            x instanceof Container ? all((Container) x, type).stream() : Stream.empty())).toList();
    }

    /**
     * A devices table is one whose model is SortableDevicesTableModelDecorator, and any other
     * JTable counts as a files table; the first match in component order wins.
     */
    static JTable table(Container c, boolean devices) {
        return all(c, JTable.class).stream().filter(t -> devices == t.getModel() instanceof SortableDevicesTableModelDecorator)
            .findFirst().get();
    }

    /** Row of the handheld in a devices table, or of the file named so in a files table; -1 if none. */
    static int row(JTable t, Object item) {
        for (int i = 0; i < t.getRowCount(); i++) {
            Object v = t.getValueAt(i, 0);
            // A device row matches on electronic ID. A file row matches when the cell text ends
            // with "/" plus the name, so "/documents/Notes.tns" matches "Notes.tns".
            if (v instanceof DeviceValueHolder ? ((DeviceValueHolder) v).getElectronicID().equals(((PXDevice) item).getElectronicID())
                : String.valueOf(v).endsWith("/" + item)) {
                return i;
            }
        }
        return -1;
    }

    static void doubleClick(JTable t, Object item) throws Exception {
        // Lists refresh asynchronously, so the test waits until the table is on screen and the row
        // exists.
        waitUntil(() -> t.isShowing() && row(t, item) >= 0);
        ui(() -> {
            t.setRowSelectionInterval(row(t, item), row(t, item));
            Rectangle cell = t.getCellRect(row(t, item), 0, true);
            // Pressed, released and clicked events with a click count of 2, at 5 pixels inside the
            // cell, make up a double click. The row is selected first so listeners see it
            // selected.
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                t.dispatchEvent(new MouseEvent(t, id, 0, InputEvent.BUTTON1_MASK, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
            }
        });
    }

    static String label() {
        return sApi.getSelectHandheldAction().getSelectHandheldStatusLabel().getText();
    }

    static String name(PXDevice device) {
        // This builds the same nickname the UI shows, so the expected label and combo text can be
        // formed.
        return new DeviceValueHolder(device.getHandheldType(), device.getElectronicID()).getNickname();
    }

    static void toList() throws Exception {
        JComboBox<?> combo = sHandheld.getLookInComboBox();
        // Selecting the last entry of the look-in combo box switches back to the devices list. The
        // wait checks that this entry is the "all connected handhelds" item and that the devices
        // table is showing.
        ui(() -> combo.setSelectedIndex(combo.getItemCount() - 1));
        waitUntil(() -> String.valueOf(combo.getSelectedItem()).equals(getString("All.connected.handhelds.text"))
            && table(sHandheld, true).isShowing());
    }

    /** Shows the documents of the handheld in the handheld browser. */
    static JTable browse(PXDevice device) throws Exception {
        toList();
        doubleClick(table(sHandheld, true), device);
        JTable files = table(sHandheld, false);
        // Notes.tns belongs to the "classic" sample and Algebra.tns to "cx"; either one shows that
        // the documents have loaded.
        waitUntil(() -> row(files, "Notes.tns") >= 0 || row(files, "Algebra.tns") >= 0);
        return files;
    }

    /** Selects the file (if any), gives its view the focus and runs the action, in one go. */
    static void run(JTable table, String file, FileTable view, Action action) throws Exception {
        // All steps run in one Swing task, so no other event can change the selection or the
        // active view between them.
        ui(() -> {
            if (file != null) {
                table.setRowSelectionInterval(row(table, file), row(table, file));
            }
            // panelChanged tells the explorer which view is active, and the copy, paste and delete
            // actions work on that view.
            DeviceExplorer.getInstance().panelChanged(view);
            action.actionPerformed(null);
        });
    }

    static boolean drop(Transferable tr) throws Exception {
        OpenPanel panel = find(sFrame, null, OpenPanel.class);
        // importData runs only when canImport accepts, and both run on the Swing thread; a refused
        // drop returns false.
        return edt(() -> panel.getTransferHandler().canImport(new TransferSupport(panel, tr))
            && panel.getTransferHandler().importData(new TransferSupport(panel, tr)));
    }

    static Transferable files(IPXFile... files) {
        return TransferableFactory.createIPXFileListTransferable(List.of(files));
    }

    @Test
    @Order(1)
    void startsWithBrowsersListOpenPanelButtonsAndLabel() throws Exception {
        assertFalse(sProxyAfterInit instanceof NullNavNetCommProxy);
        ui(() -> {
            assertEquals(List.of(sComputer, sHandheld), all(sFrame, FileBrowser2.class));
            assertEquals(1, all(sFrame, OpenPanel.class).size());
            for (String action : new String[] { "CheckSWUpdate", "CheckOSUpdate", "SaveAsToHandheld", "SelectHandheld" }) {
                assertTrue(button(sFrame, "Action." + action + ".Name").isEnabled(), action);
            }
            assertTrue(SwingUtilities.isDescendingFrom(sApi.getSelectHandheldAction().getSelectHandheldStatusLabel(), sFrame));
        });
        // Startup ends with both devices listed, no handheld selected and the look-in combo on the
        // all-handhelds entry.
        waitUntil(() -> table(sHandheld, true).getRowCount() == 2 && label().equals(getString("SelectHandheld.Status.None"))
            && String.valueOf(sHandheld.getLookInComboBox().getSelectedItem()).equals(getString("All.connected.handhelds.text")));
    }

    @Test
    @Order(2)
    void selectsAHandheldByDoubleClickOrButtonAndGoesBackToTheList() throws Exception {
        JTable files = browse(sClassic);
        String status = "SelectHandheld.Status";
        // Browsing a device selects it: the status label names "classic" and the combo box's first
        // item is its nickname.
        waitUntil(() -> label().equals(getFormattedString(status, new Object[] { name(sClassic) }))
            && String.valueOf(sHandheld.getLookInComboBox().getItemAt(0)).equals(name(sClassic)));
        toList();
        // invokeLater is used because the select dialog blocks; choose answers it with the cx
        // device, and the test expects 2 back.
        SwingUtilities.invokeLater(button(sFrame, "Action.SelectHandheld.Name")::doClick);
        assertEquals(2, choose(sCx));
        waitUntil(() -> label().equals(getFormattedString(status, new Object[] { name(sCx) })) && files.isShowing()
            && row(files, "Algebra.tns") >= 0);
        toList();
    }

    @Test
    @Order(3)
    void savesTheDocumentWhereTheUserPicksInTheDialog() throws Exception {
        Doc doc = new Doc("saved by the host");
        // saveAsToHandheld opens a dialog that blocks until closed, so it is started with
        // invokeLater and the dialog is found with waitForWindow.
        SwingUtilities.invokeLater(() -> sApi.saveAsToHandheld(doc));
        SaveToHandheldDialog dialog = waitForWindow(SaveToHandheldDialog.class);
        assertTrue(PXConnectApp.getInstance().isSaveToHandheldOpen());
        // Save with no handheld folder shown: the user is told to open one, the dialog stays
        SwingUtilities.invokeLater(button(dialog, "SaveAs.ApproveButton.Text")::doClick);
        waitUntil(() -> sPrompt.messages.contains(getString("SaveToHandheldDialog.SelectFolder")) && dialog.isShowing());
        // Opening the "classic" device in the dialog's devices table shows its documents folder,
        // which then becomes the save folder.
        doubleClick(table(dialog, true), sClassic);
        waitUntil(() -> row(table(dialog, false), "Notes.tns") >= 0);
        // a name the handheld cannot take is refused, the dialog stays
        for (String name : new String[] { "Lab/Report", "Saved" }) {
            ui(() -> {
                find(dialog, null, JTextField.class).setText(name);
                button(dialog, "SaveAs.ApproveButton.Text").doClick();
            });
        }
        assertTrue(sPrompt.messages.contains(getString("Error.RenameBadChars")));
        waitUntil(() -> doc.results.equals(List.of(0)));
        assertEquals(doc.text, Files.readString(new File(sFolders[1], "documents/Saved.tns").toPath()));
        assertFalse(PXConnectApp.getInstance().isSaveToHandheldOpen());
    }

    /** saveComplete: 1 when the dialog is cancelled, 0 saved to the last folder, 2 when the document cannot be written. */
    @Test
    @Order(4)
    void tellsTheHostHowTheSaveEnded() throws Exception {
        // One document each for a cancel, a direct save and a document that cannot be written,
        // whose text is null.
        Doc cancelled = new Doc("no"), again = new Doc("again"), broken = new Doc(null);
        SwingUtilities.invokeLater(() -> sApi.saveAsToHandheld(cancelled));
        SwingUtilities.invokeLater(button(waitForWindow(SaveToHandheldDialog.class), "Prompt.Cancel")::doClick);
        waitUntil(() -> cancelled.results.equals(List.of(1)) && !PXConnectApp.getInstance().isSaveToHandheldOpen());
        // Setting the folder here lets saveToHandheld write without a dialog; "Again.tns" lands in
        // the cx copy's documents folder.
        SaveProcessing.getInstance().setFolder(sCx.getFile("/documents"));
        again.name = "Again.tns";
        // The broken document fails twice over, with null text and a slash in its name; the host
        // is told 2 and the call returns false.
        broken.name = "Lab/Again.tns";
        assertTrue(edt(() -> sApi.saveToHandheld(again)));
        assertFalse(edt(() -> sApi.saveToHandheld(broken)));
        assertEquals(List.of(0), again.results);
        assertEquals(List.of(2), broken.results);
        assertEquals("again", Files.readString(new File(sFolders[0], "documents/Again.tns").toPath()));
        // the temporary folders the saves wrote in are gone
        assertEquals(0, sTemp.listFiles((dir, name) -> name.startsWith("NSPIRE")).length);
        // a host that never asked for the browsers: after a cancel the handheld connected before is back
        PXConnectExternalAPI host = new PXConnectExternalAPI();
        // Before the other host's dialog opens, cx is the connected device. After the cancel it is
        // connected again and no previous handheld is remembered.
        ui(() -> sApi.connectDevice(sCx));
        SwingUtilities.invokeLater(() -> host.saveAsToHandheld(cancelled));
        SwingUtilities.invokeLater(button(waitForWindow(SaveToHandheldDialog.class), "Prompt.Cancel")::doClick);
        waitUntil(() -> cancelled.results.equals(List.of(1, 1)) && PXConnectApp.getInstance().connectedDevice() == sCx
            && PXConnectApp.getInstance().getPreviousConnectedHandheld() == null);
        // The other host can then save straight to the last folder without a dialog.
        assertTrue(edt(() -> host.saveToHandheld(new Doc("host"))));
    }

    @Test
    @Order(5)
    void opensDroppedHandheldFilesThroughATemporaryCopyAndComputerFilesDirectly() throws Exception {
        assertTrue(drop(files(sClassic.getFile("/documents/Notes.tns"))));
        // A dropped handheld file is opened from a temporary folder under sTemp; exactly one such
        // folder holds Notes.tns, byte for byte like the handheld's copy.
        File[] copies = sTemp.listFiles((dir, name) -> new File(dir, name + "/Notes.tns").exists());
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(new File(sFolders[1], "documents/Notes.tns").toPath()),
            Files.readAllBytes(new File(copies[0], "Notes.tns").toPath()));
        File computer = new File(sHome, "Computer.tns");
        Files.writeString(computer.toPath(), "doc");
        assertTrue(drop(files(new PXHostFile(computer.getPath()))));
        // Opening the computer file adds no temporary folder, so the single "NSPIRE" folder is
        // still the one from the handheld drop.
        assertEquals(1, sTemp.listFiles((dir, name) -> name.startsWith("NSPIRE")).length);
    }

    /** Only files open: a folder, alone or among files, and other content are refused; openFiles takes handheld files only. */
    @Test
    @Order(6)
    void refusesFoldersAndOtherContent() throws Exception {
        IPXFile notes = sClassic.getFile("/documents/Notes.tns"), lib = sClassic.getFile("/documents/MyLib");
        // A folder is refused alone or with a file, as are a host folder and plain text.
        assertFalse(drop(files(lib)));
        assertFalse(drop(files(notes, lib)));
        assertFalse(drop(files(new PXHostFile(sHome.getPath()))));
        assertFalse(drop(new StringSelection("Notes.tns")));
        assertFalse(sApi.isTransferableValid(new StringSelection("Notes.tns")));
        assertTrue(sApi.isTransferableValid(files(notes)));
        // openFiles refuses a computer file even though the drop path opens one.
        assertFalse(sApi.openFiles(files(new PXHostFile(sHome.getPath() + "/Computer.tns"))));
    }

    @Test
    @Order(7)
    void copiesPastesDeletesAndInstallsOSThroughTheAPIActions() throws Exception {
        JTable files = browse(sClassic);
        FileTable handheld = find(sHandheld, null, FileTable.class), computer = find(sComputer, null, FileTable.class);
        // Notes.tns is copied from the "classic" view and pasted into the computer view, which
        // shows sHome, where it then appears.
        run(files, "Notes.tns", handheld, sApi.getCopyAction());
        run(null, null, computer, sApi.getPasteAction());
        assertTrue(new File(sHome, "Notes.tns").exists());
        run(files, "Statistics.tns", handheld, sApi.getDeleteAction());
        assertFalse(new File(sFolders[1], "documents/Statistics.tns").exists());

        File os = new File(sTemp, "TI-Nspire-3.9.1.5.tno");
        Files.write(os.toPath(), new byte[1000]);
        // The action opens a modal file chooser, so it runs through invokeLater; the chooser is
        // taken from the first JDialog that appears and approved on the Swing thread.
        SwingUtilities.invokeLater(() -> sApi.getInstallOSAction().actionPerformed(new ActionEvent(sFrame, 0, "")));
        JFileChooser chooser = find(waitForWindow(JDialog.class), null, JFileChooser.class);
        ui(() -> {
            chooser.setSelectedFile(os);
            chooser.approveSelection();
        });
        waitUntil(() -> sPrompt.messages.contains(getString("SendFile.UpdateOSSuccessful.Message")));
        assertEquals("3.9.1.5", Handhelds.property(sFolders[1], "os"));
        PXDevice old = sClassic; // the handheld restarts with its new OS
        // After the restart, the same electronic ID comes back on a new PXDevice object.
        waitUntil(() -> Stream.of(PXConnectApp.getInstance().enumerateConnectedDevices())
            .anyMatch(d -> d != old && d.getElectronicID().equals(old.getElectronicID())));
    }

    /** DeviceExplorer's capture (context menu under the API) puts the screen on the clipboard and tells the host. */
    @Test
    @Order(8)
    void handsTheCaptureOfTheSelectedHandheldToTheHost() throws Exception {
        browse(sCx);
        List<Object> captured = new CopyOnWriteArrayList<Object>();
        // The listener reads the clipboard when told that a capture is ready. Any exception is
        // stored instead, so a failure shows up in the assertion.
        PXConnectApp.getInstance().addICaptureSelectedHandheldListener(() -> {
            try {
                captured.add(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
            } catch (Exception e) {
                captured.add(e);
            }
        });
        ui(() -> DeviceExplorer.getInstance().getCapture().actionPerformed(null));
        // The image on the clipboard is 320 pixels wide, the cx screen width.
        assertEquals(320, ((BufferedImage) captured.get(0)).getWidth());
    }

    @Test
    @Order(9)
    void warnsWhenTheSelectedHandheldIsDisconnectedAndShowsTheList() throws Exception {
        browse(sClassic);
        sPrompt.messages.clear();
        // Connecting only the cx copy makes "classic" go away while it is selected. The app then
        // warns with its nickname, shows the devices list with one row and clears the status
        // label.
        Handhelds.connect(sFolders[0]);
        String warning = getFormattedString("SaveToHandheldDialog.HandheldDisconnected.msg.text", new Object[] { name(sClassic) });
        waitUntil(() -> sPrompt.messages.contains(warning) && table(sHandheld, true).isShowing()
            && table(sHandheld, true).getRowCount() == 1 && label().equals(getString("SelectHandheld.Status.None")));
    }
}
