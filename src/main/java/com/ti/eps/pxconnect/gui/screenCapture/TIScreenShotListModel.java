package com.ti.eps.pxconnect.gui.screenCapture;

import javax.swing.DefaultListModel;

/**
 * The ordered history of screen captures shown by the screen capture window.
 */
public class TIScreenShotListModel extends DefaultListModel<ScreenShot> {
    private static final long serialVersionUID = 1L;

    public void removeAll() {
        removeAllElements();
    }
}
