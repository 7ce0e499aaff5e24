/*
 * Calls the device explorer's selectAll when the SelectAll action fires; it marks nothing busy and
 * makes no device check.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class SelectAllAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "SelectAll";
    private DeviceExplorer mDevExplorer = null;

    public SelectAllAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
    }

    public void action(ActionEvent e) {
        mDevExplorer.selectAll();
    }
}
