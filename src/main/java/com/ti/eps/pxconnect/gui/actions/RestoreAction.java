package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.RestorePane;
import com.ti.eps.pxconnect.gui.backupAndRestore.RestoreProcessing;

import java.awt.event.ActionEvent;

/**
 * Restores the selected handheld from the backup file chosen in the restore
 * pane whose button runs it; from a menu, shows a restore pane in a dialog.
 */
public class RestoreAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Restore";

    public RestoreAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        RestorePane pane = BackupAction.getPane(e, RestorePane.class, RestorePane::new, mParentFrame,
                (String) getValue(NAME));
        if (pane != null && pane.getFileChooserComboBox().getSelectedItem() != null) {
            // remember the backup files used
            pane.persistUserSettings();
            RestoreProcessing.getInstance().doRestoreProcessing(PXConnectApp.getInstance().hostAsDevice()
                    .getFile((String) pane.getFileChooserComboBox().getSelectedItem()));
        }
    }
}
