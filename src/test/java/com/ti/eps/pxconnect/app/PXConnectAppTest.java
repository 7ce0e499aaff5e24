package com.ti.eps.pxconnect.app;

import static org.junit.jupiter.api.Assertions.*;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.gui.SwingTestSupport;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileBrowser;
import com.ti.eps.pxconnect.gui.deviceExplorer.ICreateFolderable;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The handheld and computer file jobs, screen capture and device info, on simulated handhelds. */
class PXConnectAppTest {

	/**
	 * This is the shared singleton, so a device selected with app.connect stays selected across
	 * tests.
	 */
	static IPXConnectApp app = PXConnectApp.getInstance();
	static PXDevice cx, classic, old;
	static File cxDir, classicDir, oldDir;

	@TempDir
	Path host;

	@BeforeAll
	static void connect() throws Exception {
		Handhelds.tempHome();
		// The prompt gets no parent frame; these tests read errors from ProgressStatus or from
		// exceptions, not from the prompt.
		app.setUserInfoAndPrompt(new SwingTestSupport.Prompt(null));
		File[] folders = Handhelds.copy("cx", "classic");
		// The copy is separate so its properties can be replaced without touching the "classic"
		// copy connected beside it.
		oldDir = Handhelds.copy("classic")[0];
		Properties props = new Properties();
		props.setProperty("os", "1.7.0.0");
		props.setProperty("id", "OLD1");
		// The properties file is rewritten in full, so only os and id remain; the random id that
		// copy() wrote is replaced by "OLD1", which connect then looks for.
		try (FileWriter w = new FileWriter(oldDir.getPath() + ".properties")) {
			props.store(w, null);
		}
		BufferedImage half = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		// The left half, x below 160, stays black, and the rest is filled with the graphics'
		// current colour. The grey capture test reads 0 at x=10 and 0xF0 at x=300.
		half.getGraphics().fillRect(160, 0, 160, 240);
		// This overwrites the "classic" copy's sibling .png, the file its screen capture is made
		// from.
		ImageIO.write(half, "png", new File(folders[1].getPath() + ".png"));
		PXDevice[] devices = Handhelds.connect(folders[0], folders[1], oldDir);
		cx = devices[0];
		classic = devices[1];
		old = devices[2];
		// "/documents" on a device maps to this folder inside its copy, so the tests check device
		// changes directly on disk.
		cxDir = new File(folders[0], "documents");
		classicDir = new File(folders[1], "documents");
	}

	private static String names(IPXFile[] files) throws DeviceException {
		StringBuilder sb = new StringBuilder();
		for (IPXFile f : files) {
			// Folders appear as "name/" and files as "name=size", separated by spaces with the
			// last space trimmed, for example "MyLib/ Notes.tns=17".
			sb.append(f.getName()).append(f.isFolder() ? "/" : "=" + f.getSize()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void listsHandheldAndComputerFolders() throws Exception {
		assertEquals("MyLib/ Notes.tns=17 Statistics.tns=36", names(app.dirListing(old.getFile("/documents"), new ProgressStatus())));
		assertFalse(old.getFile("/documents/None.tns").doesExist());

		Files.writeString(host.resolve("b.tns"), "abc");
		Files.writeString(host.resolve("c.txt"), "hello");
		Files.createDirectory(host.resolve("a"));
		IPXFile[] files = app.dirListing(new PXHostFile(host.toFile()), new ProgressStatus());
		// The host listing is sorted by the files' natural ordering because directory order is not
		// fixed; this gives a/, b.tns, c.txt.
		Arrays.sort(files);
		assertEquals("a/ b.tns=3 c.txt=5", names(files));
	}

	@Test
	void sendsGetsAndCopiesFiles() throws Exception {
		File src = Files.writeString(host.resolve("Sent.tns"), "sent").toFile();
		ProgressStatus status = new ProgressStatus();
		app.copyFile(new PXHostFile(src), cx.getFile("/documents"), status);
		assertNull(status.getError());
		assertEquals("sent", Files.readString(new File(cxDir, "Sent.tns").toPath()));

		app.copyFile(classic.getFile("/documents/Notes.tns"), new PXHostFile(host.toFile()), status);
		assertEquals(Files.readString(new File(classicDir, "Notes.tns").toPath()), Files.readString(host.resolve("Notes.tns")));

		// Copying a file into its own folder twice gives "Copy of Algebra.tns" and then "Copy (2)
		// of Algebra.tns", not an overwrite.
		app.copyFile(cx.getFile("/documents/Algebra.tns"), cx.getFile("/documents"), status);
		app.copyFile(cx.getFile("/documents/Algebra.tns"), cx.getFile("/documents"), status);
		assertNull(status.getError());
		assertTrue(new File(cxDir, "Copy of Algebra.tns").isFile());
		assertTrue(new File(cxDir, "Copy (2) of Algebra.tns").isFile());

		ProgressStatus topFolder = new ProgressStatus();
		// A file cannot go into the old device's top folder, and a file cannot be a copy
		// destination; each case gets its own status so the keys do not mix.
		app.copyFile(new PXHostFile(src), old.getRoot(), topFolder);
		assertEquals("Error.DeviceFileInTopFolder", topFolder.getError());
		ProgressStatus toFile = new ProgressStatus();
		app.copyFile(new PXHostFile(src), cx.getFile("/documents/Geometry.tns"), toFile);
		assertEquals("InternalError.MustCopyToFolder", toFile.getError());
	}

	@Test
	void makesFoldersWhereTheOSAllowsThem() throws Exception {
		ProgressStatus status = new ProgressStatus();
		// A number starting at 1 is always appended to the base name, so two calls give New
		// Folder1 and then New Folder2.
		IPXFile made = app.mkUniqueChildDir(classic.getFile("/documents"), "New Folder", status);
		assertEquals("/documents/New Folder1", made.getFullPath());
		assertTrue(made.isFolder() && new File(classicDir, "New Folder1").isDirectory());
		assertEquals("/documents/New Folder2", app.mkUniqueChildDir(classic.getFile("/documents"), "New Folder", status).getFullPath());

		// The browser is built on the Swing thread for the old device. Creating a folder inside
		// /MyLib throws DeviceHierarchyException, whose message is the key, and nothing is made on
		// disk. The "classic" device, by contrast, supports nested folders.
		FileBrowser browser = SwingTestSupport.edt(() -> new FileBrowser(old, "Handheld", true));
		assertEquals("Error.DeviceHirarchyRule", assertThrows(DeviceHierarchyException.class, () -> SwingTestSupport.edt(() -> {
			browser.selectFolderNode("/MyLib");
			((ICreateFolderable) browser.getTreePanel()).createFolder();
			return null;
		})).getMessage());
		assertFalse(new File(oldDir, "documents/MyLib/New Folder1").exists());
		assertTrue(classic.isNestedFoldersSupported());
	}

	@Test
	void renamesAndRefusesBadNames() throws Exception {
		IPXFile file = cx.getFile("/documents/Lessons/Quadratics.tns");
		ProgressStatus status = new ProgressStatus();
		// The extension is kept, so "Parabolas" becomes Parabolas.tns, and the same IPXFile object
		// reports its new path.
		app.renameFile(file, "Parabolas", status);
		assertNull(status.getError());
		assertEquals("/documents/Lessons/Parabolas.tns", file.getFullPath());
		assertTrue(new File(cxDir, "Lessons/Parabolas.tns").isFile());

		// A name with a slash, the root and a missing file each fail with their own key, and the
		// earlier rename stays intact.
		app.renameFile(file, "a/b", status);
		assertEquals("Error.RenameBadChars", status.getError());
		ProgressStatus root = new ProgressStatus();
		app.renameFile(cx.getRoot(), "x", root);
		assertEquals("Error.RenameFailed", root.getError());
		ProgressStatus gone = new ProgressStatus();
		app.renameFile(cx.getFile("/documents/Gone.tns"), "x", gone);
		assertEquals("Error.DeviceFileNotFound", gone.getError());
		assertTrue(new File(cxDir, "Lessons/Parabolas.tns").isFile());
	}

	@Test
	void deletesFilesAndEmptyFolders() throws Exception {
		classic.getFile("/documents/Statistics.tns").delete();
		assertFalse(new File(classicDir, "Statistics.tns").exists());
		// A folder that still holds Primes.tns cannot be deleted. Once Primes.tns is gone the
		// folder can be, but the root never can.
		assertEquals("Error.DeleteFailed", assertThrows(DeviceException.class,
				() -> classic.getFile("/documents/MyLib").delete()).getMessage());
		classic.getFile("/documents/MyLib/Primes.tns").delete();
		classic.getFile("/documents/MyLib").delete();
		assertFalse(new File(classicDir, "MyLib").exists());
		assertThrows(DeleteFileException.class, () -> classic.getRoot().delete());
	}

	@Test
	void installingOnAHandheldThatStoppedRespondingLeavesTheSelectedOne() throws Exception {
		app.connect(cx);
		ProgressStatus status = new ProgressStatus();
		// The anonymous INodeID matches no connected node, and the OS file is never created. The
		// status gets the no-response key, yet the selected cx device is not marked
		// non-responsive.
		app.installOS(new INodeID() {}, host.resolve("TI-Nspire-4.5.1.tco").toString(), status);
		assertEquals("Error.DeviceNotResponse", status.getError());
		assertFalse(cx.isNonResponsive());
	}

	@Test
	void capturesGreyAndColourScreens() throws Exception {
		ProgressStatus status = new ProgressStatus();
		app.connect(classic);
		BufferedImage grey = app.getScreenCaptureImage(status);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, grey.getType());
		assertEquals(0, grey.getRaster().getSample(10, 10, 0));
		assertEquals(0xF0, grey.getRaster().getSample(300, 10, 0));

		app.connect(cx);
		BufferedImage colour = app.getScreenCaptureImage(status);
		assertNull(status.getError());
		// The cx capture is compared with the cx sample's png at three points. Red and blue may
		// differ by up to 8 and green by up to 4, within the 16 bits per pixel the cx reports.
		BufferedImage png = ImageIO.read(new File(cxDir.getParentFile().getPath() + ".png"));
		for (int[] xy : new int[][] { { 5, 5 }, { 160, 120 }, { 300, 200 } }) {
			Color want = new Color(png.getRGB(xy[0], xy[1])), got = new Color(colour.getRGB(xy[0], xy[1]));
			assertTrue(Math.abs(want.getRed() - got.getRed()) < 9 && Math.abs(want.getGreen() - got.getGreen()) < 5
					&& Math.abs(want.getBlue() - got.getBlue()) < 9, want + " " + got);
		}

		// The dummy non-responsive device yields no image and sets the no-response key on the
		// reused status.
		app.connect(PXDevice.getDummyNonResponsiveDevice());
		assertNull(app.getScreenCaptureImage(status));
		assertEquals("Error.DeviceNotResponse", status.getError());
	}

	@Test
	void readsDeviceInfoFromTheNodeInfo() throws Exception {
		app.connect(cx);
		// All values come from the cx sample's node info, for example 102400 KB of total memory
		// and 90 for the battery level.
		DeviceInfo info = app.getDeviceInfo(new ProgressStatus());
		assertEquals("TI-Nspire CX", info.getDeviceName());
		assertEquals("NonCasColor", info.getDeviceType());
		assertEquals(cx.getElectronicID(), info.getElectronicID());
		assertEquals("4.5.0", info.getStringVersion(false));
		assertEquals(90, info.getBatteryLevel());
		assertEquals(102400, info.getTotalMemoryKB());
		assertEquals(".tco", info.getDefaultOSExtension());
		assertEquals(16, info.getImageBitsPerPixel());
		assertEquals("TI-Nspire CX", cx.getHandheldType());
		assertTrue(cx.isCXCDevice() && !cx.isCXCCASDevice());
		assertFalse(classic.isCXCDevice());
		assertEquals("NonCas", classic.getDeviceInfo().getDeviceType());
	}
}
