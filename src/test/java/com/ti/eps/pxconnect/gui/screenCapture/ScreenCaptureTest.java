/*
 * Drives the running program's Screen Capture tab end to end. Setup writes a grey test picture for
 * the classic, connects two simulated handhelds, starts the main window and takes one capture of
 * each. The ordered tests then work on that shared list of captures. The static fields hold the
 * main window, the capture window, the recording prompt and an output folder that every test
 * reuses, so each test depends on the captures, selection and files the tests before it left
 * behind. Buttons and menu items are found by component name and clicked on the event thread. A
 * file chooser opened by a click posted with clickLater is answered from the test thread.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.choose;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.chooser;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.clickLater;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.Main;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.SwingTestSupport;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Screen Capture tab of the main program, with a colour and a grey simulated handheld. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreenCaptureTest {

    /**
     * Folders of the simulated handhelds in the order they were copied: index 0 is the CX and
     * index 1 the classic. The PNG beside each folder, named after the folder, is the picture its
     * capture is compared with.
     */
    static File[] sFolders;
    static MainFrame sFrame;
    static ScreenShotWindow sWindow;
    /**
     * Shared recording prompt: tests read its messages and set its answer before an action that
     * asks something.
     */
    static Prompt sPrompt;
    /**
     * Temporary folder the save, replace and export tests all write into.
     */
    static File sDir;

    @BeforeAll
    static void start() throws Exception {
        // Starts from an empty settings home, so a stored view mode or path from elsewhere cannot
        // change what the window shows.
        Handhelds.tempHome();
        sFolders = Handhelds.copy("cx", "classic");
        // the classic's screen: 16 grey levels, which its 4-bit screen shows exactly
        BufferedImage grey = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 320 * 240; i++) {
            // Pixel i is at column i % 320 and row i / 320, and its level is (column / 20 + row /
            // 15) mod 16. The picture is therefore 16 by 16 blocks of 20 x 15 pixels, with levels
            // stepping along diagonals; for column 45, row 30 the level is 2 + 2 = 4, giving
            // 0x404040.
            grey.setRGB(i % 320, i / 320, 0x101010 * ((i % 320 / 20 + i / 320 / 15) % 16));
        }
        // Named as the folder's path plus .png; the capture test reads the same name back and
        // expects the classic's capture to match it exactly.
        ImageIO.write(grey, "png", new File(sFolders[1].getPath() + ".png"));
        PXDevice[] devices = Handhelds.connect(sFolders);
        // Starts the program as a user would; choose then picks the CX so that a main window
        // opens, which waitForWindow returns.
        Main.main(new String[0]);
        choose(devices[0]);
        sFrame = SwingTestSupport.waitForWindow(MainFrame.class);
        sPrompt = new Prompt(sFrame);
        // From here on the program's prompts go to sPrompt, so tests can read what the program
        // said and decide its answers.
        PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
        edt(() -> {
            // Tab 1 is the Screen Capture tab; the change runs on the event thread like every
            // Swing call here.
            sFrame.getTabbedView().setSelectedIndex(1);
            return null;
        });
        sWindow = sFrame.getTabbedView().getScreenShotWindow();
        sDir = Files.createTempDirectory("captures").toFile();
        // a capture of the CX from the toolbar, one of the classic from the Window menu
        click("butnSSWTakeScreenShot");
        // The device menu opens a chooser, so the click is posted and not waited for, which leaves
        // this thread free to answer it with the classic.
        clickLater(find(sFrame.getJMenuBar(), "menuSelectDevice", AbstractButton.class));
        choose(devices[1]);
        // This capture, taken from the Window menu, is of the classic, so capture 0 is the CX and
        // capture 1 the classic, which later tests rely on.
        click("menuSSWTakeScreenShot");
    }

    /**
     * Looks the button or menu item up by component name anywhere under the root pane and clicks
     * it inside edt, so its action has run by the time click returns.
     */
    static void click(String name) throws Exception {
        edt(() -> {
            find(sFrame.getRootPane(), name, AbstractButton.class).doClick();
            return null;
        });
    }

    /**
     * The history list's model holds the ScreenShot components themselves, the same objects the
     * panel shows.
     */
    static ScreenShot shot(int i) {
        return (ScreenShot) sWindow.getscreenShotsList().getModel().getElementAt(i);
    }

    /**
     * Marks capture i as selected through its own selected method, on the event thread.
     */
    static void select(int i) throws Exception {
        edt(() -> {
            shot(i).selected();
            return null;
        });
    }

    /** Answers the file chooser: chooses the file and the type of the filter. */
    static void approve(File file, String type) throws Exception {
        // chooser waits for the chooser the posted click opened. The filter carries the type the
        // program uses when the chosen name has no extension, as the save tests show.
        JFileChooser fc = chooser();
        edt(() -> {
            fc.setFileFilter(new ImageFilter(type));
            fc.setSelectedFile(file);
            fc.approveSelection();
            return null;
        });
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16, with alpha ignored) and returns the
     * largest absolute difference. For 0x102030 and 0x0F2535 the differences are 1, 5 and 5, so
     * the result is 5.
     */
    static int distance(int rgb1, int rgb2) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d = Math.max(d, Math.abs((rgb1 >> shift & 255) - (rgb2 >> shift & 255)));
        }
        return d;
    }

    /**
     * Redraws any image type into plain 24-bit RGB, so grey, indexed and RGB pictures are compared
     * in the same pixel format.
     */
    static BufferedImage rgb(BufferedImage image) {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return rgb;
    }

    /** The largest difference of a colour component between the pictures (grey levels as they are). */
    static int distance(BufferedImage image1, BufferedImage image2) {
        BufferedImage a = rgb(image1), b = rgb(image2);
        // Width and height are checked in one assertion by packing them as width * 1000 + height,
        // so 320 x 240 gives 320240. This stays unambiguous while heights are under 1000.
        assertEquals(a.getWidth() * 1000 + a.getHeight(), b.getWidth() * 1000 + b.getHeight());
        int d = 0;
        // Walks the pixels in row order, with the same index-to-column-and-row mapping as setup.
        for (int i = 0; i < a.getWidth() * a.getHeight(); i++) {
            d = Math.max(d, distance(a.getRGB(i % a.getWidth(), i / a.getWidth()), b.getRGB(i % b.getWidth(), i / b.getWidth())));
        }
        return d;
    }

    @Test
    @Order(0)
    void exitAsksToSaveTheUnsavedCapturesAndStaysWhenTheSavingIsCancelled() throws Exception {
        // Answer 0 accepts saving the unsaved captures, which opens a file chooser that the test
        // then cancels.
        sPrompt.answer = 0;
        // Exit is posted and not awaited, because it waits on the prompt and the chooser this
        // thread must answer.
        clickLater(find(sFrame.getJMenuBar(), "menuExit", AbstractButton.class));
        JFileChooser fc = chooser();
        edt(() -> {
            fc.cancelSelection();
            return null;
        });
        // An empty task on the event thread runs after whatever the cancel queued, so the
        // assertions see the finished exit handling.
        edt(() -> null);
        assertEquals(ResourceManagement.getString("ScreenCapture.SaveScreenShotsConfirmation"), sPrompt.messages.get(0));
        assertTrue(sFrame.isDisplayable());
        // Any later prompt that a test does not answer itself receives 2.
        sPrompt.answer = 2;
    }

    @Test
    @Order(1)
    void capturesShowTheHandheldScreenInColourForTheCxAndInGreyForTheClassic() throws Exception {
        // Only the two captures taken during setup are in the history.
        assertEquals(2, edt(sWindow::getnumberOfScreenShotsInHistory));
        // RGB565 keeps 5 or 6 bits a colour
        assertTrue(distance(ImageIO.read(new File(sFolders[0].getPath() + ".png")), shot(0).getScreenShot()) <= 8);
        BufferedImage grey = shot(1).getScreenShot();
        // The classic's capture stays a grey image, and since every test level is a multiple of 16
        // it must match the written picture exactly.
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, grey.getType());
        assertEquals(0, distance(ImageIO.read(new File(sFolders[1].getPath() + ".png")), grey));
    }

    @Test
    @Order(2)
    void viewsStepZoomAndBorders() throws Exception {
        // A third capture, of the classic, which is still the chosen device after setup.
        click("butnSSWTakeScreenShot");
        click("butnSSWSingleScreen");
        // Single view puts one capture in the panel. The history index is 1-based, so 3 is the
        // newest of three.
        assertEquals(1, (int) edt(sWindow.getscreenShotPane()::getComponentCount));
        assertEquals(3, (int) edt(sWindow::getindexToScreenShotHistory));
        // Next from the last capture wraps to index 1, which shows shot(0); Prev from the first
        // wraps back to 3.
        click("butnSSWNext");
        assertEquals(1, (int) edt(sWindow::getindexToScreenShotHistory));
        assertEquals(shot(0), edt(() -> sWindow.getscreenShotPane().getComponent(0)));
        click("butnSSWPrev");
        assertEquals(3, (int) edt(sWindow::getindexToScreenShotHistory));
        // Zooming acts on the capture in view, shot(2): three steps reach 3.0 and disable zoom in,
        // and two steps out bring it back to 1.0.
        for (int i = 0; i < 3; i++) {
            click("butnSSWZoomIn");
        }
        assertEquals(3.0, shot(2).getZoomfactor());
        assertFalse(edt(find(sWindow, "butnSSWZoomIn", AbstractButton.class)::isEnabled));
        click("butnSSWZoomOut");
        click("butnSSWZoomOut");
        assertEquals(1.0, shot(2).getZoomfactor());
        // Removing the border paints it white and shows the Border button, which puts the black
        // border back.
        click("butnSSWNoBorder");
        assertEquals(Color.white, shot(2).getBorderColor());
        assertTrue(edt(find(sWindow, "butnSSWBorder", AbstractButton.class)::isVisible));
        click("butnSSWBorder");
        assertEquals(Color.black, shot(2).getBorderColor());
        // Back in multiple view all three captures are in the panel, and Select All marks each of
        // them.
        click("butnSSWMultiScreen");
        assertEquals(3, (int) edt(sWindow.getscreenShotPane()::getComponentCount));
        click("menuSSWSelectAll");
        assertEquals(3, (int) edt(sWindow::numSelectedScreens));
    }

    @Test
    @Order(3)
    void copiesTheSelectedCaptureToTheClipboard() throws Exception {
        // Capture 1 is the classic's grey picture.
        select(1);
        click("butnSSWCopy");
        BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
            .getData(DataFlavor.imageFlavor);
        BufferedImage grey = shot(1).getScreenShot();
        // inside a white margin and the 1 pixel border
        assertEquals(grey.getWidth() + 6, copied.getWidth());
        assertEquals(grey.getRGB(100, 100), copied.getRGB(103, 103));
    }

    @Test
    @Order(4)
    void savesAndSavesAsInEveryFormat() throws Exception {
        // Capture 0, the CX.
        select(0);
        // never saved: Save asks for the file; the type comes from the filter
        clickLater(find(sWindow, "butnSSWSave", AbstractButton.class));
        // The name has no extension, so the png filter decides the type and the file becomes
        // cx.png.
        approve(new File(sDir, "cx"), "png");
        File png = new File(sDir, "cx.png");
        waitUntil(png::exists);
        assertTrue(distance(shot(0).getScreenShot(), ImageIO.read(png)) <= 2);
        // Save As keeps the png filter while the typed names carry tif, gif and jpg, and each file
        // is created under the typed name with its extension.
        for (String type : new String[] { "tif", "gif", "jpg" }) {
            File file = new File(sDir, "cx." + type);
            clickLater(find(sFrame.getJMenuBar(), "menuSSWSaveAs", AbstractButton.class));
            approve(file, "png");
            waitUntil(file::exists);
            BufferedImage read = ImageIO.read(file);
            // JPEG is lossy: in the green rectangle
            assertTrue(type.equals("jpg") ? distance(read.getRGB(60, 50), shot(0).getScreenShot().getRGB(60, 50)) < 8
                : distance(shot(0).getScreenShot(), read) <= 2, type);
        }
        // After the saves the capture counts as saved and keeps its name without an extension.
        assertTrue(shot(0).isSaved());
        assertEquals("cx", shot(0).getGivenName());
    }

    @Test
    @Order(5)
    void refusesAnotherTypeAndKeepsAFileTheUserDoesNotReplace() throws Exception {
        // The cx.png written by the save test; its bytes are kept to prove the file is left
        // untouched.
        File png = new File(sDir, "cx.png");
        byte[] before = Files.readAllBytes(png.toPath());
        // 1 declines replacing the existing file.
        sPrompt.answer = 1;
        clickLater(find(sFrame.getJMenuBar(), "menuSSWSaveAs", AbstractButton.class));
        approve(png, "png");
        // Flushes the event queue so the refusal's message is recorded before it is read.
        edt(() -> null);
        assertEquals(ResourceManagement.getFormattedString("Error.FileAlreadyExists", new Object[] { "cx.png" }),
            sPrompt.messages.get(sPrompt.messages.size() - 1));
        assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(png.toPath())));
        File bmp = new File(sDir, "x.bmp");
        // Called directly: bmp is not one of the types offered, so saveImage returns false, writes
        // nothing and reports the file name.
        assertFalse(edt(() -> sWindow.saveImage(bmp, shot(0), false)));
        assertFalse(bmp.exists());
        assertEquals(ResourceManagement.getFormattedString("Error.CantSaveScreenShotAsType", new Object[] { "x.bmp" }),
            sPrompt.messages.get(sPrompt.messages.size() - 1));
    }

    @Test
    @Order(6)
    void exportsAllCapturesWithReplaceSkipReplaceAllAndCancel() throws Exception {
        // The folder "all" does not exist before the first pass.
        File dir = new File(sDir, "all");
        // In the export, the second capture's file is named after the last part of its file name
        // path, plus .png.
        File second = new File(dir, new File(shot(1).getFileNamePath()).getName() + ".png");
        // The first pass, into an empty folder, asks nothing. Answer 1 (skip) and answer 0
        // (replace) are asked once per existing file, 3 times, while 2 (cancel) and 3 (replace
        // all) end the asking after the first.
        String[] answers = { "new", "1", "2", "0", "3" };
        int[] prompts = { 0, 3, 1, 3, 1 };
        for (int i = 0; i < answers.length; i++) {
            if (i > 0) {
                // Damaging the file before each later pass makes it exist and lets ImageIO.read
                // tell whether it was rewritten, since it returns null for the text.
                Files.writeString(second.toPath(), "damaged");
                sPrompt.answer = Integer.parseInt(answers[i]);
            }
            sPrompt.messages.clear();
            clickLater(find(sFrame.getJMenuBar(), "menuSSWSaveAll", AbstractButton.class));
            approve(dir, "png");
            edt(() -> null);
            assertEquals(prompts[i], sPrompt.messages.size(), answers[i]);
            // skipped or cancelled before its turn, the damaged file stays
            assertEquals(i == 1 || i == 2, ImageIO.read(second) == null, answers[i]);
        }
        // Only three files are in the folder, so every pass reuses the same names.
        assertEquals(3, dir.list().length);
        // The last pass, replace all, leaves an exact copy.
        assertEquals(0, distance(shot(1).getScreenShot(), ImageIO.read(second)));
    }

    @Test
    @Order(7)
    void deletesTheSelectedCaptureThenAll() throws Exception {
        // Deleting capture 1 leaves two.
        select(1);
        click("butnSSWDelete");
        assertEquals(2, (int) edt(sWindow::getnumberOfScreenShotsInHistory));
        // Select All then delete empties the list, and with nothing left Delete is disabled.
        click("menuSSWSelectAll");
        click("butnSSWDelete");
        assertEquals(0, edt(() -> sWindow.getscreenShotsList().getModel().getSize()));
        assertFalse(edt(find(sWindow, "butnSSWDelete", AbstractButton.class)::isEnabled));
    }

    @Test
    @Order(8)
    void theLastThumbnailAndAZoomedCaptureFitInThePanel() throws Exception {
        // A fixed 1100 x 700 window gives a known panel width for the column count.
        edt(() -> {
            sFrame.setSize(1100, 700);
            sFrame.validate();
            return null;
        });
        // seven thumbnails in three columns take three rows
        for (int i = 0; i < 7; i++) {
            click("butnSSWTakeScreenShot");
        }
        JPanel pane = sWindow.getscreenShotPane();
        // Columns are counted as the panel width divided by a thumbnail's width plus 5.
        assertEquals(3, (int) edt(() -> pane.getWidth() / (shot(0).getWidth() + 5)));
        // The seventh thumbnail ends inside the panel, so the panel's height covers all three
        // rows.
        assertTrue(edt(() -> shot(6).getY() + shot(6).getHeight() <= pane.getHeight()));
        // the last capture alone, zoomed in
        click("butnSSWSingleScreen");
        click("butnSSWZoomIn");
        // The panel's preferred height grows to hold the zoomed capture.
        assertTrue(edt(() -> shot(6).getPreferredSize().height <= pane.getPreferredSize().height));
    }

    @Test
    void opensInTheViewModeUsedLastTime() throws Exception {
        for (int single = 0; single < 2; single++) {
            // A new window reads the stored view mode when it is built: 1 means single view and 0
            // multiple view.
            UserPropertyManagement.setInteger("ScreenCaptureSingleView", single);
            assertEquals(single == 1, edt(() -> new ScreenShotWindow(sFrame).IsSingleView()));
        }
    }

    @Test
    void imageFiltersTakeTheirTypeInAnySpellingAndCase() {
        assertEquals("*.jpg, *.jpeg", new ImageFilter("jpg").getDescription());
        assertEquals("*.tiff, *.tif", ImageFilter.getDescription("tiff"));
        assertEquals("*.gif", ImageFilter.getDescription("GIF"));
        assertEquals(new ImageFilter("jpeg"), new ImageFilter("JPG"));
        assertTrue(new ImageFilter("jpg").accept(new File("a.JPEG")));
        assertTrue(new ImageFilter("tif").accept(new File("a.b.tiff")));
        assertFalse(new ImageFilter("png").accept(new File("a.png.gif")));
        assertFalse(new ImageFilter("png").accept(new File("png")));
    }
}
