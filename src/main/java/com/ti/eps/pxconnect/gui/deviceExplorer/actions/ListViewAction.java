/*
 * Switches the device explorer to its list view when the ListView action fires; unlike delete,
 * paste and rename, it marks nothing busy and checks no device.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ListViewAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "ListView";
    private DeviceExplorer mDevExplorer = null;

    public ListViewAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
    }

    public void action(ActionEvent e) {
        mDevExplorer.switchToListView();
    }
}
