/*
 * Lets an archive entry pass as a File: the attributes given at creation answer the File queries,
 * so callers read entries as if they were on disk.
 */
package com.ti.eps.util;

import java.io.File;

/** A file or folder inside a .tip/.tig/.zip archive, with the attributes its archive entry gives. */
public class ArchiveFile extends File {

	private final boolean mIsDirectory;
	private final long mSize;
	private final long mTime;

	private ArchiveFile(File file, boolean isDirectory, long size, long time) {
		super(file.getPath());
		mIsDirectory = isDirectory;
		mSize = size;
		mTime = time;
	}

	/**
	 * Returns a plain File whose queries go to the real file system, unlike the other factory.
	 */
	public static File createFile(String path) {
		return new File(path);
	}

	public static File createFile(File file, boolean isDirectory, long size, long time) {
		return new ArchiveFile(file, isDirectory, size, time);
	}

	/**
	 * Reports true for every entry, whatever is on disk at that path.
	 */
	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public boolean isDirectory() {
		return mIsDirectory;
	}

	@Override
	public boolean isFile() {
		return !mIsDirectory;
	}

	@Override
	public long length() {
		return mSize;
	}

	@Override
	public long lastModified() {
		return mTime;
	}
}
