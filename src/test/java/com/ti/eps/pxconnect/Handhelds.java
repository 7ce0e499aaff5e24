package com.ti.eps.pxconnect;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import javax.swing.SwingUtilities;

/**
 * Test fixture: simulated handhelds on temporary copies of stubs/handhelds/* (samples "cx" and "classic").
 * Each copy gets its own electronic ID, so devices of different copies never look alike.
 */
public final class Handhelds {

	/**
	 * Read and set only under the class lock; the comm proxy is set up once per JVM.
	 */
	private static boolean sInitialised = false;

	private Handhelds() {
	}

	/** Points user.home to a fresh temporary folder (settings, documents, logs) and returns it. */
	public static File tempHome() throws IOException {
		File home = Files.createTempDirectory("home").toFile();
		// This changes user.home for the whole JVM, so later tests in the same run see it too.
		System.setProperty("user.home", home.getAbsolutePath());
		return home;
	}

	/** Copies the named samples into a fresh temporary folder and returns the copies (not yet connected). */
	public static File[] copy(String... names) throws IOException {
		Path dir = Files.createTempDirectory("handhelds");
		File[] folders = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			Path src = new File("stubs/handhelds", names[i]).toPath();
			folders[i] = dir.resolve(names[i]).toFile();
			// Files.walk lists a folder before its contents, so each copy finds its parent already
			// made.
			try (var paths = Files.walk(src)) {
				for (Path p : (Iterable<Path>) paths::iterator) {
					Files.copy(p, folders[i].toPath().resolve(src.relativize(p).toString()));
				}
			}
			// These files sit beside the sample folder, not inside it, and are copied beside the
			// copy.
			for (String suffix : new String[] { ".properties", ".png" }) {
				Path beside = src.resolveSibling(names[i] + suffix);
				if (beside.toFile().exists()) {
					Files.copy(beside, dir.resolve(names[i] + suffix));
				}
			}
			Properties props = properties(folders[i]);
			// The id is 20 upper-case hex digits taken from a random UUID, so every copy gets its
			// own ID.
			props.setProperty("id", UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase());
			try (OutputStream out = new FileOutputStream(propertiesFile(folders[i]))) {
				props.store(out, null);
			}
		}
		return folders;
	}

	/** Connects exactly these folders (the earlier ones go away) and returns their devices, in order. */
	public static PXDevice[] connect(File... folders) throws Exception {
		StringBuilder paths = new StringBuilder();
		for (File f : folders) {
			paths.append(paths.length() == 0 ? "" : File.pathSeparator).append(f.getAbsolutePath());
		}
		// The folder list goes through this system property, joined with File.pathSeparator; it
		// changes on every call.
		System.setProperty("navnet.handhelds", paths.toString());
		synchronized (Handhelds.class) {
			if (!sInitialised) {
				// Only the first call sets up the proxy; later calls change only the folder list
				// above.
				NavNetCommProxy.init("PXConnect", Files.createTempDirectory("logs").toString(), 5, 0, null, null);
				// a window may show already: its lists change on the Swing thread, as the program's own node events do
				SwingUtilities.invokeAndWait(() -> PXConnectApp.getInstance().setCommProxy(NavNetCommProxy.getInstance()));
				sInitialised = true;
			}
		}
		String[] ids = new String[folders.length];
		for (int i = 0; i < folders.length; i++) {
			ids[i] = property(folders[i], "id");
		}
		PXDevice[] devices = new PXDevice[folders.length];
		// Polls every 50 ms for up to 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			PXDevice[] connected = PXConnectApp.getInstance().enumerateConnectedDevices();
			int found = 0;
			for (int i = 0; i < folders.length; i++) {
				for (PXDevice d : connected) {
					if (ids[i].equals(d.getElectronicID())) {
						devices[i] = d;
						found++;
					}
				}
			}
			// Done only when every folder matched and no other device is left, so the earlier
			// folders have gone away.
			if (found == folders.length && connected.length == folders.length) {
				return devices;
			}
		}
		throw new IllegalStateException("simulated handhelds not connected: " + paths);
	}

	/** Copies the named samples and connects them. */
	public static PXDevice[] connect(String... names) throws Exception {
		return connect(copy(names));
	}

	/** A value of the handheld's <folder>.properties (e.g. what an install recorded). */
	public static String property(File folder, String key) throws IOException {
		return properties(folder).getProperty(key);
	}

	/**
	 * Example: folder /tmp/h/cx has its values in /tmp/h/cx.properties.
	 */
	private static File propertiesFile(File folder) {
		return new File(folder.getParentFile(), folder.getName() + ".properties");
	}

	private static Properties properties(File folder) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(propertiesFile(folder))) {
			props.load(in);
		}
		return props;
	}
}
