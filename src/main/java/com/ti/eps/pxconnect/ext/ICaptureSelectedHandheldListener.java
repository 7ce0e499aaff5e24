package com.ti.eps.pxconnect.ext;

import java.util.EventListener;

/**
 * Told when a screen capture of the selected handheld was taken (the image is on the clipboard).
 */
public interface ICaptureSelectedHandheldListener extends EventListener {

    public void captureSelectedHanheldChanged();
}
