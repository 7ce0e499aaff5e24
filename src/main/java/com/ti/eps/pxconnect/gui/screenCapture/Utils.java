package com.ti.eps.pxconnect.gui.screenCapture;

import java.io.File;

public class Utils {

    /**
     * @return the lower-case extension of the file name without the dot, or
     *         null when it has none
     */
    public static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        if (i > 0 && i < name.length() - 1) {
            return name.substring(i + 1).toLowerCase();
        }
        return null;
    }
}
