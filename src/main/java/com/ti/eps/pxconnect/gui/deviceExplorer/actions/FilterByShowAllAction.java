/*
 * Action that turns off the Nspire-only content filter for the whole application, refreshes the
 * device explorer so its listing follows the new setting, and then notifies filter listeners with
 * the triggering event.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class FilterByShowAllAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "AllContent";    
    private DeviceExplorer mDevExplorer = null;

    public FilterByShowAllAction(JFrame parentFrame, DeviceExplorer devExplorer) {
        super(ACTIONID, parentFrame);
        mDevExplorer = devExplorer;
    }

    public void action(ActionEvent e) {
        PXConnectApp.getInstance().setNspireSupportedOnly(false);
        mDevExplorer.refresh();
        PXConnectApp.getInstance().fireFilterByUpdated(e);
    }
    
    /**
     * Returns the negation of the flag that FilterByNspireOnlyAction reads, so exactly one of the
     * two filter actions reports itself as selected.
     */
    public boolean isSelected(){
        return !PXConnectApp.getInstance().isNspireSupportedOnly();
    }
}
