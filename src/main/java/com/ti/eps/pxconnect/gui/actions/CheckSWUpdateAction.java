package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.webUpdate.SwUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.awt.event.ActionEvent;

/**
 * Checks the update server for a newer version of this program; a downloaded one is handed to the system to open.
 */
public class CheckSWUpdateAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "CheckSWUpdate";

    public CheckSWUpdateAction() {
        super(ACTIONID, MainFrame.getJFrame());
    }

    @Override
    public void action(ActionEvent e) {
        UpgradeAPI.manualUpgrade(new SwUpgradeHandler());
    }
}
