package com.ti.eps.util;

import java.io.File;

/** A Windows shortcut (.lnk) file that points to a folder. */
public class ShortcutDirectory extends File {

	public ShortcutDirectory(String path) {
		super(path);
	}
}
