/*
 * Menu action that exits through the main frame's exitApp. The constructor takes a MainFrame, so
 * the cast in action holds.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/** Saves the settings and quits (MainFrame.exitApp). */
public class ExitAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Exit";

    public ExitAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        ((MainFrame) mParentFrame).exitApp();
    }
}
