/*
 * Checks text lookups from the resource bundles and the user settings store. Each test starts from
 * a fresh temporary home, so settings stored by another test cannot leak in.
 */
package com.ti.eps.pxconnect.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ti.eps.pxconnect.Handhelds;

import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResourceManagementTest {

	/**
	 * The current test's temporary home; the settings file is read back from under it.
	 */
	File home;

	@BeforeEach
	void freshHome() throws Exception {
		home = Handhelds.tempHome();
	}

	@Test
	void givesStringsFormatsAndFallsBackToTheKey() {
		assertEquals("Error", ResourceManagement.getString("Error.Title"));
		// A missing key gives back the key itself, or the default when one is passed.
		assertEquals("No.Such.Key", ResourceManagement.getRes().getString("No.Such.Key"));
		assertEquals("default", ResourceManagement.getRes().getString("No.Such.Key", "default"));
		assertEquals("The file a.tns does not exist.", ResourceManagement.getFormattedString("Error.FileNotExist", new Object[] { "a.tns" }));
		// Wrapping returns HTML with at least one line break.
		assertTrue(ResourceManagement.getStringAndWrap("Error.connectivityLibsMissing.TINspire").matches("<html>.+<br>.+</html>"));
		// The build version is four dot-separated numbers and the build date is eight digits.
		assertTrue(ResourceManagement.getString("versions", "version.build").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
		assertTrue(ResourceManagement.getRes().getString("builddate").matches("\\d{8}"));
		assertNotNull(ResourceManagement.getIcon("upgrade.clink.icon"));
	}

	@Test
	void keepsSettingsInOneStoreWrittenOnEverySet() throws Exception {
		assertNull(UserPropertyManagement.getUserProperty("HostPath"));
		UserPropertyManagement.setUserProperty("HostPath", "/data");
		UserPropertyManagement.setInteger("MainFrame.width", 640);
		UserPropertyManagement.setUserProperty(ResourceManagement.LOCALE_PROPERTY, "fr-CA");
		assertEquals("/data", UserPropertyManagement.getString("HostPath", "x"));
		// A stored value that is not a number gives the default, here 7 for "/data".
		assertEquals(7, UserPropertyManagement.getInteger("HostPath", 7));
		// The locale setting "fr-CA" is read as Canadian French.
		assertEquals(Locale.CANADA_FRENCH, ResourceManagement.getLocale());
		Properties saved = new Properties();
		// The file already holds the values right after the sets, with no separate save call.
		try (FileReader r = new FileReader(new File(home, ".TI-Nspire Computer Link/user.properties"))) {
			saved.load(r);
		}
		assertEquals("640", saved.getProperty("MainFrame.width"));

		// A new home empties the settings, and the locale falls back to the JVM default.
		Handhelds.tempHome();
		assertNull(UserPropertyManagement.getUserProperty("HostPath"));
		assertEquals(Locale.getDefault(), ResourceManagement.getLocale());
	}
}
