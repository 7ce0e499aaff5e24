/*
 * Exercises the main window's menu items on the launched program with one simulated "cx" handheld,
 * using a recording Prompt in place of message boxes. The ordered tests share the frame, menu bar
 * and prompt, so later tests rely on earlier selections; for example, tab 1 remains selected after
 * the view test. The tests cover device info before and after selection, view switching, the About
 * version, the stored language change, web links, and exit persisting settings. The web link test
 * starts a second JVM whose entry point is main: the links are clicked there, and a script placed
 * on PATH records each URL the program hands to the shell.
 */
package com.ti.eps.pxconnect.gui;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.choose;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.clickLater;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitForWindow;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.util.LinksConstants;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The main window's menu actions, on the program as the launcher builds it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuActionsTest {

    /**
     * The single simulated handheld; its ID, name and type are compared against the device info
     * dialog.
     */
    static PXDevice sDevice;
    static MainFrame sFrame;
    static JMenuBar sBar;
    /**
     * Collects every message the program shows, in order, and gives the answers set on it.
     */
    static SwingTestSupport.Prompt sPrompt;

    @BeforeAll
    static void start() throws Exception {
        Handhelds.tempHome();
        sDevice = Handhelds.connect("cx")[0];
        sFrame = edt(Main::start);
        sBar = sFrame.getJMenuBar();
        sPrompt = new SwingTestSupport.Prompt(sFrame);
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        // Cancels the startup selection dialog, so the first test begins with no handheld
        // selected.
        choose(null);
    }

    /**
     * Looks the item up anew on each call, so it returns null when the current tab's menus do not
     * contain it; the view test relies on that.
     */
    static AbstractButton item(String name) {
        return find(sBar, name, AbstractButton.class);
    }

    @Test
    @Order(1)
    void deviceInfoSaysNoneThenShowsTheSelectedHandheld() throws Exception {
        // Calls the action directly, with a null event, inside invokeAndWait. With no handheld
        // selected, the program reports through the prompt instead of opening a dialog, so nothing
        // modal blocks.
        SwingUtilities.invokeAndWait(() -> item("menuDeviceInfo").getAction().actionPerformed(null));
        assertEquals(ResourceManagement.getString("DeviceInfo.NoDevice"), sPrompt.messages.get(0));
        clickLater(item("menuSelectDevice"));
        choose(sDevice);
        clickLater(item("menuDeviceInfo"));
        DeviceInfoDialog dialog = waitForWindow(DeviceInfoDialog.class);
        assertEquals(sDevice.getElectronicID(), find(dialog.getContentPane(), "DeviceInfo.ID", JLabel.class).getText());
        assertEquals(sDevice.getDeviceInfo().getDeviceName(),
            find(dialog.getContentPane(), "DeviceInfo.Name", JLabel.class).getText());
        // For this handheld the type label must read the NonCasColor text.
        assertEquals(ResourceManagement.getString("DeviceInfo.Type.NonCasColor"),
            find(dialog.getContentPane(), "DeviceInfo.Type", JLabel.class).getText());
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }

    @Test
    @Order(2)
    void viewItemsSwitchTabsAndMenus() throws Exception {
        MainTabbedView tabs = sFrame.getTabbedView();
        // The screenshot radio item switches the tab, and the menus change with it: the screenshot
        // item appears and the explorer's refresh item is gone.
        SwingUtilities.invokeAndWait(() -> item("rbutSSW").doClick());
        assertEquals(tabs.getScreenShotWindow(), tabs.getSelectedComponent());
        assertNotNull(item("menuSSWTakeScreenShot"));
        assertNull(item("menuDERefresh"));
        SwingUtilities.invokeAndWait(() -> item("rbutDE").doClick());
        assertEquals(tabs.getDeviceExplorer(), tabs.getSelectedComponent());
        assertNotNull(item("menuDERefresh"));
        assertNull(item("menuSSWTakeScreenShot"));
        // Changing the tab directly must also move the radio selection; index 1 is the screenshot
        // window.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        assertTrue(item("rbutSSW").isSelected());
        assertFalse(item("rbutDE").isSelected());
    }

    @Test
    @Order(3)
    void aboutShowsTheVersion() throws Exception {
        clickLater(item("menuAbout"));
        AboutDialog about = waitForWindow(AboutDialog.class);
        String version = ResourceBundle.getBundle("com.ti.eps.pxconnect.resources.versions").getString("version.build");
        // The About dialog's build label must contain version.build from the versions bundle.
        assertTrue(edt(() -> ((JLabel) about.buildComponent).getText()).contains(version));
        SwingUtilities.invokeAndWait(() -> find(about.getContentPane(), "butnAboutOk", AbstractButton.class).doClick());
        assertFalse(about.isShowing());
    }

    @Test
    @Order(4)
    void changeLanguageIsStoredAndUsedAtNextStart() throws Exception {
        // The escaped character keeps the source ASCII; this must equal the combo box entry.
        String french = "Fran\u00e7ais";
        clickLater(item("menuChangeLang"));
        JDialog dialog = waitForWindow(JDialog.class);
        // Setting the pane's input value and then its value to OK_OPTION closes the dialog as if
        // OK had been pressed. Doing this after waitForWindow keeps JOptionPane's reset on show
        // from overwriting it.
        SwingUtilities.invokeAndWait(() -> {
            JOptionPane pane = find(dialog.getContentPane(), null, JOptionPane.class);
            JComboBox<?> languages = find(pane, null, JComboBox.class);
            assertEquals(2, languages.getItemCount());
            languages.setSelectedItem(french);
            pane.setInputValue(french);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // The program reports through the prompt that the change applies at next start.
        waitUntil(() -> sPrompt.messages.contains(ResourceManagement.getString("ChangeLocale.NextStart")));
        assertEquals("fr", UserPropertyManagement.getUserProperty(ResourceManagement.LOCALE_PROPERTY));
        // The running session keeps its English strings, while resources loaded for the stored
        // locale give the French name.
        assertEquals("File", ResourceManagement.getString("Menu.FileMenu.Name"));
        assertEquals("Fichier", new TIAppResources(ResourceManagement.BUNDLE_PACKAGE + "PXConnect",
            ResourceManagement.getLocale()).getString("Menu.FileMenu.Name"));
    }

    /** In a JVM whose PATH puts a recording explorer.exe before the stand-in: starts the program, clicks the links. */
    public static void main(String[] args) throws Exception {
        // Runs only in the child JVM started by webLinksReachTheShell, with user.home set to that
        // test's temporary directory.
        sFrame = edt(Main::start);
        sBar = sFrame.getJMenuBar();
        for (String name : new String[] { "menuCLHelp", "menuRegister", "menuGuidebook", "menuTIWebsite",
            "menuActExchange", "menuKBase" }) {
            // Clicks each link item in a fixed order; the parent compares the recorded URLs in
            // that same order.
            SwingUtilities.invokeAndWait(item(name)::doClick);
        }
        // Ends the JVM despite live Swing threads; the parent expects exit code 0.
        System.exit(0);
    }

    @Test
    @Order(5)
    void webLinksReachTheShell() throws Exception {
        // Writes a shell script named explorer.exe that appends its arguments to opened.txt and
        // then execs the stub. Putting it first on PATH makes the program run the script, so every
        // link the program opens is recorded.
        Path dir = Files.createTempDirectory("shell");
        Path opened = dir.resolve("opened.txt");
        Path shell = dir.resolve("explorer.exe");
        Files.writeString(shell, "#!/bin/sh\necho \"$@\" >> '" + opened + "'\nexec '"
            + new File("stubs/bin/explorer.exe").getAbsolutePath() + "' \"$@\"\n");
        assertTrue(shell.toFile().setExecutable(true));
        // Adds the URLs of the test class loader to java.class.path when that loader is a
        // URLClassLoader, so the child finds both the test and program classes.
        StringBuilder classPath = new StringBuilder(System.getProperty("java.class.path"));
        if (MenuActionsTest.class.getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) MenuActionsTest.class.getClassLoader()).getURLs()) {
                classPath.append(File.pathSeparator).append(Path.of(url.toURI()));
            }
        }
        ProcessBuilder child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + dir,
            "-cp", classPath.toString(), MenuActionsTest.class.getName()).inheritIO();
        child.environment().put("PATH", dir + File.pathSeparator + System.getenv("PATH"));
        assertEquals(0, child.start().waitFor());
        List<String> expected = List.of(ResourceManagement.getString("Link.Help"), ResourceManagement.getString("Link.Register"),
            ResourceManagement.getString("Link.Guidebook"), LinksConstants.TI_EDUCATION_HOME,
            ResourceManagement.getString("Link.ActivitiesExchange"), ResourceManagement.getString("Link.KBase"));
        // Six clicks should give six lines; waiting for that count guards against reading the file
        // before the last write.
        waitUntil(() -> Files.exists(opened) && Files.readAllLines(opened).size() == expected.size());
        assertEquals(expected, Files.readAllLines(opened));
    }

    @Test
    @Order(6)
    void exitPersistsTheSettings() throws Exception {
        // The screenshot tab is still selected from the view test, so the capture item exists and
        // exiting has an unsaved capture to ask about.
        SwingUtilities.invokeAndWait(() -> {
            sFrame.setBounds(30, 40, 620, 450);
            item("menuSSWTakeScreenShot").doClick();
        });
        waitUntil(() -> sFrame.getTabbedView().getScreenShotWindow().scrToBeSaved());
        sPrompt.messages.clear();
        // Cancel is answered to the save question, yet the settings are still expected to be
        // stored.
        sPrompt.answer = JOptionPane.CANCEL_OPTION;
        SwingUtilities.invokeAndWait(() -> item("menuExit").doClick());
        assertEquals(ResourceManagement.getString("ScreenCapture.SaveScreenShotsConfirmation"), sPrompt.messages.get(0));
        // The stored values come from the bounds set above: width 620 and top 40. The tab stored
        // is 1, the screenshot tab.
        assertEquals(620, UserPropertyManagement.getInteger("MainFrame.width", 0));
        assertEquals(40, UserPropertyManagement.getInteger("MainFrame.top", 0));
        assertEquals(1, UserPropertyManagement.getInteger("currentTab", 0));
    }
}
