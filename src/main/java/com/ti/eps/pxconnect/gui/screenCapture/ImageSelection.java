/*
 * Wraps one BufferedImage as a Transferable that offers only the image flavor, so it can be placed
 * on a Clipboard or used in a drag; getTransferData returns the image given to the constructor.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * One image for the clipboard or a drag.
 */
public class ImageSelection implements Transferable, ClipboardOwner {
    private final BufferedImage mImage;

    public ImageSelection(BufferedImage image) {
        mImage = image;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {
        // Any other flavor, such as text or a file list, is refused with
        // UnsupportedFlavorException instead of getting the image.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return mImage;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
