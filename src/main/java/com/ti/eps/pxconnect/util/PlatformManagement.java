package com.ti.eps.pxconnect.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Operating system specifics: the program's folders under the user's home, opening files, the recycle bin. */
public class PlatformManagement {

	public static final Logger LOG = Logger.getLogger(PlatformManagement.class.getName());

	private static final String APP_FOLDER = "TI-Nspire Computer Link";

	private static IPlatformManagementHelper sHelper = null;

	public static void setPlatformManagementHelper(IPlatformManagementHelper helper) {
		sHelper = helper;
	}

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/** Settings, logs and the recycle bin; the hosting program's folder when it set a helper. */
	static File getApplicationDataFolder() {
		if (null != sHelper) {
			return sHelper.getApplicationDataFolder();
		}
		return new File(System.getProperty("user.home"), "." + APP_FOLDER);
	}

	private static String folder(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static File getApplicationDocumentsFolder() {
		return new File(new File(System.getProperty("user.home"), "Documents"), APP_FOLDER);
	}

	public static String getApplicationDocumentsDownloadsFolder() {
		return folder(getApplicationDocumentsFolder(), "Downloads");
	}

	public static String getApplicationDocumentsScreenCapturesFolder() {
		return folder(getApplicationDocumentsFolder(), "Screen Captures");
	}

	public static String getApplicationLogsFolder() {
		return folder(getApplicationDataFolder(), "logs");
	}

	public static File getTempFolder() {
		return new File(System.getProperty("java.io.tmpdir"));
	}

	/** Opens the file with the application the OS shell associates with it. */
	public static void open(File file) throws IOException {
		new ProcessBuilder(isMac() ? "open" : "explorer.exe", file.getAbsolutePath()).inheritIO().start();
	}

	/** Moves the file to the OS trash, or to the program's own recycle bin where the OS offers none. */
	public static boolean send2RecycleBin(File file) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)) {
				return Desktop.getDesktop().moveToTrash(file);
			}
			File bin = new File(folder(getApplicationDataFolder(), "RecycleBin"), System.currentTimeMillis() + "-" + file.getName());
			Files.move(file.toPath(), bin.toPath());
			return true;
		} catch (IOException | RuntimeException e) {
			LOG.log(Level.WARNING, "Could not recycle " + file, e);
			return false;
		}
	}
}
