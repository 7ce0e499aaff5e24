/* Stand-in for TI's handheld connectivity library (not available): attributes of one handheld path, read from its file. */
package com.ti.eps.navnet;

import java.io.File;

public class FileAttributes {
    private final long mDate;
    private final boolean mDirectory;
    private final long mSize;

    public FileAttributes(File file) {
        mDate = file.lastModified() / 1000L;
        mDirectory = file.isDirectory();
        mSize = mDirectory ? 0 : file.length();
    }

    /** Seconds since 1970. */
    public long getDate() {
        return mDate;
    }

    public boolean isDirectory() {
        return mDirectory;
    }

    public long getSize() {
        return mSize;
    }
}
