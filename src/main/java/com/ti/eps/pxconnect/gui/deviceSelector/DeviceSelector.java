/*
 * Runs one device selection per call. Each call builds a new dialog, starts its enumeration, shows
 * it modally and returns the device accepted there, or null if it was cancelled.
 */
package com.ti.eps.pxconnect.gui.deviceSelector;

import com.ti.eps.pxconnect.app.PXDevice;

import java.awt.Frame;

public class DeviceSelector {
    private PXDevice mSelectedDevice = null;

    private Frame mFrameParent;

    public String mdeviceSelectionDialog = "mdeviceSelectorDialog";

    public DeviceSelector(Frame parent) {
        mFrameParent = parent;
    }

    public PXDevice chooseADevice() {
        mSelectedDevice = null;
        DeviceSelectionDialog deviceSelectionDialog = new DeviceSelectionDialog(
                mFrameParent);

        deviceSelectionDialog.setName(mdeviceSelectionDialog);

        // Enumeration must start before setVisible(true), which blocks until the dialog hides
        // itself.
        deviceSelectionDialog.enumDevices();
        deviceSelectionDialog.setVisible(true);

        mSelectedDevice = deviceSelectionDialog.getChosenDevice();

        return mSelectedDevice;
    }
}
