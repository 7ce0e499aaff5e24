package com.ti.eps.util;

import java.io.File;

public class FileUtility {

	/** @return the extension of the file's name without the dot, "" when it has none */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return (dot < 0) ? "" : name.substring(dot + 1);
	}
}
