/*
 * An ACAction with id CopyScreen, bound to the window's main frame, that copies the screen capture
 * currently selected in the given ScreenShotWindow to the clipboard.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShot;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

public class CopyScreenShotAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "CopyScreen";
    private ScreenShotWindow mWindow = null;

    public CopyScreenShotAction(ScreenShotWindow window) {
        super(ACTIONID, window.mMainFrame);
        mWindow = window;
    }

    public void action(ActionEvent e) {
        ScreenShot shot = mWindow.getSelectedScreenShot();
        // With nothing selected, getSelectedScreenShot gives null and the action does nothing.
        if (shot != null) {
            shot.CopyToClipboard();
        }
    }
}
