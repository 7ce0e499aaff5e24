package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

/** Deletes files and folders (with all they hold) after asking the user. */
public class DeleteProcessing {

	private static DeleteProcessing sInstance = null;

	private boolean mCancelled = false;

	public static synchronized DeleteProcessing getInstance() {
		if (null == sInstance) {
			sInstance = new DeleteProcessing();
		}
		return sInstance;
	}

	public void doDeleteProcessing(IPXFile[] files, IRefreshable toRefresh) {
		doDeleteProcessing(files, toRefresh, false, false);
	}

	/**
	 * @param toRefresh refreshed afterwards; may be null
	 * @param withoutAsking delete without asking the user first
	 * @param contentsOnly empty the given folders but keep them (a handheld's top folder cannot go)
	 */
	public void doDeleteProcessing(final IPXFile[] files, IRefreshable toRefresh, boolean withoutAsking,
			final boolean contentsOnly) {
		IUserInfoAndPrompt prompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
		mCancelled = !withoutAsking && 0 != prompt.displayYesNoPrompt(
				ResourceManagement.getFormattedString("Delete.Confirm.Message", new Object[] { files.length }));
		if (mCancelled) {
			return;
		}
		final String[] error = { null };
		new CouldTakeAwhile(() -> {
			try {
				for (IPXFile file : files) {
					recursiveDeleteNoFeedback(contentsOnly ? file.listAllFiles() : new IPXFile[] { file }, false);
				}
			} catch (DeviceException e) {
				error[0] = e.getMessage();
			}
		}).start();
		if (null != toRefresh) {
			toRefresh.refresh();
		}
		if (null != error[0]) {
			prompt.displayError(ResourceManagement.getRes().getString(error[0]));
		}
	}

	/** @return true if the user declined the last deletion */
	public boolean hasBeenCancelled() {
		return mCancelled;
	}

	/**
	 * Deletes the files and the folders with what they hold, without asking or showing anything.
	 * 
	 * @param hardDelete delete for good (else computer files go to the recycle bin)
	 */
	public static void recursiveDeleteNoFeedback(IPXFile[] files, boolean hardDelete) throws DeviceException {
		for (IPXFile file : files) {
			if (file.isFolder()) {
				recursiveDeleteNoFeedback(file.listAllFiles(), hardDelete);
			}
			if (hardDelete) {
				file.hardDelete();
			} else {
				file.delete();
			}
		}
	}
}
