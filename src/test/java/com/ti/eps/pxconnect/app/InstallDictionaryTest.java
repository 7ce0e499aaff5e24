/*
 * Checks that installing a dictionary works only on the "cx" sample's device and only with a .tco
 * file. Both samples are copied and connected once, and the tests share the resulting static
 * fields. The install test reconnects the copies after the device restarts, so sDevices then holds
 * the new connection objects. Each dictionary is a file of zero bytes in a shared temporary
 * folder, so only its name and extension matter.
 */
package com.ti.eps.pxconnect.app;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.displayableFrame;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Install Dictionary, for a TI-Nspire CX-C (the "cx" sample, hardware version 16) only. */
class InstallDictionaryTest {

    static File[] sFolders;
    static PXDevice[] sDevices;
    static Prompt sPrompt;
    static File sDictionaries;

    @BeforeAll
    static void setUp() throws Exception {
        Handhelds.tempHome();
        // Index 0 is the "cx" copy and index 1 the "classic" copy; sDevices keeps this order
        // because connect returns devices in folder order.
        sFolders = Handhelds.copy("cx", "classic");
        sDevices = Handhelds.connect(sFolders);
        sPrompt = new Prompt(displayableFrame());
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        // The tests read only sPrompt.messages; the answer is set to YES_OPTION before any test
        // runs.
        sPrompt.answer = JOptionPane.YES_OPTION;
        sDictionaries = Files.createTempDirectory("dictionaries").toFile();
    }

    static IPXFile dictionary(String name) throws Exception {
        File f = new File(sDictionaries, name);
        Files.write(f.toPath(), new byte[30000]);
        return new PXHostFile(f);
    }

    @Test
    void installsADictionaryOnTheCXC() throws Exception {
        PXConnectApp.getInstance().connect(sDevices[0]);
        assertTrue(PXConnectApp.getInstance().isCXCDeviceConnected());
        IPXFile zidian = dictionary("ZiDian.tco");
        // The test does not wait for installOS to return; it polls until the success message
        // reaches the prompt.
        SwingUtilities.invokeLater(() -> InstallDictionary.installOS(zidian));
        String done = ResourceManagement.getString("SendFile.UpdateDictionarySuccessful.Message");
        waitUntil(() -> sPrompt.messages.contains(done));
        // The simulated handheld records the installed file's name under "dictionary" in its
        // properties file.
        assertEquals("ZiDian.tco", Handhelds.property(sFolders[0], "dictionary"));
        // it restarts, as after an OS install, and comes back as a new connection that can be selected
        String id = sDevices[0].getElectronicID();
        // The restarted handheld shows up as a different PXDevice object with the same electronic
        // ID, so the != check tells it apart from the old connection.
        waitUntil(() -> Stream.of(PXConnectApp.getInstance().enumerateConnectedDevices())
                .anyMatch(d -> d != sDevices[0] && id.equals(d.getElectronicID())));
        sDevices = Handhelds.connect(sFolders);
    }

    /** Another handheld type, or a dictionary file for another type, is refused before anything is sent. */
    @Test
    void refusesOtherHandheldsAndTypes() throws Exception {
        String wrongType = ResourceManagement.getString("Error.DeviceInstallDictionary.WrongDeviceType");
        // Each case pairs a device with a file name: "cx" with a .tcc file and "classic" with a
        // .tco file. Each must produce exactly one message, the wrong-type error.
        for (Object[] c : new Object[][] { { sDevices[0], "ZiDian.tcc" }, { sDevices[1], "ZiDian.tco" } }) {
            PXConnectApp.getInstance().connect((PXDevice) c[0]);
            IPXFile file = dictionary((String) c[1]);
            sPrompt.messages.clear();
            // edt runs the install on the Swing thread and waits, so any refusal is already
            // recorded when the assertion runs.
            edt(() -> {
                InstallDictionary.installOS(file);
                return null;
            });
            assertEquals(List.of(wrongType), sPrompt.messages);
        }
        assertFalse(PXConnectApp.getInstance().isCXCDeviceConnected());
        // Nothing was recorded on the "classic" copy, which shows the refusal came before anything
        // was sent.
        assertNull(Handhelds.property(sFolders[1], "dictionary"));
    }
}
