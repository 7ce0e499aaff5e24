/*
 * Triggering this action opens the tabbed view's handheld chooser. It casts the parent frame to
 * MainFrame to reach that view, so it relies on the constructor's MainFrame becoming the parent.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/** Offers the handheld selection dialog and connects the chosen handheld. */
public class SelectDeviceAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "SelectDevice";

    public SelectDeviceAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        ((MainFrame) mParentFrame).getTabbedView().launchDeviceChooser();
    }
}
