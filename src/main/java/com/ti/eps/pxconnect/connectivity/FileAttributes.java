/*
 * Plain holder of a handheld entry's name, size, folder flag and date, filled in through its
 * setters.
 */
package com.ti.eps.pxconnect.connectivity;

/** Attributes of one handheld entry; the date is in seconds. */
public class FileAttributes {

	/**
	 * A new instance reads as an empty-named, zero-size non-folder dated 0 until its setters run.
	 */
	private long mDate = 0;
	private boolean mIsFolder = false;
	private String mName = "";
	private long mSize = 0;

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		mDate = date;
	}

	public boolean isFolder() {
		return mIsFolder;
	}

	public void setIsFolder(boolean isFolder) {
		mIsFolder = isFolder;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}
}
