/*
 * Switches the main window's tabbed view to the Device Explorer tab.
 */
package com.ti.eps.pxconnect.gui.actions;


import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.MainTabbedView;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/** Shows the Device Explorer tab. */
public class DeviceExplorerAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "DeviceExplorer";

    public DeviceExplorerAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        // The cast holds because the constructor only accepts a MainFrame as the parent frame.
        MainTabbedView view = ((MainFrame) mParentFrame).getTabbedView();
        view.setSelectedComponent(view.getDeviceExplorer());
    }
}
