/*
 * An ACAction with id SelectAllScreens, bound to the given ScreenShotWindow's main frame, that
 * asks the window to select all its screen captures each time it runs; the event is not read.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

public class SelectAllScreenAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "SelectAllScreens";
    private ScreenShotWindow mWindow = null;

    public SelectAllScreenAction(ScreenShotWindow window) {
        super(ACTIONID, window.mMainFrame);
        mWindow = window;
    }

    public void action(ActionEvent e) {
        mWindow.selectAll();
    }
}
