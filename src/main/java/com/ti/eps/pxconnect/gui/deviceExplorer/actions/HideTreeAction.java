/*
 * Hides the device explorer's tree panel through ShowTreeAction.showTree, which also swaps which
 * of the two tree actions is enabled.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class HideTreeAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "HideTree";
    private DeviceExplorer mDevExplorer = null;

    public HideTreeAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
        // Stored as a client property under its ID so that showTree can find it and enable or
        // disable it.
        devExplorer.putClientProperty(ACTIONID, this);
    }

    public void action(ActionEvent e) {
        ShowTreeAction.showTree(mDevExplorer, false);
    }
}
