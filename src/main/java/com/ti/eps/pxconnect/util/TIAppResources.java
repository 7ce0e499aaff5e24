/*
 * Looks up strings across several ResourceBundles loaded for one locale, the base name first and
 * the extra names after it in the order given. A bundle that cannot be loaded is logged and left
 * out, so lookups just search fewer bundles.
 */
package com.ti.eps.pxconnect.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/** Strings bundles searched in order; a missing key gives the key itself (logged), or the default given. */
public class TIAppResources {

	public static final Logger LOG = Logger.getLogger(TIAppResources.class.getName());

	private final List<ResourceBundle> mBundles = new ArrayList<ResourceBundle>();

	public TIAppResources(String baseName, Locale locale, String... moreBaseNames) {
		List<String> names = new ArrayList<String>(List.of(moreBaseNames));
		names.add(0, baseName);
		for (String name : names) {
			try {
				mBundles.add(ResourceBundle.getBundle(name, locale));
			} catch (MissingResourceException e) {
				LOG.warning("Missing resource bundle " + name);
			}
		}
	}

	public String getString(String key) {
		String value = getString(key, null);
		if (null == value) {
			LOG.warning("Missing resource key " + key);
			return key;
		}
		return value;
	}

	public String getString(String key, String defaultValue) {
		for (ResourceBundle bundle : mBundles) {
			// The first bundle holding the key wins; a null key matches nothing and yields the
			// default.
			if (key != null && bundle.containsKey(key)) {
				return bundle.getString(key);
			}
		}
		return defaultValue;
	}
}
