package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CopyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DeleteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PasteAction;

import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Contract a client application uses to embed the computer and handheld file browsers, file
 * opening and transfer, and device OS upgrade checks. init must be called first, and
 * wasInitialized reports whether it has completed. The action getters return null when the client
 * does not support devices, so callers must check before using them. After init, device upgrade
 * checks stay blocked until allowDeviceUpgradeChecks is called, and CheckDeviceThread polls
 * areDeviceUpgradeChecksAllowed for this. The Nspire document methods need
 * setNspireDocumentHelper, and invokeLater must be called on every communicator, before they can
 * be used.
 */
public interface IPXConnectExternalAPI {


	/**
	 * Handles all initialization required by the API.
	 * @param frame				The main JFrame of the client application.
	 * @param appTitle			The tile of the client's application.
	 * @param currentDocsFolder	The client's documents folder.
	 * @param userDataFolder	The client's application data folder.
	 * @param saveableFactory	Saveable factory
	 */
	public void init(JFrame frame, String appTitle, File currentDocsFolder, File userDataFolder, SaveableFactory saveableFactory, File demosFolder, boolean canManageDeviceWhenOpenDocsExist);

	/**
     * Informs if the ExternalAPI was initialized or not.
     * @return	If init was called and completed, return true, otherwise false.
	 */
	public boolean wasInitialized();

	/**
     * Shuts down the API and all of its underlying resources.
	 */
	public void shutdown();
	
	/**
	 * Indicates if the api allows handheld specifics.
	 */
	public boolean isHandheldSpecificsAllow();


	// Handheld handling
	/**
	 * Returns the active handheld device.
	 */
	public PXDevice getActiveHandheld();

	/**
	 * Should be used to access the computer file browser. This method is allowed to create a new file browser each time it is called.
	 */
	public JComponent getComputerFileBrowser();

	/**
	 * Should be used to access the handheld file browser. This method is allowed to create a new file browser each time it is called.
	 */
	public JComponent getHandheldFileBrowser();

	/**
	 * Opens the given Saveable on the handheld in Student navigator.
	 * 
	 * @param activity the saveable to open
	 */
	public boolean saveAsToHandheld(Saveable activity);
	
	/**
	 * Saves the given Saveable to the last saved location, save as the saveable and open it on the handheld in Student navigator.
	 * 
	 * @param activity the saveable to open
	 */
	public boolean saveToHandheld(Saveable activity);

	/**
	 * Version of getSelectHandheldAction() that extends JFileChooser.SELECT_DEVICE_ACTION_COMMAND's ActionHandler
	 * 
	 * @return null if client does not support devices.
	 */
	public SelectHandheldAction getSelectHandheldAction();

	/**
	 * Version of getSaveAsToHandheldAction() that extends JFileChooser.SAVE_ACTION_COMMAND's ActionHandler
	 * @return null if client does not support devices.
	 */
	public SaveAsToHandheldAction getSaveAsToHandheldAction();
	
	/**
	 * Returns null if client does not support devices.
	 */
	public CopyAction getCopyAction();

	/**
	 * Returns null if client does not support devices.
	 */
	public PasteAction getPasteAction();

	/**
	 * Returns null if client does not support devices.
	 */
	public DeleteAction getDeleteAction();

	/**
	 * Returns null if client does not support devices.
	 */
	public CheckOSUpdateAction getCheckOSUpdateAction();
	
	/**
	 * Returns null if client does not support devices.
	 */
	public Action getInstallOSAction();

	// File Opening

	/**
	 * @return true if succeeded, false if the method fails to understand the transferable
	 */
	public boolean openFiles(Transferable tran);

	/**
	 * @return true if succeeded, false if the method fails to understand the files list
	 */
	public boolean openComputerFiles(String[] filesList);

	/**
	 * Returns the factory used to create Saveable objects. The test app supplies its own factory
	 * through init.
	 */
	public SaveableFactory getSaveableFactory();

	/**
	 * Lets a caller test a transferable before calling openFiles, which returns false for one it
	 * cannot understand.
	 */
	public boolean isTransferableValid(Transferable tran);

	// File owner accual

	/**
	 * Indicates if a provided transferable should be opened from the handheld or from the computer.
	 */
	public boolean isOpenFromDevice(Transferable tran);

	/**
	 * Indicates if a provided transferable should be opened from the handheld or from the computer.
	 */
	public boolean isOpenFromComputer(Transferable tran);


	/**
	 * Allow the upgrade for notebooks. After this, the client may call 
	 * areDeviceUpgradeChecksAllowed() to check for the new flag istead of always.
	 */
	public void allowDeviceUpgradeChecks();

	/**
	 * Check on the flag that indicates that device upgrade checking has been allowed.
	 */
	public boolean areDeviceUpgradeChecksAllowed();

	/**
	 * Refresh all open tree nodes. For example, when opening a folder, you should refresh the opened folder.
	 */
	public void refresh();

	/**
	 * Refresh all open tree nodes in the computer file browser. For example, when opening a folder, you should refresh the opened folder.
	 */
	public void refreshComputerFileBrowser();

	/**
	 * Refresh all open tree nodes in the handheld file browser. For example, when opening a folder, you should refresh the opened folder.
	 */
	public void refreshHandheldFileBrowser();

	/**
	 * Returns the connected device.
	 */
	public IPXDevice getConnectedDevice();
	
	/**
	 * Attempts to connect the given device.
	 */
	public void connectDevice(IPXDevice device);
	
	/**
	 * Attempts to disconnect the given device.
	 */
	public void disconnectDevice(IPXDevice device);
	
	
	/**
	 * Selects the file with the given file name from the computer file browser
	 */
	public void selectFileInComputerFileBrowser(String fileName);
	
	/**
	 * Set up the given communicator in order to allow communication with the Nspire.
	 * You need to call INspireDocumentHelper.invokeLater() on all commuinticators in order
	 * to use the rest of the methods in the interface.
	 *  
	 * @param nspireComm the communicator that will handle Nspire requests.
	 */
	public void setNspireDocumentHelper(INspireDocumentHelper nspireComm);
	
	/**
	 * Indicates if document is open from the device
	 * 
	 * @param file the file to check
	 * @return true if the document is open
	 */
	public boolean isDocumentOpen(IPXFile file);
}
