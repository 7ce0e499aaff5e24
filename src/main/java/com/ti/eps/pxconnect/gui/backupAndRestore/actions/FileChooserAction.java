/*
 * Lets the user pick a backup file in a chooser that starts in the default backup folder and shows
 * only backup-extension files. The flag given at construction decides the chooser's mode and
 * title, and where the chosen path goes. For a backup, it replaces the text in the backup pane's
 * field. For a restore, it is added to the restore pane's combo box.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupAndRestoreProcessing;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupPane;
import com.ti.eps.pxconnect.gui.backupAndRestore.RestorePane;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Chooses the backup file of a pane: where to save it for the backup pane, which
 * one to open for the restore pane.
 */
public class FileChooserAction extends ACAction {
	private static final long serialVersionUID = 1L;
	protected static final String ACTIONID = "ChooseBackupFile";
	/**
	 * Must be a BackupPane when mIsBackup is true and a RestorePane otherwise, or the cast in
	 * action throws ClassCastException.
	 */
	private JPanel mPane = null;
	private boolean mIsBackup = false;

	public FileChooserAction(MainFrame mainFrame, JPanel pane, boolean isBackup) {
		super(ACTIONID, mainFrame);
		mPane = pane;
		mIsBackup = isBackup;
	}

	public void action(ActionEvent e) {
		TIFileChooser fc = new TIFileChooser(BackupAndRestoreProcessing.getBackupFolder().getPath(), mIsBackup ? 1 : 0,
				PlatformManagement.isMac());
		fc.setDialogTitle(ResourceManagement.getRes().getString(
				mIsBackup ? "Backup.FileChooser.Title" : "Restore.FileChooser.Title"));
		fc.addFilter(ResourceManagement.getRes().getString("Backup.FileType.Description"), SupportedFileTypes.backupExt);
		// Cancelling or closing the chooser leaves the pane unchanged.
		if (JFileChooser.APPROVE_OPTION != fc.showDialog(mParentFrame)) {
			return;
		}
		String path = fc.getSelectedFile().getAbsolutePath();
		if (mIsBackup) {
			((BackupPane) mPane).getFileChooserTextField().setText(path);
		} else {
			((RestorePane) mPane).addItemToFileChooserComboBox(path);
		}
	}
}
