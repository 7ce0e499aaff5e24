package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeleteProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.IRefreshable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Transfers the documents and folders of a handheld into a backup file (a zip
 * holding each document as a numbered file and the BackupFilesMap telling its
 * path), and from an extracted backup back onto a handheld.
 */
public class BackupAndRestoreProcessing {

	public static final Logger LOG = Logger.getLogger(BackupAndRestoreProcessing.class.getName());

	private static BackupAndRestoreProcessing sInstance = null;

	private int mCount = 0;

	public static BackupAndRestoreProcessing getInstance() {
		if (null == sInstance)
			sInstance = new BackupAndRestoreProcessing();
		return sInstance;
	}

	private BackupAndRestoreProcessing() {
	}

	/**
	 * @return the folder where backups go unless the user chooses another
	 */
	public static File getBackupFolder() {
		File folder = PlatformManagement.getApplicationDocumentsFolder();
		folder.mkdirs();
		return folder;
	}

	/**
	 * Backs up every document and folder of the selected handheld into the
	 * backup file (asking before it replaces one).
	 */
	public void doBackupProcessing(String backupFilePath) {
		final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		final Object[] msgArgs = { backupFilePath };
		try {
			IPXFile[] files = PXConnectApp.getInstance().connectedDevice().getRoot().listFiles();
			doBackupAndRestoreProcessing(true, files, PXHost.getInstance().getFile(backupFilePath), null,
					ResourceManagement.getRes().getString("Backup.Progress.Title"), new Runnable() {
						public void run() {
							infoAndPrompt.displayInfo(ResourceManagement.getFormattedString("Backup.Success", msgArgs));
						}
					}, null, ResourceManagement.getFormattedString("Backup.Progress.Message", msgArgs), false, null);
		} catch (DeviceException e) {
			infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
		}
	}

	/**
	 * Throws when the backed up documents (filePaths) and folders (folderPaths)
	 * break the folder rules of the handheld holding dest.
	 */
	public void compatibilityCheckForRestore(String[] filePaths, String[] folderPaths, IPXFile dest)
			throws DeviceException {
		if (dest.getDevice().isNestedFoldersSupported()) {
			return;
		}
		for (String path : folderPaths) {
			if (path.indexOf('/') >= 0) {
				throw new DeviceHierarchyException();
			}
		}
		for (String path : filePaths) {
			int depth = path.split("/").length;
			if (depth == 1) {
				throw new DeviceException("Error.DeviceFileInTopFolder");
			} else if (depth > 2) {
				throw new DeviceHierarchyException();
			}
		}
	}

	/**
	 * Backs up (isBackup) the documents and folders src into the backup file
	 * dest, or restores the extracted backup files src, described by filesMap,
	 * into the handheld folder dest. Shows a progress dialog while it takes a
	 * while, then the error or runs onSuccess; then runs cleanup and refreshes.
	 * 
	 * @param progressMessage
	 *            the progress dialog's text, or null for the default
	 * @param overwrite
	 *            go on without asking when dest exists
	 */
	public void doBackupAndRestoreProcessing(final boolean isBackup, final IPXFile[] src, final IPXFile dest,
			IRefreshable refresh, String progressTitle, Runnable onSuccess, Runnable cleanup, String progressMessage,
			boolean overwrite, final BackupFilesMap filesMap) {
		IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		final ProgressStatus status = new ProgressStatus();
		try {
			Object[] msgArgs = { dest.getName() };
			if (overwrite || !dest.doesExist() || 0 == infoAndPrompt.displayYesNoPrompt(
					ResourceManagement.getFormattedString("Error.FileAlreadyExists", msgArgs))) {
				new CouldTakeAwhile(infoAndPrompt.getMainFrame(), progressTitle, null != progressMessage ? progressMessage
						: ResourceManagement.getRes().getString("CouldTakeAwhile.Message"),
						CouldTakeAwhile.DEFAULT_DIALOG_DELAY, new Runnable() {
							public void run() {
								try {
									if (isBackup) {
										backup(src, dest, status);
									} else {
										restore(src, dest, filesMap, status);
									}
								} catch (DeviceException e) {
									status.setError(e.getMessage());
								} catch (IOException e) {
									LOG.log(Level.SEVERE, e.getMessage(), e);
									status.setError("Error.CantSaveToLocation");
								}
							}
						}).start();
				if (status.errorOccured()) {
					infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
				} else if (null != onSuccess) {
					onSuccess.run();
				}
			}
		} catch (DeviceException e) {
			infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
		}
		if (null != cleanup) {
			cleanup.run();
		}
		if (null != refresh) {
			refresh.refresh();
		}
	}

	private void backup(IPXFile[] src, IPXFile dest, ProgressStatus status) throws DeviceException, IOException {
		IPXFile temp = PXHost.getInstance().getTempFolder().mkUniqueChildDir("backup");
		File tmpFld = new File(temp.getFullPath());
		try {
			BackupFilesMap map = new BackupFilesMap();
			mCount = 0;
			addToBackup(src, "", temp, map, status);
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(tmpFld, "directory"
					+ SupportedFileTypes.bckFileMapExt)))) {
				out.writeObject(map);
			}
			File backupFile = new File(dest.getFullPath());
			backupFile.getAbsoluteFile().getParentFile().mkdirs();
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backupFile))) {
				for (File f : tmpFld.listFiles()) {
					zip.putNextEntry(new ZipEntry(f.getName()));
					Files.copy(f.toPath(), zip);
				}
			}
		} finally {
			DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { temp }, true);
		}
	}

	private void addToBackup(IPXFile[] files, String path, IPXFile temp, BackupFilesMap map, ProgressStatus status)
			throws DeviceException {
		for (IPXFile file : files) {
			String key = String.valueOf(mCount++);
			if (file.isFolder()) {
				map.putFolder(key, path + file.getName());
				addToBackup(file.listFiles(), path + file.getName() + "/", temp, map, status);
			} else {
				key += SupportedFileTypes.docExt;
				temp.copyFromWithNewName(file, key, status);
				failOnError(status);
				map.putFile(key, path + file.getName());
			}
		}
	}

	private void restore(IPXFile[] src, IPXFile dest, BackupFilesMap map, ProgressStatus status)
			throws DeviceException {
		for (String key : map.getFoldersKeysList()) {
			folder(dest, map.get(key));
		}
		for (IPXFile file : src) {
			String path = map.get(file.getName());
			if (null != path) {
				int i = path.lastIndexOf('/');
				folder(dest, path.substring(0, i + 1)).copyFromWithNewName(file, path.substring(i + 1), status);
				failOnError(status);
			}
		}
	}

	/**
	 * @return the folder at path ("/" separated) below root, made with its
	 *         parents where missing
	 */
	private IPXFile folder(IPXFile root, String path) throws DeviceException {
		if (!root.doesExist()) {
			root.mkDir();
		}
		IPXFile folder = root;
		for (String name : path.split("/")) {
			if (name.length() > 0) {
				folder = root.getDevice().getFile(folder.getFullPath(), name);
				if (!folder.doesExist()) {
					folder.mkDir();
				}
			}
		}
		return folder;
	}

	private static void failOnError(ProgressStatus status) throws DeviceException {
		if (status.errorOccured()) {
			throw new DeviceException(status.getError());
		}
	}
}
