/*
 * Shows the connected device's info in a DeviceInfoDialog. If the device is non-responsive or has
 * no info, it shows an information message instead.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.DeviceInfoDialog;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;

/** Shows the selected handheld's information, or says that none is selected. */
public class DeviceInfoDialogAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "DeviceInfo";

    public DeviceInfoDialogAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        PXDevice device = PXConnectApp.getInstance().connectedDevice();
        // Non-responsiveness is checked first, so a device that stopped answering gets the message
        // whatever getDeviceInfo would return.
        if (device.isNonResponsive() || device.getDeviceInfo() == null) {
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayInfo(
                ResourceManagement.getRes().getString("DeviceInfo.NoDevice"));
        } else {
            new DeviceInfoDialog(mParentFrame, device.getDeviceInfo()).setVisible(true);
        }
    }
}
