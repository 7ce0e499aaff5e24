package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;

public class ShowTreeAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "ShowTree";
    private DeviceExplorer mDevExplorer = null;

    /** Starts disabled: the trees show at first. */
    public ShowTreeAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
        setEnabled(false);
        devExplorer.putClientProperty(ACTIONID, this);
    }

    public void action(ActionEvent e) {
        showTree(mDevExplorer, true);
    }

    /** Shows or hides the trees, then disables the action used and enables the one doing the opposite. */
    static void showTree(DeviceExplorer devExplorer, boolean show) {
        devExplorer.showTreePanel(show);
        ((Action) devExplorer.getClientProperty(show ? ACTIONID : HideTreeAction.ACTIONID)).setEnabled(false);
        ((Action) devExplorer.getClientProperty(show ? HideTreeAction.ACTIONID : ACTIONID)).setEnabled(true);
    }
}
