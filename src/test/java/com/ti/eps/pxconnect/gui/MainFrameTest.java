/*
 * Runs the program as the launcher builds it against two simulated handhelds copied into a
 * temporary home. The tests run in @Order order and share the static frame, folders and devices,
 * so each test starts from the state the previous one left. The first test cancels the selection
 * dialog that start opens. The second selects a handheld through the status button and then
 * through the menu. The third deletes the selected handheld's folder and expects a single row. The
 * fourth leaves an unsaved capture, closes the window, and checks that a new frame restores its
 * bounds and tab.
 */
package com.ti.eps.pxconnect.gui;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.choose;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.clickLater;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The main program as the launcher builds it, with two simulated handhelds. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainFrameTest {

    /**
     * Handheld folders in the same order as sDevices; the third test deletes sFolders[1] to make
     * sDevices[1] disappear.
     */
    static File[] sFolders;
    static PXDevice[] sDevices;
    static MainFrame sFrame;

    @BeforeAll
    static void start() throws Exception {
        Handhelds.tempHome();
        sFolders = Handhelds.copy("cx", "classic");
        sDevices = Handhelds.connect(sFolders);
        // Main::start leaves a device selection dialog open, which the first test answers with
        // choose(null).
        sFrame = edt(Main::start);
    }

    /**
     * Reads the device indicator label on the event dispatch thread; it shows either the
     * nothing-connected text or the selected handheld's electronic ID.
     */
    static String statusText() throws Exception {
        return edt(() -> find(sFrame.getStatusPane(), "labelDeviceIndicator", JLabel.class).getText());
    }

    /** Whether each item of the Window menu is enabled. */
    static String windowItems() throws Exception {
        // Builds one character per item: "1" if enabled, "0" if disabled, and nothing where
        // getItem returns null (a separator). For example, "10000" means only the first item is
        // enabled, which matches "10+".
        return edt(() -> {
            StringBuilder s = new StringBuilder();
            JMenu menu = sFrame.getPXMenuBar().getWindowMenu();
            for (int i = 0; i < menu.getItemCount(); i++) {
                s.append(menu.getItem(i) == null ? "" : menu.getItem(i).isEnabled() ? "1" : "0");
            }
            return s.toString();
        });
    }

    @Test
    @Order(1)
    void startsWithMenusTabsStatusAndListsBothHandhelds() throws Exception {
        // Cancels the startup dialog; the count of 2 shows that both handhelds were listed.
        assertEquals(2, choose(null));
        JMenuBar bar = sFrame.getJMenuBar();
        String[] menus = { "menuFile", "menuEdit", "menuView", "menuWindow", "menuHelp" };
        assertEquals(menus.length, bar.getMenuCount());
        for (int i = 0; i < menus.length; i++) {
            assertEquals(menus[i], bar.getMenu(i).getName());
        }
        assertEquals(2, sFrame.getTabbedView().getTabCount());
        assertTrue(edt(sFrame.getStatusPane()::isShowing));
        assertEquals(ResourceManagement.getString("ConnectionStatus.NothingConnected"), statusText());
        // With no handheld chosen, only the first Window item may be enabled.
        assertTrue(windowItems().matches("10+"), windowItems());
    }

    @Test
    @Order(2)
    void selectingAHandheldShowsItAndEnablesTheWindowMenu() throws Exception {
        // clickLater is used because the button opens a modal dialog, so invokeAndWait would block
        // until it closed; choose then answers the dialog from the test thread.
        clickLater(find(sFrame.getStatusPane(), "butnDevicePicker", AbstractButton.class));
        choose(sDevices[0]);
        assertEquals(sDevices[0].getElectronicID(), statusText());
        assertTrue(windowItems().matches("1+"), windowItems());
        // The memory bar's maximum must equal the handheld's total memory in KB.
        MemoryIndicator memory = find(sFrame.getStatusPane(), null, MemoryIndicator.class);
        assertEquals(sDevices[0].getDeviceInfo().getTotalMemoryKB(),
            (long) edt(find(memory, null, JProgressBar.class)::getMaximum));
        // The same selection, reached through the menu instead of the status button.
        clickLater(find(sFrame.getJMenuBar(), "menuSelectDevice", AbstractButton.class));
        choose(sDevices[1]);
        assertEquals(sDevices[1].getElectronicID(), statusText());
        // The application's connected device follows the selection made in the dialog.
        assertEquals(sDevices[1], PXConnectApp.getInstance().connectedDevice());
    }

    @Test
    @Order(3)
    void removingTheSelectedHandheldOffersTheSelectionAgain() throws Exception {
        // Reverse order puts every file before its parent directory, so each directory is already
        // empty when it is deleted. This removes the handheld selected in the previous test.
        try (var paths = Files.walk(sFolders[1].toPath())) {
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        // Refreshing before the enumeration drops to one could still list the removed handheld.
        waitUntil(() -> PXConnectApp.getInstance().enumerateConnectedDevices().length == 1);
        clickLater(find(sFrame.getJMenuBar(), "menuDERefresh", AbstractButton.class));
        // The dialog now offers only the remaining handheld, which is chosen again.
        assertEquals(1, choose(sDevices[0]));
        assertEquals(sDevices[0].getElectronicID(), statusText());
    }

    @Test
    @Order(4)
    void closingAsksAboutCapturesAndTheWindowIsRememberedAtNextStart() throws Exception {
        // The recording prompt replaces message boxes, so the close confirmation is captured
        // instead of blocking.
        SwingTestSupport.Prompt prompt = new SwingTestSupport.Prompt(sFrame);
        PXConnectApp.getInstance().setUserInfoAndPrompt(prompt);
        Rectangle bounds = new Rectangle(20, 20, 600, 440);
        SwingUtilities.invokeAndWait(() -> {
            sFrame.setBounds(bounds);
            // Selecting tab 1 makes the screenshot menu item available and is the tab expected to
            // be stored as currentTab.
            sFrame.getTabbedView().setSelectedIndex(1);
        });
        SwingUtilities.invokeAndWait(() -> find(sFrame.getJMenuBar(), "menuSSWTakeScreenShot", AbstractButton.class).doClick());
        // Waits for an unsaved capture so that closing has something to ask about.
        waitUntil(() -> sFrame.getTabbedView().getScreenShotWindow().scrToBeSaved());
        SwingUtilities.invokeAndWait(() -> sFrame.dispatchEvent(new WindowEvent(sFrame, WindowEvent.WINDOW_CLOSING)));
        assertEquals(ResourceManagement.getString("ScreenCapture.SaveScreenShotsConfirmation"), prompt.messages.get(0));
        // After the prompt's answer the frame is still displayable, yet currentTab has already
        // been stored.
        assertTrue(sFrame.isDisplayable());
        assertEquals(1, UserPropertyManagement.getInteger("currentTab", -1));
        // Removing the old tab view as a listener before dispose stops it from getting device
        // notifications once the next frame exists.
        PXConnectApp.getInstance().removeDeviceNonResponsiveListener(sFrame.getTabbedView());
        SwingUtilities.invokeAndWait(sFrame::dispose);
        // A new frame built from the stored settings; it also opens a selection dialog, which is
        // cancelled.
        MainFrame next = edt(MainFrame::new);
        choose(null);
        assertEquals(bounds, edt(next::getBounds));
        assertEquals(1, (int) edt(next.getTabbedView()::getSelectedIndex));
    }
}
