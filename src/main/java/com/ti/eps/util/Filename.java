package com.ti.eps.util;

public class Filename {

	private static final String ELLIPSIS = "...";

	/** Shortens the name to at most maxLength characters with "...", keeping its extension if asked and possible. */
	public static String truncate(String name, int maxLength, boolean keepExtension) {
		if (name.length() <= maxLength) {
			return name;
		}
		int dot = name.lastIndexOf('.');
		String tail = (keepExtension && dot > 0) ? ELLIPSIS + name.substring(dot) : ELLIPSIS;
		if (tail.length() > maxLength) {
			tail = ELLIPSIS;
		}
		return name.substring(0, Math.max(0, maxLength - tail.length())) + tail;
	}
}
