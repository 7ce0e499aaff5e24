/*
 * Drives the Install OS action against two simulated handhelds, a CX and a classic, with a
 * recording prompt that answers yes, and checks both the messages the prompt received and the "os"
 * value in each handheld's properties. The tests share static state set up once (the copied
 * folders, the connected devices, the prompt and a temporary folder of OS files) and run in a
 * fixed order. Order 0 installs through the handheld-picking dialog, used when no handheld is
 * current. Order 1 expects the CX still at its original version. Order 2 then installs a new
 * version on that same CX through the file chooser.
 */
package com.ti.eps.pxconnect.gui.actions;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.button;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.chooser;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitForWindow;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.gui.util.InstallOSDialog;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.INodeID;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Install OS on the selected simulated handheld (a TI-Nspire CX, type 31); a grey TI-Nspire is connected too. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InstallOSActionTest {

    /**
     * The simulated handhelds' folders: index 0 is the CX, index 1 the classic.
     */
    static File[] sFolders;
    static PXDevice[] sDevices;
    /**
     * Records each message the program shows and returns answer to any question it asks.
     */
    static Prompt sPrompt = new Prompt(null);
    /**
     * Temporary folder that holds the OS files written by osFile.
     */
    static File sOS;

    @BeforeAll
    static void setUp() throws Exception {
        Handhelds.tempHome();
        sFolders = Handhelds.copy("cx", "classic");
        sDevices = Handhelds.connect(sFolders);
        // From here on, the program's messages and questions go to sPrompt.
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        sPrompt.answer = JOptionPane.YES_OPTION;
        sOS = Files.createTempDirectory("os").toFile();
    }

    /**
     * Writes 20000 zero bytes under the given name; the files differ only in name, so every type
     * check made here turns on the name.
     */
    static File osFile(String name) throws Exception {
        File f = new File(sOS, name);
        Files.write(f.toPath(), new byte[20000]);
        return f;
    }

    /**
     * With no current handheld, Install OS lists the handhelds, each once, and one plugged in meanwhile; the one
     * picked is offered its OS files, refuses another type's and installs its own.
     */
    @Test
    @Order(0)
    void installsOnTheHandheldPickedWhenNoneIsCurrent() throws Exception {
        InstallOSAction action = edt(() -> new InstallOSAction(null));
        // Run later on the event thread so that this thread stays free to wait for the dialog and
        // drive it.
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "InstallOS")));
        InstallOSDialog dialog = waitForWindow(InstallOSDialog.class);
        JTable table = find(dialog, null, JTable.class);
        // Two rows: the two connected handhelds, each listed once.
        waitUntil(() -> table.getRowCount() == 2);
        int[] listed = { 0 }; // the rows when the table was last told of a change (a change clears the selection)
        SwingUtilities.invokeAndWait(() -> table.getModel().addTableModelListener(e -> listed[0] = table.getRowCount()));
        File third = Handhelds.copy("classic")[0];
        // Connecting the first two folders again together with a new one must add just one row, so
        // the count the listener records goes from 2 to 3 and not higher.
        PXDevice plugged = Handhelds.connect(sFolders[0], sFolders[1], third)[2];
        waitUntil(() -> listed[0] == 3);
        String id = plugged.getElectronicID();
        int row = edt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                // The row is matched by the last four characters of the new handheld's electronic
                // ID at the end of its radio button's text.
                if (((JRadioButton) table.getValueAt(r, 0)).getText().endsWith(id.substring(id.length() - 4))) {
                    table.setRowSelectionInterval(r, r);
                    return r;
                }
            }
            return -1;
        });
        // Selecting the table row must also show the row's radio button as picked.
        waitUntil(() -> ((JRadioButton) table.getValueAt(row, 0)).isSelected()); // shown picked
        String[] files = { "TI-Nspire-CX-9.0.0.tco", "TI-Nspire-3.9.1.tno" };
        // The .tco file is for another type of handheld and is refused with the first message; the
        // .tno file matches the classic and installs with the second.
        String[] results = { "Error.DeviceInstallOS.WrongDeviceType", "SendFile.UpdateOSSuccessful.Message" };
        for (int i = 0; i < files.length; i++) {
            String result = ResourceManagement.getString(results[i]);
            // Cleared on each pass, so the wait below can only be met by this file's result.
            sPrompt.messages.clear();
            // Clicked later, because the click opens the file chooser that this thread must then
            // answer.
            SwingUtilities.invokeLater(button(dialog, "Eula.cont_button")::doClick);
            JFileChooser chooser = chooser();
            File os = osFile(files[i]);
            // The chooser's filter rejects the .tco file (i == 0) but it is chosen anyway, so the
            // action's own type check is what gets tested.
            assertEquals(i == 1, (boolean) edt(() -> chooser.getFileFilter().accept(os)));
            edt(() -> {
                chooser.setSelectedFile(os);
                chooser.approveSelection();
                return null;
            });
            waitUntil(() -> sPrompt.messages.contains(result));
        }
        // The picked handheld now reports the version taken from the name of the installed file.
        assertEquals("3.9.1", Handhelds.property(third, "os"));
        SwingUtilities.invokeAndWait(button(dialog, "Prompt.Cancel")::doClick);
        // Reconnects only the two original handhelds, dropping the one plugged in during this
        // test.
        Handhelds.connect(sFolders);
    }

    /** Window > Install OS: the chooser offers only CX OS files; the chosen one installs with progress. */
    @Test
    @Order(2)
    void installsTheChosenOSFile() throws Exception {
        // With a current handheld, the action skips the picking dialog and opens the file chooser
        // directly.
        PXConnectApp.getInstance().connect(sDevices[0]);
        File tco = osFile("TI-Nspire-CX-4.5.3.tco");
        InstallOSAction action = edt(() -> new InstallOSAction(null));
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "InstallOS")));
        JFileChooser chooser = find(waitForWindow(JDialog.class), null, JFileChooser.class);
        edt(() -> {
            assertTrue(chooser.getFileFilter().accept(tco));
            assertFalse(chooser.getFileFilter().accept(osFile("TI-Nspire-4.5.3.tno")));
            chooser.setSelectedFile(tco);
            chooser.approveSelection();
            return null;
        });
        String done = ResourceManagement.getString("SendFile.UpdateOSSuccessful.Message");
        waitUntil(() -> sPrompt.messages.contains(done));
        // Version 4.5.3 comes from the file name; order 1 has already checked this CX's original
        // version.
        assertEquals("4.5.3", Handhelds.property(sFolders[0], "os"));
    }

    /** Another type's OS file is refused before anything is asked or sent, by device type and by node type. */
    @Test
    @Order(1)
    void refusesAnotherTypesOSFile() throws Exception {
        PXConnectApp.getInstance().connect(sDevices[0]);
        // Both files are wrong for the CX: the first is for a classic, the second for a CX CAS.
        String tno = osFile("TI-Nspire-9.0.0.tno").getPath(), tcc = osFile("TI-Nspire-CX-CAS-9.0.0.tcc").getPath();
        INodeID node = PXConnectApp.getInstance().connectedDevice().getINodeID();
        // Covers both entry points: by path alone, and by path with the connected handheld's node.
        for (Runnable install : new Runnable[] { () -> InstallOSAction.installOS(tno), () -> InstallOSAction.installOS(tcc, node) }) {
            sPrompt.messages.clear();
            edt(() -> {
                install.run();
                return null;
            });
            // Exactly one message, the type error, so nothing was asked before the refusal.
            assertEquals(List.of(ResourceManagement.getString("Error.DeviceInstallOS.WrongDeviceType")), sPrompt.messages);
        }
        // The CX keeps the OS version it was copied with.
        assertEquals("4.5.0.1180", Handhelds.property(sFolders[0], "os"));
    }
}
