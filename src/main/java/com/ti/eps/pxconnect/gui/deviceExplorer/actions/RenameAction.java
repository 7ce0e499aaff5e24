/*
 * Renames through the device explorer when the Rename action fires, with the main frame marked
 * busy throughout and the device's response checked first. Unlike delete and paste, it does not
 * update the application status afterwards.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class RenameAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Rename";
    private DeviceExplorer mDevExplorer = null;

    public RenameAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
    }

    public void action(ActionEvent e) {
        MainFrame.busy(true);
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.rename();
        MainFrame.busy(false);
    }
}
