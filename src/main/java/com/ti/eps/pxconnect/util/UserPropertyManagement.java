/*
 * Keeps the user's settings in user.properties in the application data folder. getProperties loads
 * the file once and caches it, reading from disk again only when that file's path changes; each
 * set writes the whole store back at once. A missing or unreadable file leaves an empty store.
 */
package com.ti.eps.pxconnect.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The user's settings: one store in the application data folder, read when first needed, written on every change. */
public class UserPropertyManagement {

	public static final Logger LOG = Logger.getLogger(UserPropertyManagement.class.getName());

	private static Properties sProperties = null;
	private static File sFile = null;

	private static synchronized Properties getProperties() {
		File file = new File(PlatformManagement.getApplicationDataFolder(), "user.properties");
		// The cache is keyed on the file path, so installing a platform helper with another data
		// folder switches to that folder's settings on the next call.
		if (!file.equals(sFile)) {
			sFile = file;
			sProperties = new Properties();
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					sProperties.load(in);
				} catch (IOException e) {
					LOG.log(Level.WARNING, "Could not read " + file, e);
				}
			}
		}
		return sProperties;
	}

	/** The settings handed to the web-update client. */
	public static Properties getWebUpgradePropertiesHandler() {
		return getProperties();
	}

	public static String getUserProperty(String key) {
		return getProperties().getProperty(key);
	}

	public static String getString(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}

	public static int getInteger(String key, int defaultValue) {
		try {
			// A missing key gives null, which parseInt rejects with NumberFormatException, so
			// absent and non-numeric values both yield the default.
			return Integer.parseInt(getProperties().getProperty(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static void setInteger(String key, int value) {
		setUserProperty(key, Integer.toString(value));
	}

	public static synchronized void setUserProperty(String key, String value) {
		getProperties().setProperty(key, value);
		// Writes through sFile, which the getProperties call just before has set to the current
		// file.
		sFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(sFile)) {
			sProperties.store(out, null);
		} catch (IOException e) {
			LOG.log(Level.WARNING, "Could not write " + sFile, e);
		}
	}
}
