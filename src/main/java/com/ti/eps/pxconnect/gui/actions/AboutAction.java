/*
 * Menu action that opens the About dialog, owned by the parent frame, each time it fires.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.AboutDialog;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/** Shows the About dialog. */
public class AboutAction extends ACAction {
    private static final long serialVersionUID = 1L;
    /**
     * The id selects the Action.About resources for the name, mnemonic, accelerator and icon.
     */
    protected static final String ACTIONID = "About";

    public AboutAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        new AboutDialog(mParentFrame).setVisible(true);
    }
}
