package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class BufferedImageUtil {

    /**
     * @return a copy of the image (null for null): grey images stay grey, any
     *         other becomes RGB, so that every image writer keeps its colours
     */
    public static BufferedImage copy(BufferedImage src) {
        if (src == null) {
            return null;
        }
        int type = src.getType() == BufferedImage.TYPE_BYTE_GRAY ? BufferedImage.TYPE_BYTE_GRAY
                : BufferedImage.TYPE_INT_RGB;
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), type);
        Graphics2D g = copy.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return copy;
    }
}
