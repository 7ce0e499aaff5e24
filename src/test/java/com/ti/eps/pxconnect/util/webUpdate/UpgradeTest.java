/*
 * Runs the handheld OS and program update checks against a temporary update folder named by a
 * system property. A simulated CX is connected, and a stub main window records how the update menu
 * items are switched. serve writes what the folder offers, and check starts one check on the event
 * thread and waits until the upgrade machinery is idle. The ordered tests then read the recorded
 * messages, the menu states, the downloaded files and the handheld's OS property. State carries
 * over between tests: the OS test leaves 4.6.0 on the handheld.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.displayableFrame;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.CheckDeviceThread;
import com.ti.eps.pxconnect.gui.IMainFrame;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.actions.CheckSWUpdateAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Update checks of the handheld OS and of this program against a local update folder (upgrade.server). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpgradeTest {

    static File[] sFolders;
    static PXDevice sDevice;
    static Prompt sPrompt;
    static File sServer;
    /** What the checks asked of the main window's update menu items. */
    static List<Boolean> sMenuEnabled = new CopyOnWriteArrayList<Boolean>();

    @BeforeAll
    static void setUp() throws Exception {
        Handhelds.tempHome();
        sFolders = Handhelds.copy("cx");
        sDevice = Handhelds.connect(sFolders)[0];
        sPrompt = new Prompt(displayableFrame());
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        PXConnectApp.getInstance().connect(sDevice);
        // The stub main window is never busy, has no OS update action and only records each call
        // that switches the update menu items.
        MainFrame.setAlternativeFrame(new IMainFrame() {
            public boolean getBusyState() {
                return false;
            }

            public void setBusyState(boolean busy) {
            }

            public void enableUpgradeMenuItems(boolean enabled) {
                sMenuEnabled.add(enabled);
            }

            public CheckOSUpdateAction getCheckOSUpdateAction() {
                return null;
            }
        }, null);
        sServer = Files.createTempDirectory("server").toFile();
        // Points update lookups at the temporary folder.
        System.setProperty(UpgradeAPI.SERVER_PROPERTY, sServer.getPath());
    }

    /** The update folder offers this version and file of the product. */
    static void serve(String webKey, String version, String file) throws Exception {
        // Replaces the whole index, so only one product is offered at a time, through the keys
        // webKey.version and webKey.file.
        Files.writeString(new File(sServer, UpgradeAPI.SERVER_INDEX).toPath(),
            webKey + ".version=" + version + "\n" + webKey + ".file=" + file + "\n");
        // 10000 zero bytes serve as the downloadable file.
        Files.write(new File(sServer, file).toPath(), new byte[10000]);
    }

    /** Starts a check on the event thread, waits for it to end, answering prompts so; returns what the user was told. */
    static List<String> check(int answer, Runnable start, Callable<Boolean> started) throws Exception {
        // Clears the shared records so that they hold only what this check produced.
        sPrompt.messages.clear();
        sMenuEnabled.clear();
        sPrompt.answer = answer;
        edt(() -> {
            start.run();
            return null;
        });
        // Waits for started before waiting for the end, because a check that begins later would
        // otherwise find isActive false at once.
        waitUntil(started);
        waitUntil(() -> !UpgradeAPI.isActive());
        // The returned list is sPrompt.messages itself, so the next check clears it.
        return sPrompt.messages;
    }

    static List<String> check(int answer, ACAction action) throws Exception {
        // A menu action counts as started at once, so only the end is waited for.
        return check(answer, () -> action.actionPerformed(null), () -> true);
    }

    static String text(String key, Object... args) {
        return ResourceManagement.getFormattedString(key, args);
    }

    @Test
    @Order(1)
    void tellsUpToDateNoHandheldCannotConnectAndComparesVersions() throws Exception {
        // Product names as the messages show them.
        String os = DeviceOSSoftware.createInstance(sDevice).getName(), clink = ComputerLinkSoftware.getInstance().getName();
        serve("NonCasColor", "4.5.0", "TI-Nspire-CX-4.5.0.tco");
        // The served 4.5.0 equals the CX's version, so the CX is up to date; during the check the
        // menu items are switched off and then on again.
        assertEquals(List.of(text("upgrade.upToDate", os, "4.5.0")), check(0, new CheckOSUpdateAction()));
        assertEquals(List.of(false, true), sMenuEnabled);
        serve("SwWinCLink", "3.9.0.1", "TI-Nspire-CLink-3.9.0.1.exe");
        assertEquals(List.of(text("upgrade.upToDate", clink, "3.9.0.1")), check(0, new CheckSWUpdateAction()));

        // the automatic check on selection says nothing but the offer; 4.10 is newer than 4.5; declined: nothing is fetched
        serve("NonCasColor", "4.10.0", "TI-Nspire-CX-4.10.0.tco");
        // Answering NO declines the offer; started waits until the program marks the device as
        // checked.
        assertEquals(List.of(text("upgrade.available", os, "4.10.0", "4.5.0")), check(JOptionPane.NO_OPTION,
            () -> CheckDeviceThread.checkDevice(sDevice), () -> PXConnectApp.getInstance().isDeviceUpdateChecked(sDevice)));
        assertFalse(new File(PlatformManagement.getApplicationDocumentsDownloadsFolder(), "TI-Nspire-CX-4.10.0.tco").exists());

        serve("SwWinCLink", "4.0.0.0", "gone.exe");
        // The index names a file the folder no longer has, so the accepted download fails: message
        // 0 is the offer and message 1 the error.
        new File(sServer, "gone.exe").delete();
        assertEquals(text("upgrade.error.download", "gone.exe"), check(JOptionPane.YES_OPTION, new CheckSWUpdateAction()).get(1));

        // A handheld that does not answer makes the OS check report no connection; the CX is
        // connected again afterwards.
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
        assertEquals(List.of(text("Error.DeviceNotConnected")), check(0, new CheckOSUpdateAction()));
        PXConnectApp.getInstance().connect(sDevice);

        // With no update folder set the check cannot connect; the property is restored for the
        // later tests.
        System.clearProperty(UpgradeAPI.SERVER_PROPERTY);
        assertEquals(List.of(text("upgrade.error.cannotConnect")), check(0, new CheckSWUpdateAction()));
        System.setProperty(UpgradeAPI.SERVER_PROPERTY, sServer.getPath());
    }

    @Test
    @Order(2)
    void downloadsAndOpensANewerProgram() throws Exception {
        serve("SwWinCLink", "3.10.0.0", "TI-Nspire-CLink-3.10.0.0.exe");
        check(JOptionPane.YES_OPTION, new CheckSWUpdateAction());
        // Program downloads go to the upgrade library's temp folder, unlike OS files; delete
        // checks the file is there and leaves the folder clean.
        File download = new File(com.ti.et.utils.upgrade.util.PlatformManagement.getTmpDir(), "TI-Nspire-CLink-3.10.0.0.exe");
        assertTrue(download.delete());
        assertEquals(List.of(false, true), sMenuEnabled);
    }

    @Test
    @Order(3)
    void downloadsAndInstallsANewerOS() throws Exception {
        // 4.6.0 is newer than the CX's 4.5.0, so YES downloads it into the documents downloads
        // folder and installs it.
        serve("NonCasColor", "4.6.0", "TI-Nspire-CX-4.6.0.tco");
        List<String> told = check(JOptionPane.YES_OPTION, new CheckOSUpdateAction());
        assertTrue(new File(PlatformManagement.getApplicationDocumentsDownloadsFolder(), "TI-Nspire-CX-4.6.0.tco").isFile());
        assertEquals(text("SendFile.UpdateOSSuccessful.Message"), told.get(told.size() - 1));
        // The simulated handheld now reports 4.6.0.
        assertEquals("4.6.0", Handhelds.property(sFolders[0], "os"));
    }

    @Test
    @Order(4)
    void goesThroughTheProxyOnlyWhenOneIsSet() throws Exception {
        serve("SwWinCLink", "3.9.0.1", "TI-Nspire-CLink-3.9.0.1.exe");
        check(0, new CheckSWUpdateAction());
        // Without upgrade.proxy the check leaves http.proxyHost unset.
        assertNull(System.getProperty("http.proxyHost"));
        System.setProperty("upgrade.proxy", "localhost:3128");
        try {
            check(0, new CheckSWUpdateAction());
            // localhost:3128 is split at the colon into a host and a port.
            assertEquals("localhost", System.getProperty("http.proxyHost"));
            assertEquals("3128", System.getProperty("http.proxyPort"));
        } finally {
            // Removes every proxy property the check may have set, since system properties outlive
            // the test.
            System.getProperties().keySet().removeAll(List.of("upgrade.proxy", "proxySet", "http.proxyHost", "http.proxyPort"));
        }
    }
}
