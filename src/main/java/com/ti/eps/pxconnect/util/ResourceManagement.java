/*
 * Supplies the program's strings and icons. getRes builds one shared TIAppResources on first use,
 * in the locale from the user property or the JVM default, and keeps it, so a later change to that
 * property is not seen by getRes; the two-argument getString instead builds a fresh TIAppResources
 * for the named bundle on every call. The formatting helpers run the text through MessageFormat
 * and can wrap it as HTML.
 */
package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.gui.util.UIUtilities;

import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.ImageIcon;

/** The program's strings and icons, in the locale the user chose (setting LOCALE_PROPERTY) or the default one. */
public class ResourceManagement {

	public static final String BUNDLE_PACKAGE = "com.ti.eps.pxconnect.resources.";
	public static final String LOCALE_PROPERTY = "Locale";

	private static TIAppResources sRes = null;

	public static synchronized TIAppResources getRes() {
		if (null == sRes) {
			// the strings, and the build date that the expiry check reads
			sRes = new TIAppResources(BUNDLE_PACKAGE + "PXConnect", getLocale(), BUNDLE_PACKAGE + "builddate");
		}
		return sRes;
	}

	public static Locale getLocale() {
		String tag = UserPropertyManagement.getUserProperty(LOCALE_PROPERTY);
		return (null == tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
	}

	public static String getString(String key) {
		return getRes().getString(key);
	}

	public static String getString(String bundle, String key) {
		return new TIAppResources(BUNDLE_PACKAGE + bundle, getLocale()).getString(key);
	}

	public static String getFormattedString(String key, Object[] args) {
		return getFormattedString(key, args, false);
	}

	public static String getFormattedString(String key, Object[] args, boolean wrap) {
		String text = MessageFormat.format(getString(key), args);
		return wrap ? wrap(text) : text;
	}

	public static String getStringAndWrap(String key) {
		return wrap(getString(key));
	}

	private static String wrap(String text) {
		// Example: "a\nb" becomes <html>a<br>b</html>, which Swing labels render on two lines.
		return "<html>" + text.replace("\n", "<br>") + "</html>";
	}

	public static ImageIcon getIcon(String key) {
		return UIUtilities.createImageIcon(getString(key));
	}
}
