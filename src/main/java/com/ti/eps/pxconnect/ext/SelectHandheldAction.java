/*
 * Handheld chooser action. init builds a SelectHandheldController and the status label, then
 * registers with PXConnectApp so each change of the selected device re-runs
 * appSelectedDeviceChanged. Running the action opens a DeviceSelector and passes a chosen device
 * to the controller, whose listener refreshes the main handheld browser except while the Save to
 * Handheld dialog is open. mDevice keeps the last responsive device named, so a later change can
 * tell it went away.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.AppSelectedDeviceChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceValueHolder;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelector;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Lets the user choose one of the connected handhelds and shows it in the handheld browser;
 * its status label names the selected handheld.
 */
public class SelectHandheldAction extends ACAction implements AppSelectedDeviceChangedListener {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "SelectHandheld";

    private SelectHandheldController mController = null;
    private JLabel mStatusLabel = null;
    private PXDevice mDevice = null;

    public SelectHandheldAction(JFrame parentFrame) {
        super(ACTIONID, parentFrame);
    }

    /**
     * Must run before action or the getters are used, since mController and mStatusLabel stay null
     * until here.
     */
    public void init() {
        mController = new SelectHandheldController();
        // the handheld browser's tree follows the connected handheld when refreshed
        mController.addSelectHandheldControllerListener(connected -> {
            if (!PXConnectApp.getInstance().isSaveToHandheldOpen()) {
                DeviceExplorer.getInstance().getDeviceFileBrowser().refresh();
            }
        });
        mStatusLabel = new JLabel();
        // The label is created before registering because the callback writes to it; the direct
        // call below sets its first text.
        PXConnectApp.getInstance().addAppSelectedDeviceChangedListener(this);
        appSelectedDeviceChanged();
    }

    public void action(ActionEvent e) {
        PXDevice device = new DeviceSelector(mParentFrame).chooseADevice();
        if (device != null) {
            mController.connectADevice(device);
        }
    }

    /** Names the connected handheld; warns when the one it named went away. */
    public void appSelectedDeviceChanged() {
        PXDevice device = PXConnectApp.getInstance().connectedDevice();
        // Warns only when the device named last is now non-responsive, the external API is
        // initialised and the save dialog is closed; on the call from init, mDevice is null, so
        // there is no warning.
        if (null != mDevice && mDevice.isNonResponsive() && PXConnectExternalAPI.getInstance().wasInitialized()
                && !PXConnectApp.getInstance().isSaveToHandheldOpen()) {
            final String warning = ResourceManagement.getFormattedString("SaveToHandheldDialog.HandheldDisconnected.msg.text",
                    new Object[] { name(mDevice) });
            // Deferred to the event queue, so the current notification finishes before the message
            // appears.
            SwingUtilities.invokeLater(() -> PXConnectApp.getInstance().getUserInfoAndPrompt().displayInfo(warning));
        }
        // A non-responsive device, such as the dummy that stands for all handhelds, leaves no
        // device named, and the label shows the none status.
        mDevice = device.isNonResponsive() ? null : device;
        mStatusLabel.setText(null == mDevice ? ResourceManagement.getString("SelectHandheld.Status.None")
                : ResourceManagement.getFormattedString("SelectHandheld.Status", new Object[] { name(mDevice) }));
    }

    private static String name(PXDevice device) {
        String nickname = device.getDeviceNickname();
        // An empty nickname is passed to DeviceValueHolder as null.
        return new DeviceValueHolder(device.getHandheldType(), device.getElectronicID(), nickname.isEmpty() ? null : nickname)
                .getNickname();
    }

    public SelectHandheldController getSelectHanheldController() {
        return mController;
    }

    public JLabel getSelectHandheldStatusLabel() {
        return mStatusLabel;
    }
}
