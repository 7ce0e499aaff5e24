/*
 * An ACAction with id ZoomOut, built from a ScreenShotWindow whose main frame it passes to
 * ACAction, that forwards each invocation to the window's zoomOut; the ActionEvent is not read.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

public class ZoomOutAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "ZoomOut";
    private ScreenShotWindow mWindow = null;

    public ZoomOutAction(ScreenShotWindow window) {
        super(ACTIONID, window.mMainFrame);
        mWindow = window;
    }

    public void action(ActionEvent e) {
        mWindow.zoomOut();
    }
}
