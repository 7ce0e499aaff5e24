/*
 * Builds a backup file name from the current time and the OneClickBackup.FileName pattern, then
 * adds the backup extension. It passes the full path in the backup folder to the backup processor
 * without asking the user.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupAndRestoreProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Backs up the selected handheld, without asking, to a new file named after
 * the date and time in the application's documents folder.
 */
public class OneClickBackupAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "OneClickBackup";

    public OneClickBackupAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        // Hyphens replace colons in the time because some file systems reject colons. Including
        // seconds gives backups started in different seconds different names.
        Object[] msgArgs = { new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()) };
        String name = ResourceManagement.getFormattedString("OneClickBackup.FileName", msgArgs);
        BackupAndRestoreProcessing.getInstance().doBackupProcessing(
                new File(BackupAndRestoreProcessing.getBackupFolder(), name + SupportedFileTypes.backupExt).getPath());
    }
}
