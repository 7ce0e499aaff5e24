/*
 * Accepts folders, and files whose extension maps to one image type. Extensions are lowercased and
 * jpeg is mapped to jpg and tiff to tif, so "JPEG", "jpeg" and "jpg" all match a jpg filter. The
 * type is fixed when the filter is built, and equals and hashCode use only that type.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for one image type; "jpg"/"jpeg" and "tif"/"tiff" are one type
 * each.
 */
public class ImageFilter extends FileFilter {
    private final String mType;

    public ImageFilter(String ext) {
        mType = type(ext);
    }

    private static String type(String ext) {
        String e = ext.toLowerCase();
        if (e.equals("jpeg")) {
            return "jpg";
        }
        return e.equals("tiff") ? "tif" : e;
    }

    /**
     * @return the description shown in the file chooser, e.g. "*.jpg, *.jpeg"
     */
    public static String getDescription(String ext) {
        String t = type(ext);
        if (t.equals("jpg")) {
            return "*.jpg, *.jpeg";
        }
        // Any other type shows as a single pattern; for example, "PNG" gives "*.png".
        return t.equals("tif") ? "*.tiff, *.tif" : "*." + t;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        // A file with a null extension is rejected.
        String ext = Utils.getExtension(f);
        return ext != null && type(ext).equals(mType);
    }

    @Override
    public String getDescription() {
        return getDescription(mType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageFilter && ((ImageFilter) o).mType.equals(mType);
    }

    @Override
    public int hashCode() {
        return mType.hashCode();
    }
}
