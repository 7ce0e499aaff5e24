package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.gui.IMainFrame;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;

import javax.swing.JFrame;

/**
 * Stands for the program's MainFrame when a host program shows the browsers in its own frame.
 */
public class AlternativeMainFrame implements IMainFrame {
    private boolean busy = false;
    private CheckOSUpdateAction checkOSUpdateAction = null;

    /** @param frame the host's frame; MainFrame.setAlternativeFrame keeps it */
    public AlternativeMainFrame(JFrame frame) {
    }

    public boolean getBusyState() {
        return busy;
    }

    public void setBusyState(boolean busy) {
        this.busy = busy;
    }

    public void enableUpgradeMenuItems(boolean enabled) {
        getCheckOSUpdateAction().setEnabled(enabled);
    }

    public synchronized CheckOSUpdateAction getCheckOSUpdateAction() {
        // made on first use, once MainFrame knows the host's frame
        if (checkOSUpdateAction == null) {
            checkOSUpdateAction = new CheckOSUpdateAction();
        }
        return checkOSUpdateAction;
    }
}
