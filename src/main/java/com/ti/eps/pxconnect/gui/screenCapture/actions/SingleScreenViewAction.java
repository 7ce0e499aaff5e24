/*
 * An ACAction with id SingleScreenView that asks its ScreenShotWindow to show a single screen
 * capture when performed; the window is kept from the constructor, and its mMainFrame goes to
 * ACAction.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

public class SingleScreenViewAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "SingleScreenView";
    private ScreenShotWindow mWindow = null;

    public SingleScreenViewAction(ScreenShotWindow window) {
        super(ACTIONID, window.mMainFrame);
        mWindow = window;
    }

    public void action(ActionEvent e) {
        mWindow.showSingleScreenCapture();
    }
}
