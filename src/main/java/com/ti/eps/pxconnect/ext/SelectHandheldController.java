package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Connects the handheld the user selects; the dummy non-responsive device stands for
 * "All connected handhelds". The listeners show the files of a connected handheld.
 */
public class SelectHandheldController implements ConnectedDevicesChangedListener {

    public interface SelectHandheldControllerListener extends EventListener {
        public void catchSelectHandheldControllerEvent(boolean isDeviceConnectedFromHandheldController);
    }

    private final EventListenerList listeners = new EventListenerList();

    public void addSelectHandheldControllerListener(SelectHandheldControllerListener l) {
        listeners.add(SelectHandheldControllerListener.class, l);
    }

    public void removeSelectHandheldControllerListener(SelectHandheldControllerListener l) {
        listeners.remove(SelectHandheldControllerListener.class, l);
    }

    public void connectADevice(PXDevice device) {
        PXConnectApp.getInstance().connect(device);
        if (!device.isNonResponsive()) {
            CheckDeviceThread.checkDevice(device);
            // while the Save to Handheld dialog is open, only its views follow
            boolean saving = PXConnectApp.getInstance().isSaveToHandheldOpen();
            for (SelectHandheldControllerListener l : listeners.getListeners(SelectHandheldControllerListener.class)) {
                if (!(l instanceof FileTable) || ((FileTable) l).isSaveToHandheld() == saving) {
                    l.catchSelectHandheldControllerEvent(true);
                }
            }
        }
    }

    /** The file tables fall back to the list when the selected handheld goes away. */
    public void connectedDevicesChanged() {
    }
}
