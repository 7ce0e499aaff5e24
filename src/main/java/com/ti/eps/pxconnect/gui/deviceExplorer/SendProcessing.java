package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.datatransfer.Transferable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Copies files and folders between the computer and the handheld, or within either, with a progress
 * dialog that can cancel. Folders are copied file by file. A file of the same name in the destination is
 * replaced only when the user says so. Call it on the event dispatch thread.
 */
public class SendProcessing {
	public static final Logger LOG = Logger.getLogger(SendProcessing.class.getName());

	private static SendProcessing sInstance = null;

	private volatile ProgressStatus mStatus = null;
	private volatile boolean mCancelled = false;
	private volatile String mError = null;
	private volatile boolean mUnsupportedSkipped = false;
	/** a file the user chose not to replace did not arrive */
	private volatile boolean mReplaceRefused = false;
	private boolean mReplaceAll = false;

	public static synchronized SendProcessing getInstance() {
		if (null == sInstance) {
			sInstance = new SendProcessing();
		}
		return sInstance;
	}

	public void doSendProcessing(Transferable tr, IPXFile destFolder, IRefreshable toRefresh) {
		IPXFile[] files = PXConnectExternalAPI.extractFilesFromTransferable(tr);
		if (null != files) {
			doSendProcessing(files, destFolder, toRefresh);
		}
	}

	public void doSendProcessing(IPXFile[] files, IPXFile destFolder, IRefreshable toRefresh) {
		doSendProcessing(files, destFolder, toRefresh, ResourceManagement.getString("SendFile.Progress.Title"), null, null);
	}

	public void doSendProcessing(IPXFile[] files, IPXFile destFolder, IRefreshable toRefresh, String title,
			Runnable onSuccess, Runnable cleanup) {
		doSendProcessing(files, destFolder, toRefresh, title, onSuccess, cleanup,
				ResourceManagement.getString("SendFile.Progress.Message"), true, true, false, true);
	}

	/**
	 * @param toRefresh refreshed when done; may be null
	 * @param onSuccess run when every file arrived; may be null
	 * @param cleanup run at the very end in any case; may be null
	 * @param message the text of the progress dialog
	 * @param checkCompatibility refuse folders deeper than the destination handheld's OS allows
	 * @param notifyContentChanged tell the application that files changed
	 * @param replaceWithoutAsking replace files of the same name without asking
	 * @param showError show the error that stopped the copy
	 */
	public void doSendProcessing(final IPXFile[] files, final IPXFile destFolder, IRefreshable toRefresh, String title,
			Runnable onSuccess, Runnable cleanup, String message, boolean checkCompatibility,
			boolean notifyContentChanged, boolean replaceWithoutAsking, boolean showError) {
		IUserInfoAndPrompt prompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		mCancelled = false;
		mError = null;
		mUnsupportedSkipped = false;
		mReplaceRefused = false;
		mReplaceAll = replaceWithoutAsking;
		if (checkCompatibility) {
			try {
				compatibilityCheck(files, destFolder);
			} catch (DeviceException e) {
				mError = e.getMessage();
			}
		}
		if (null == mError) {
			final ProgressDialog dialog = new ProgressDialog(prompt.getMainFrame(), true, 0, 100, true);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(true);
			Timer timer = new Timer(100, e -> {
				ProgressStatus status = mStatus;
				if (dialog.hasBeenCanceled()) {
					mCancelled = true;
				}
				if (null != status) {
					if (mCancelled) {
						status.cancel();
					}
					dialog.setProgress(status.progressPercentage());
				}
			});
			new Thread("SendProcessing") {
				@Override
				public void run() {
					try {
						for (int i = 0; i < files.length && !isStopped(); i++) {
							send(files[i], destFolder);
						}
					} catch (DeviceException e) {
						mError = e.getMessage();
					} finally {
						SwingUtilities.invokeLater(() -> dialog.setVisible(false));
					}
				}
			}.start();
			timer.start();
			dialog.setVisible(true);
			timer.stop();
			dialog.dispose();
		}
		if (null != toRefresh) {
			toRefresh.refresh();
		}
		if (notifyContentChanged) {
			PXConnectApp.getInstance().notifyContentChanged();
		}
		if (null != mError && showError) {
			prompt.displayError(ResourceManagement.getRes().getString(mError));
		} else if (mUnsupportedSkipped) {
			prompt.displayInfo(ResourceManagement.getString("SendFile.UnsupportedFilesSkipped.Message"));
		} else if (!isStopped() && !mReplaceRefused && null != onSuccess) {
			onSuccess.run();
		}
		if (null != cleanup) {
			cleanup.run();
		}
	}

	private boolean isStopped() {
		return mCancelled || null != mError;
	}

	/** Copies a file, or a folder with all it holds, into destFolder (on the worker thread). */
	private void send(IPXFile src, IPXFile destFolder) throws DeviceException {
		IPXDevice device = destFolder.getDevice();
		IPXFile target = device.getFile(destFolder.getFullPath(), src.getName());
		boolean sameFolder = target.equals(src);
		if (src.isFolder()) {
			String separator = device.getSeparator();
			if (src.getDevice() == device
					&& (destFolder.getFullPath() + separator).startsWith(src.getFullPath() + separator)) {
				throw new DeviceException("Error.BadSendDestination");
			}
			if (sameFolder) {
				target = destFolder.mkUniqueCopyFile(ResourceManagement.getString("DuplicateFileName.Prefix1"),
						ResourceManagement.getString("DuplicateFileName.Prefix2"), src.getName());
			}
			if (!target.doesExist()) {
				target.mkDir();
			}
			// the handheld only gets what it can take
			IPXFile[] children = destFolder instanceof PXFile ? src.listFiles() : src.listAllFiles();
			for (int i = 0; i < children.length && !isStopped(); i++) {
				send(children[i], target);
			}
			return;
		}
		if (destFolder instanceof PXFile && src instanceof PXHostFile && !src.IsSendToHandheld()) {
			// the handheld takes its documents only
			mUnsupportedSkipped = true;
			return;
		}
		IPXFile source = src;
		if (destFolder instanceof PXFile && src instanceof PXHostFile
				&& !SupportedFileTypes.isDocumentFileType(src.getName()) && src.isConvertibleToSupported()) {
			source = src.convertToTempFile(SupportedFileTypes.docExt);
			target = device.getFile(destFolder.getFullPath(), source.getName());
		}
		// a copy into the file's own folder gets a new name from copyFrom
		if (!sameFolder && target.doesExist()) {
			if (!mReplaceAll) {
				int answer = askReplace(target.getDisplayName());
				if (1 == answer) {
					mReplaceRefused = true;
					return;
				}
				mReplaceAll = 3 == answer;
				if (0 != answer && 3 != answer) {
					mCancelled = true;
					return;
				}
			}
			target.hardDelete();
		}
		ProgressStatus status = new ProgressStatus();
		mStatus = status;
		destFolder.copyFrom(source, status);
		if (status.hasBeenCancelled()) {
			mCancelled = true;
		} else if (status.errorOccured()) {
			mError = status.getError();
		}
	}

	/** @return the user's answer: 0 replace, 1 skip, 3 replace all, anything else cancel */
	private int askReplace(String name) {
		final String message = ResourceManagement.getFormattedString("SendFile.Replace.Message", new Object[] { name });
		final int[] answer = { 2 };
		try {
			SwingUtilities.invokeAndWait(() -> answer[0] = PXConnectApp.getInstance().getUserInfoAndPrompt()
					.displayReplaceReplaceAllSkipCancelPrompt(message));
		} catch (Exception e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
		}
		return answer[0];
	}

	/**
	 * Refuses to put folders deeper on a handheld than its OS allows: OS versions without nested folders
	 * take folders in the top level only.
	 * 
	 * @throws DeviceHierarchyException "Error.DeviceVersionSubfoldersRule" when a folder would go too deep
	 */
	public void compatibilityCheck(IPXFile[] files, IPXFile destFolder) throws DeviceException {
		IPXDevice device = destFolder.getDevice();
		if (device instanceof PXDevice && !device.isNestedFoldersSupported()) {
			String path = destFolder.getFullPath().substring(device.getRoot().getFullPath().length());
			int level = path.length() - path.replace(device.getSeparator(), "").length();
			for (IPXFile file : files) {
				if (level + folderDepth(file) > 1) {
					throw new DeviceHierarchyException("Error.DeviceVersionSubfoldersRule");
				}
			}
		}
	}

	/** @return 0 for a file, 1 for a folder of files, 2 for a folder holding a folder, ... */
	private static int folderDepth(IPXFile file) throws DeviceException {
		int depth = 0;
		if (file.isFolder()) {
			for (IPXFile child : file.listAllFiles()) {
				depth = Math.max(depth, folderDepth(child));
			}
			depth++;
		}
		return depth;
	}
}
