package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.webUpdate.OSUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.awt.event.ActionEvent;

/**
 * Checks the update server for a newer OS for the selected handheld; a downloaded OS is installed.
 */
public class CheckOSUpdateAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "CheckOSUpdate";

    public CheckOSUpdateAction() {
        super(ACTIONID, MainFrame.getJFrame());
    }

    @Override
    public void action(ActionEvent e) {
        PXDevice device = PXConnectApp.getInstance().connectedDevice();
        if (device.getINodeID() == null || device.isNonResponsive()) {
            // no handheld selected (e.g. it restarted after an OS install): there is no OS to compare
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getString("Error.DeviceNotConnected"));
            return;
        }
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems(false);
        UpgradeAPI.manualUpgrade(OSUpgradeHandler.createUpgradeHandlerInstanceForDevice(device));
    }
}
