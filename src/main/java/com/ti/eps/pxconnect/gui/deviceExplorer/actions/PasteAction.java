/*
 * Pastes into the device explorer when the Paste action fires, with the main frame marked busy for
 * the whole step. It checks that the device still responds before pasting and updates the
 * application status afterwards.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class PasteAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Paste";
    private DeviceExplorer mDevExplorer = null;

    public PasteAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
    }

    public void action(ActionEvent e) {
        MainFrame.busy(true);
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.paste();
        PXConnectApp.getInstance().updateStatus();
        MainFrame.busy(false);
    }
}
