/*
 * Stand-in for TI's lesson bundle library (not available): a lesson bundle folder on the computer.
 */
package com.ti.et.lb.implementation;

import java.io.File;

public class LessonBundlePXHostFile {
    private final File mFolder;

    public LessonBundlePXHostFile(File folder) {
        mFolder = folder;
    }

    /** @return the bytes of the bundle's files */
    public long getSize() {
        long size = 0;
        File[] files = mFolder.listFiles(File::isFile);
        for (File file : null == files ? new File[0] : files) {
            size += file.length();
        }
        return size;
    }
}
