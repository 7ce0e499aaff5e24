/*
 * Menu action that asks the host's SaveableFactory for its current document and passes that
 * Saveable to PXConnectExternalAPI.saveAsToHandheld.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Saves the host's current document to a handheld folder and name the user picks.
 */
public class SaveAsToHandheldAction extends ACAction {
    private static final long serialVersionUID = 1L;
    /**
     * Identifier passed, with the parent frame, to the ACAction constructor.
     */
    protected static final String ACTIONID = "SaveAsToHandheld";

    private final SaveableFactory mSaveableFactory;

    public SaveAsToHandheldAction(JFrame parentFrame, SaveableFactory saveableFactory) {
        super(ACTIONID, parentFrame);
        mSaveableFactory = saveableFactory;
    }

    public void action(ActionEvent e) {
        PXConnectExternalAPI.getInstance().saveAsToHandheld(mSaveableFactory.createSaveableForCurrentDoc());
    }
}
