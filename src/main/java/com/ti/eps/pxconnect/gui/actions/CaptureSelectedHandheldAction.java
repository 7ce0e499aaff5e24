/*
 * Captures the connected handheld's screen through the application singleton. On success it puts
 * the image on the system clipboard and fires the capture event. On failure it shows an error.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ImageSelection;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Under the external API: captures the selected handheld's screen onto the clipboard and tells
 * the ICaptureSelectedHandheldListeners.
 */
public class CaptureSelectedHandheldAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "CaptureSelectedHandheld";

    public CaptureSelectedHandheldAction(JFrame parentFrame) {
        super(ACTIONID, parentFrame);
    }

    public void action(ActionEvent e) {
        // The status collects any error that the capture reports.
        ProgressStatus status = new ProgressStatus();
        BufferedImage image = PXConnectApp.getInstance().getScreenCaptureImage(status);
        // A reported error takes precedence, and its key is shown. A null image with no error
        // falls back to the generic capture-failure message.
        if (status.errorOccured() || null == image) {
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getString(
                    status.errorOccured() ? status.getError() : "Error.ScreenCaptureFailure"));
        } else {
            ImageSelection selection = new ImageSelection(image);
            // The selection acts as its own clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            ((PXConnectApp) PXConnectApp.getInstance()).fireICaptureSelectedHandheldEvent();
        }
    }
}
