package com.ti.eps.pxconnect.gui.actions;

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
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.INodeID;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Issue 9: Install OS on the selected simulated handheld (a TI-Nspire CX, type 31). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InstallOSActionTest {

    static File[] sFolders;
    static Prompt sPrompt = new Prompt(null);
    static File sOS;

    @BeforeAll
    static void setUp() throws Exception {
        Handhelds.tempHome();
        sFolders = Handhelds.copy("cx");
        PXDevice[] devices = Handhelds.connect(sFolders);
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        PXConnectApp.getInstance().connect(devices[0]);
        sPrompt.answer = JOptionPane.YES_OPTION;
        sOS = Files.createTempDirectory("os").toFile();
    }

    static File osFile(String name) throws Exception {
        File f = new File(sOS, name);
        Files.write(f.toPath(), new byte[20000]);
        return f;
    }

    /** Window > Install OS: the chooser offers only CX OS files; the chosen one installs with progress. */
    @Test
    @Order(2)
    void installsTheChosenOSFile() throws Exception {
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
        assertEquals("4.5.3", Handhelds.property(sFolders[0], "os"));
    }

    /** Another type's OS file is refused before anything is asked or sent, by device type and by node type. */
    @Test
    @Order(1)
    void refusesAnotherTypesOSFile() throws Exception {
        String tno = osFile("TI-Nspire-9.0.0.tno").getPath(), tcc = osFile("TI-Nspire-CX-CAS-9.0.0.tcc").getPath();
        INodeID node = PXConnectApp.getInstance().connectedDevice().getINodeID();
        for (Runnable install : new Runnable[] { () -> InstallOSAction.installOS(tno), () -> InstallOSAction.installOS(tcc, node) }) {
            sPrompt.messages.clear();
            edt(() -> {
                install.run();
                return null;
            });
            assertEquals(List.of(ResourceManagement.getString("Error.DeviceInstallOS.WrongDeviceType")), sPrompt.messages);
        }
        assertEquals("4.5.0.1180", Handhelds.property(sFolders[0], "os"));
    }
}
