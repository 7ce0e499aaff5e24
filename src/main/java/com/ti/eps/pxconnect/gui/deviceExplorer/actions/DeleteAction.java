/*
 * Deletes through the device explorer when the Delete action fires. The steps run in this order:
 * mark the main frame busy, check that the device still responds, delete, update the application
 * status, clear busy.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class DeleteAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Delete";
    private DeviceExplorer mDevExplorer = null;

    public DeleteAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
    }

    public void action(ActionEvent e) {
        MainFrame.busy(true);
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        mDevExplorer.delete();
        PXConnectApp.getInstance().updateStatus();
        MainFrame.busy(false);
    }
}
