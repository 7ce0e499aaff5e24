package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.fileConversion.IFileConversionAPI;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

/**
 * Application-level entry point for the comm proxy, device selection, hand-held file operations
 * and status listeners. The progress listener passed to the file and install methods is documented
 * as optional. Each add method for listeners has a matching remove method.
 */
public interface IPXConnectApp {


	/**
     * Sets the proxy used by the application to communicate with locally and remotely attached hand-helds.
     * @param proxy
     */
    public void setCommProxy(NavNetCommProxy proxy);
	
    /**
     * Gets the proxy used by the application to communicate with locally and remotely attached hand-helds.
     */
    public NavNetCommProxy getCommProxy();
        
    /**
     * Sets the UI component used to communicate with the user.
     * @param prompt
     */
    public void setUserInfoAndPrompt(IUserInfoAndPrompt prompt);
    
    /**
     * Gets the UI component used to communicate with the user.
     */
    public IUserInfoAndPrompt getUserInfoAndPrompt();
    
    /**
     * Enumerates devices connected to the host. Updates the list of provided devices.
     * @return The full array of current devices.  The caller must re-acquire this array in order to get a current list of connections.
     */
     public PXDevice[] enumerateConnectedDevices();
	
	/**
     * Connects the specified device; notifying necessary listeners and ensuring their complete and consistent state
     * @param dev The PNode to connect as selected device.
     */
    public void connect(PXDevice dev);
    
    /**
     * Connects the specified device; notifying necessary listeners and ensuring their complete and consistent state
     * @param dev 					The PNode to connect as selected device.
     * @param changeViewOnConnect	The value for automatic view changing (upon device connection). 
     */
    public void connect(PXDevice dev, boolean changeViewOnConnect);
    
    /**
     * @return a flag indicating whether the device changes view on connect to this device
     */
    public boolean canChangeViewOnConnect();
    
    /** 
     * Sets the flag indicating whether the device should change view automatically when it is connected to this device  
     * @param change a flag indicating whether the device should change view automatically when it is connected to this device  
     */
    public void setChangeViewOnConnect(boolean change);
    
	/**
	 * @return  The currently selected handheld device.
	 */
	public PXDevice connectedDevice();
    
	/**
	 * Returns the IPXDevice interface type, whereas connectedDevice and the connect methods use
	 * PXDevice.
	 */
	public IPXDevice hostAsDevice();
	
    /**
     * Gets a directory listing of a device.
     * @param directory The directory to query for contents.
     * @param listener An optional listener capable of receiving status updates regarding the operation.
     * @return the result of the request to list the contents in the parent IPXFile
     */
    public IPXFile[] dirListing(IPXFile directory, IProgressListener listener);
    
    /**
     * Rename a file or directory
     * @param file The file or directory to rename
     * @param newName The new name of the file or directory
     * @param listener An optional listener capable of receiving status updates regarding the operation.
     */
    public void renameFile(IPXFile file, String newName, IProgressListener listener);
    
    /**
     * Make a directory with name variation as needed. If parent contains a directory with newName, newName + _1 will be used, and so on.
     * @param parent The parent of the directory to create
     * @param name The name of the directory to create
     * @param listener An optional listener capable of receiving status updates regarding the operation.
     */
    public IPXFile mkUniqueChildDir(IPXFile parent, String name, IProgressListener listener);
    
    /**
     * Make a directory with name variation as needed. If parent contains a directory with newName, newName + _1 will be used, and so on.
     * @param parent The parent of the directory to create
     * @param name The name of the directory to create
     * @param listener An optional listener capable of receiving status updates regarding the operation.
     */
    public IPXFile mkUniqueLessonBundle(IPXFile parent, String name, IProgressListener listener);
    
    /**
     * Copy one file to another.
     * @param srcFile  The source file priot to copy.
     * @param dstDir   The directory to contain the new file
     * @param listener An optional listener capable of receiving status updates regarding the operation.
     */
    public void copyFile(IPXFile srcFile, IPXFile dstDir, IProgressListener listener);
    
    /**
     * Copies srcFile to the specified directory with the new name.
     * @param srcFile The source file to copy (should not be a directory).
     * @param newName The desired name of the copied file.
     * @param dstDir The target directory for the copy operation.
     * @param listener An optional listener capable of receiving status updates regarding the operation.
     */
    public void copyFileWithNewName(IPXFile srcFile, String newName, IPXFile dstDir, IProgressListener listener);
    
    /**
     * Installs a OS file onto the restricted memory location on a hand-held.
     * 
     * @param pathToOSFile		The full file path to the OS file that will be sent to the hand-held.
     * @param listener			An optional listener capable of receiving status updates regarding the operation.
     */
    public void installOS(String pathToOSFile, IProgressListener listener);
        
    /**
     * Installs a OS file onto the restricted memory location on a hand-held.
     * 
     * @param pathToOSFile		The full file path to the OS file that will be sent to the hand-held.
     * @param listener			An optional listener capable of receiving status updates regarding the operation.
     */
    public void installOS(INodeID nodeID, String pathToOSFile, IProgressListener listener);

    /**
     * Installs a dictionary file onto the restricted memory location on a hand-held.
     * 
     * @param pathToDictionaryFile The full file path to the dictionary file that will be sent to the hand-held.
     * @param listener             An optional listener capable of receiving status updates regarding the operation.
     */
    public void installDictionary(String pathToDictionaryFile, IProgressListener listener);
    
    /**
     * Capture the screen of a TI-Nspire device into a BufferedImage.
     * 
     * @param listener	   - load status listener
     */
    public BufferedImage getScreenCaptureImage(IProgressListener listener);
    
    /**
     * Gets a DeviceInfo structure that contains properties of a device.
     * @return DeviceInfo
     */
    public DeviceInfo getDeviceInfo(IProgressListener listener);
    
    /**
     * Informs the caller if the device is responsive.
     * This is a blocking call that determines if the handheld is still connected.
     * 
     */
    public void checkDeviceStillResponsive();
	
	/**
	 * Causes the application to tell its listeners to update their configured status given the current state of the PXDeviceManager.
	 */
	public void updateStatus();
	
	/**
	 * Adds an UpdateStatusListener
	 * @param listen
	 */
	public void addUpdateStatusListener(UpdateStatusListener listen);
	
	/**
	 * Removes an UpdateStatusListener
	 * @param listen
	 */
	public void removeUpdateStatusListener(UpdateStatusListener listen);
	
	/**
	 * Added listeners who care about non-responsive devices.
	 * @param listener
	 */
	public void addDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);
	
	/**
	 * Removed listeners who care about non-responsive devices.
	 * @param listener
	 */
	public void removeDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);
	
	/**
	 * Enables listeners who would like to be notified upon enumeration of connected devices.
	 * @param listener
	 */
	public void addConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener);
	
	/**
	 * Removes listeners who would like to be notified upon enumeration of connected devices.
	 * @param listener
	 */
	public void removeConnectedDevicesChangedListener(ConnectedDevicesChangedListener listener);
		
	/**
	 * Enables listeners who would like to be notified when new devices are selected.
	 * @param listener
	 */
	public void addAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener);
	
	/**
	 * Removes listeners who would like to be notified when new devices are selected.
	 * @param listener
	 */
	public void removeAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener listener);
	
	/**
	 * Enables listeners who would like to be notified when new images have been captured from devices.
	 * @param listener
	 */
	public void addICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener);
	
	/**
	 * Removes listeners who would like to be notified when new images have been captured from devices.
	 * @param listener
	 */
	public void removeICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener listener);
	
	public void shutDown();
	
    /**
     * Gets the current operation status
     * @return the current operation status
     */
	public IProgressListener getCurrentOperationStatus();
    
    /**
     * Sets the current operation status
     * @param status
     */
	public void setCurrentOperationStatus(IProgressListener status);
	
	
	/**
	 * Checks if all the connected devices are same device type
	 */
	public boolean isSameDeviceTypeConnected();
	
	/**
	 * Sets the file conversion API for use by the app
	 * @param fileConversionAPI the file conversion API
	 */
	public void setFileConversionAPI(IFileConversionAPI fileConversionAPI);
	
	/**
	 * Gets the file conversion API for use by the app
	 * @return the file conversion API
	 */
	public IFileConversionAPI getFileConversionAPI();
	
	/**
	 * Notifies that the operation system has been checked
	 */
	public void deviceUpdateChecked(PXDevice device);
	
	/**
	 * Gets the check operation system status
	 * @return true if the operation system has been already checked
	 */
	public boolean isDeviceUpdateChecked(PXDevice device);
	
    /**
     * Gets atomic flag whether or not save to handheld dialog is opened.
     */
    public boolean isSaveToHandheldOpen();
    
    /**
     * Sets atomic flag of whether or not save to handheld dialog is opened.
     * @param is: the opened dialog  
     */
    public void setIsSaveToHandheldOpen(boolean is);    

    /**
     * Sets down the current connected-handheld for device explorer.
     * @param connectedDevice: the down pressed connected device  
     */
    public void setPreviousConnectedHandheld(PXDevice connectedDevice);
    
    /**
     * Gets the previous connected-handheld for device explorer.
     */    
    public PXDevice getPreviousConnectedHandheld();
    
    /**
     * Counterpart to setPreviousConnectedHandheld for the device explorer. The send-to-handheld
     * wizard keeps its own value, cleared through clearPreviousConnectedHandheld_STHH.
     */
    public void clearPreviousConnectedHandheld();
    
    /**
     * Sets down the current connected-handheld for send to handheld wizard.
     * @param connectedDevice: the previous connected device  
     */
    public void setPreviousConnectedHandheld_STHH(PXDevice connectedDevice);
    
    /**
     * Gets the previous connected-handheld for send to handheld wizard.
     */    
    public PXDevice getPreviousConnectedHandheld_STHH();
    
    /**
     * Clears only the wizard's remembered handheld; the device explorer's value is held
     * separately.
     */
    public void clearPreviousConnectedHandheld_STHH();
    
    /**
     * Pairs with removeContentChangedListener, like the other listener registrations here.
     */
    public void addContentChangedListener(ContentChangedListener listener);
    
    public void removeContentChangedListener(ContentChangedListener listener);
    
    /**
     * Fires to the listeners added through addContentChangedListener.
     */
    public void notifyContentChanged();
    
    public boolean isNspireSupportedOnly();
    
    /**
     * Setter for the flag read by isNspireSupportedOnly.
     */
    public void setNspireSupportedOnly(boolean val);
    
    public void refreshDeviceExplorer();
    
    public void addFilterByListener(FilterByListener listener);
    
    /**
     * Passes the event to the listeners added through addFilterByListener.
     */
    public void fireFilterByUpdated(ActionEvent e);

	public boolean isCXCDeviceConnected();
	
}
