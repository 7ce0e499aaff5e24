package com.ti.eps.pxconnect.gui.backupAndRestore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The table stored inside a backup file: the name of each backed up document,
 * and the key of each folder, give its path below the handheld's documents
 * folder ("/" separated).
 */
public class BackupFilesMap implements Serializable {

	private static final long serialVersionUID = 6318512944502236811L;

	private final HashMap<String, String> mPaths = new HashMap<String, String>();
	private final ArrayList<String> mFolderKeys = new ArrayList<String>();

	public String get(String key) {
		return mPaths.get(key);
	}

	public void putFile(String name, String path) {
		mPaths.put(name, path);
	}

	public void putFolder(String key, String path) {
		mPaths.put(key, path);
		mFolderKeys.add(key);
	}

	public List<String> getFoldersKeysList() {
		return mFolderKeys;
	}
}
