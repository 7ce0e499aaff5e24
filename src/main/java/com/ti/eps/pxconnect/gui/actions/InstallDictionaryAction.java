package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.InstallDictionary;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Opens the dialog that installs a dictionary on the selected (CX-C) handheld.
 */
public class InstallDictionaryAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "InstallDictionary";

    public InstallDictionaryAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    @Override
    public void action(ActionEvent e) {
        // The dialog is modal and shows itself.
        new InstallDictionary(mParentFrame, ResourceManagement.getRes().getString("InstallDictionary.Dialog.Title"));
    }
}
