package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeleteProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.JarExtractor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles all processing related to restore from a backup. User interactions
 * are through the +PXConnectApp.userInfoAndPrompt composite object.
 * 
 */
public class RestoreProcessing {

	/**
	 * Kept on the shared instance between calls; every run sets it again before it is read.
	 */
	private boolean isOldBackupFile = false;
	// construction
	/**
	 * instance variable
	 */
	private static RestoreProcessing sInstance = null;

	/**
	 * getInstance
	 * 
	 * @return RestoreProcessing
	 */
	public static RestoreProcessing getInstance() {
		if (null == sInstance)
			sInstance = new RestoreProcessing();
		return sInstance;
	}

	/**
	 * RestoreProcessing
	 * 
	 */
	private RestoreProcessing() {
	}

	/**
	 * Tells whether a class may appear in a backup files map.
	 */
	private static boolean isBackupMapClass(String name) {
		// Examples: "[Ljava.lang.String;" is unwrapped to java.lang.String and allowed, "[I" is
		// allowed, and "java.util.concurrent.X" is rejected because only classes directly in
		// java.lang or java.util are allowed. Any class under com.ti.eps. is allowed.
		String n = name;
		boolean isArray = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if (isArray) {
			// After the brackets are stripped, a single character is a primitive type code.
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		if (n.startsWith("com.ti.eps.")) {
			return true;
		}
		if (n.startsWith("java.lang.")) {
			return n.indexOf('.', "java.lang.".length()) < 0;
		}
		if (n.startsWith("java.util.")) {
			return n.indexOf('.', "java.util.".length()) < 0;
		}
		return false;
	}
	/**
	 * The logger
	 */
	public static final Logger LOG = Logger.getLogger(RestoreProcessing.class.getName());


	// public instance meths
	/**
	 * start by asking if the user really wants to restore. If yes, then delete
	 * all existing folders and documents and initiate the async restore process
	 * 
	 * @param srcFile
	 *            - The restore source backup file
	 */
	public synchronized void doRestoreProcessing(IPXFile srcFile) {
		// get the composite object for convenience
		IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance()
				.getUserInfoAndPrompt();
		MainFrame mainFrame = (MainFrame) infoAndPrompt.getMainFrame();

		// Returns before any temp folder is created, so there is nothing to clean up.
		if (null == srcFile) {
			return;
		}
		IPXFile tempfolder = null;
		// true once the temp folder is left to the cleanup below
		boolean cleanupHandedOver = false;
		try {

			// create temp folder and extract the backup info to the folder
			//
			IPXFile temp = srcFile.getDevice().getTempFolder();
			tempfolder = temp.mkUniqueChildDir("restore");
			File tmpFld = new File(tempfolder.getFullPath());

			// On failure the finally block deletes the temp folder, because the cleanup has not
			// been handed over yet.
			if (false == JarExtractor.extractBackupFileToTempFolder(new File(
					srcFile.getFullPath()), tmpFld)) {
				Object[] msgArgs = { srcFile.getFullPath() };
				String msg = ResourceManagement.getFormattedString(
						"Error.CorruptedBackupFile", msgArgs);
				infoAndPrompt.displayError(msg);
				return;
			}
			// read the backup files map; a backup without it is an old backup
			
			BackupFilesMap bckFilesMap = null;
			FileInputStream fis = null;
			ObjectInputStream in = null;
			try {
				fis = new FileInputStream(tmpFld.getAbsolutePath()
						+ File.separator + "directory"
						+ SupportedFileTypes.bckFileMapExt);
				in = new ObjectInputStream(fis) {
					// Each class is checked by name before it is loaded, so an unlisted class
					// stops deserialization with InvalidClassException.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isBackupMapClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class in backup files map");
						}
						return super.resolveClass(desc);
					}
				};
				bckFilesMap = (BackupFilesMap) in.readObject();
				in.close();
				isOldBackupFile = false;
			} catch (FileNotFoundException e) {
				// A missing map is not an error; the restore continues with the old backup layout.
				isOldBackupFile = true;// old backup
				LOG.log(Level.SEVERE, "Backup file without map file!!!");
			} catch (IOException | ClassNotFoundException ex) {
				// a map that cannot be read: the backup is damaged
				LOG.log(Level.SEVERE, ex.getMessage(), ex);
				// Any other read failure aborts the restore before the device is touched.
				Object[] msgArgs = { srcFile.getFullPath() };
				infoAndPrompt.displayError(ResourceManagement.getFormattedString("Error.CorruptedBackupFile", msgArgs));
				return;
			} finally {
				try {
					if (null != fis) {
						fis.close();
					}
				} catch (IOException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
			}
			
			IPXFile destFolder = PXConnectApp.getInstance().connectedDevice()
					.getRoot();
			
			IPXFile tempF = tempfolder;
			IPXFile DocFolder = null;

			// The compatibility checks run before the prompt and before the delete, so a failing
			// check leaves the device unchanged. The DeviceException it throws is reported below.
			if (false == isOldBackupFile) {
				//first make sure the paths won't cause problems
				//the method throws exception if problems found
				
				File[] files = tmpFld.listFiles(new FileFilter() {
					public boolean accept(File pathname) {
						return (pathname.isFile() && pathname.getName().endsWith(
								SupportedFileTypes.docExt));
					}
				});	
				
				// Each extracted document name is looked up in the map to find its device path;
				// the order follows listFiles.
				String[] filePaths=new String[files.length];
				for (int i=0; i<files.length;i++) {
					filePaths[i]=bckFilesMap.get(files[i].getName());				
				}
							
				List<String>folderList=bckFilesMap.getFoldersKeysList();
				String[] folderPaths = new String[folderList.size()];
				int i=0;
				for (Iterator<String> iterator = folderList.iterator(); iterator.hasNext();){
					folderPaths[i] = bckFilesMap.get(iterator.next());
					i++;
				}
				
				BackupAndRestoreProcessing.getInstance().compatibilityCheckForRestore(filePaths,folderPaths,destFolder);
				
			} else {
				//re-use this class to keep as much commonality in code
				DocFolder = tempF.listFiles()[0];
				IPXFile[] filesToCheck=DocFolder.listFiles();
				//throws exception if problems found
				SendProcessing.getInstance().compatibilityCheck(filesToCheck, destFolder);
				}

			// ask user if they really want to restore
			String message = ResourceManagement.getRes().getString(
					"Restore.RestoreConsequence.Message");
			// Any answer other than 0 cancels; the finally block then deletes the temp folder.
			int rc = infoAndPrompt.displayYesNoPrompt(message);

			// user does not want to restore
			if (0 != rc) {
				// Legal only because this method is synchronized and holds this object's monitor.
				notifyAll();
				return;
			}

			// user wants to restore - delete destFolder
			if (destFolder.doesExist()) {
				// The whole device root is deleted before the transfer starts.
				DeleteProcessing.getInstance().doDeleteProcessing(
						new IPXFile[] { destFolder }, null, true, true);
			}

			final Runnable successRunnable = new Runnable() {
				public void run() {
					String msg = ResourceManagement.getRes().getString(
							"Restore.Success");
					infoAndPrompt.displayInfo(msg);
				}
			};
			final Runnable cleanup = new Runnable() {
				@Override
				public void run() {
					try {
						DeleteProcessing.recursiveDeleteNoFeedback(
								new IPXFile[] { tempF }, true);
					} catch (DeviceException e) {
						LOG.log(Level.SEVERE, e.getMessage(), e);
					}
				}
			};
			// From here on, the cleanup runnable is responsible for the temp folder, and the
			// finally block leaves it alone. The transfer below receives this runnable, so the
			// finally block does not delete files the transfer may still read.
			cleanupHandedOver = true;

			//the delete above may have been cancelled; in this case
			//refresh the browser and clean up
			if (DeleteProcessing.getInstance().hasBeenCancelled()) {					
				mainFrame.getTabbedView().getDeviceExplorer().getDeviceFileBrowser().refresh();					
				cleanup.run();
				return;
			}
			
			
			if(false == isOldBackupFile)
			BackupAndRestoreProcessing.getInstance().doBackupAndRestoreProcessing(
					false,
					tempF.listFiles(),
					destFolder,
					mainFrame.getTabbedView().getDeviceExplorer()
							.getDeviceFileBrowser(),
					ResourceManagement.getRes().getString(
							"Restore.Progress.Title"), successRunnable, cleanup,
					null, true, bckFilesMap);
			else
				SendProcessing.getInstance().doSendProcessing(
						DocFolder.listFiles(),destFolder,
						mainFrame.getTabbedView().getDeviceExplorer().getDeviceFileBrowser(),
						ResourceManagement.getRes().getString("Restore.Progress.Title"),
						successRunnable, cleanup);
			
		
		}catch (DeviceException e) {
			// The exception message is used as a resource key for the text shown to the user.
			infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
		} finally {
			// a restore that stops before the transfer deletes its temp folder here
			if (!cleanupHandedOver && null != tempfolder) {
				try {
					DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempfolder }, true);
				} catch (DeviceException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}
}
