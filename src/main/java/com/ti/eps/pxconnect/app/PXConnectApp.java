/*
 * Singleton hub that tracks the handhelds a NavNet comm proxy reports, holds the device the user
 * has selected, and sends file, OS, dictionary and screen-capture requests either to the proxy or
 * to IPXFile objects. Failures are reported through the IProgressListener the caller passes in,
 * not thrown. The proxy calls nodeConnected and nodeDisconnected, which update a map keyed by
 * INodeID and then notify connected-devices listeners later on the Swing event thread, while
 * connect notifies selected-device listeners at once. Most listener kinds share one
 * EventListenerList; content-changed-by-list and filter-by listeners are kept apart. setCommProxy
 * and a non-null connect must come before the device-specific calls, which read the selected
 * device directly.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.ext.ICaptureSelectedHandheldListener;
import com.ti.eps.pxconnect.fileConversion.IFileConversionAPI;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.MockNavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class PXConnectApp implements IPXConnectApp, INodeConnectionListener {

	public static final Logger       LOG                                    = Logger.getLogger(PXConnectApp.class.getName());

	/**
	 * Selected device, read and written through the synchronized connect and connectedDevice
	 * methods; it stays set after its node disconnects.
	 */
	private PXDevice                 mConnectedDevice                       = null;
	/**
	 * Created lazily by getInstance; the constructor is private, so this is the only instance.
	 */
	private static IPXConnectApp     sApp                                   = null;
	/**
	 * Static, and setCommProxy replaces it; the old proxy is unhooked from this listener before
	 * the new one is hooked.
	 */
	private static NavNetCommProxy   navNetCommProxy                        = null;
	private IUserInfoAndPrompt       mUserInfoAndPrompt                     = null;
	private EventListenerList        listenerList                           = new EventListenerList();
	private IFileConversionAPI       mFileConversionAPI                     = null;
	/**
	 * Set by either setter path and read through canChangeViewOnConnect; this class does not act
	 * on it.
	 */
	private boolean                  changePerspectiveOnConnectFromDnD      = true;

	/**
	 * Shared status slot; isSameDeviceTypeConnected replaces it with a new ProgressStatus on every
	 * call.
	 */
	private IProgressListener        mCurrentOpStatus                       = null;
	/**
	 * Electronic IDs already checked for updates, stays null until deviceUpdateChecked first runs,
	 * and holds no duplicates.
	 */
	private List<String>             connectedDevicesChecked;
	/**
	 * One PXDevice per reported node, filled by nodeConnected and emptied by nodeDisconnected;
	 * enumerateConnectedDevices copies its values.
	 */
	private Map<INodeID, PXDevice>   addressToPXDevice                      = new HashMap<INodeID, PXDevice>();
	private boolean                  isSaveToHandheldOpen                   = false;

	private PXDevice                 previousDevice;
	/**
	 * Kept apart from previousDevice; each pair of set, get and clear methods touches only its own
	 * field.
	 */
	private PXDevice                 previousDevice_STHH;

	/**
	 * When true, dirListing calls listFiles; when false, it calls listAllFiles.
	 */
	private boolean                  nspireSupportedOnly                    = false;

	private EventListenerList        filterByListenerList                   = new EventListenerList();

	/**
	 * Plain ArrayList with no removal method, so a listener stays registered for the life of the
	 * singleton.
	 */
	List<IPXConnectContentListener>  list                                   = new ArrayList<IPXConnectContentListener>();

	public void addIPXConnectContentListener(IPXConnectContentListener l) {
		list.add(l);
	}

	/**
	 * Calls listeners in the order they were added; a listener that adds another listener from
	 * inside its callback makes this for-each loop throw ConcurrentModificationException.
	 */
	public void notifyPXConnectContentChanged() {

		for (IPXConnectContentListener t : list) {
   			t.iPXConnectContentChanged();
   		}
	}

	public IProgressListener getCurrentOperationStatus()
	{
		return mCurrentOpStatus;
	}
	public void setCurrentOperationStatus(IProgressListener status)
	{
		mCurrentOpStatus = status;
	}

	private PXConnectApp() {
		previousDevice = null;
		previousDevice_STHH = null;
	}

	/**
	 * First call builds the instance and later calls return the same one.
	 */
	public static IPXConnectApp getInstance() {
		if (null == sApp) {
			sApp = new PXConnectApp();
		}
		return sApp;
	}

	@Override
	public void setCommProxy(NavNetCommProxy connectAPI) {

		// Unhooking the old proxy keeps its connect and disconnect events from changing
		// addressToPXDevice after the swap.
		if (navNetCommProxy != null) {
			navNetCommProxy.removeNodeConnectionListener(this);
		}

		navNetCommProxy = connectAPI;
		// add the listener
		navNetCommProxy.addNodeConnectionListener(this);
		// Runs on the caller's thread, not through invokeLater, and the device map is not cleared,
		// so devices from the old proxy stay listed.
		fireConnectedDevicesChanged();
	}

	@Override
	public NavNetCommProxy getCommProxy() {
		return navNetCommProxy;
	}

	@Override
	public void setUserInfoAndPrompt(IUserInfoAndPrompt userInfoAndPrompt) {
		mUserInfoAndPrompt = userInfoAndPrompt;
	}

	@Override
	public IUserInfoAndPrompt getUserInfoAndPrompt() {
		return mUserInfoAndPrompt;
	}

	@Override
	public synchronized void connect(PXDevice device) {
		// The device is stored before it is checked, so it must be non-null; a non-responsive
		// device can still be selected.
		mConnectedDevice = device;
		if ((!device.isNonResponsive()) && (null != device.getDeviceInfo())) {
			// Only a responsive device with DeviceInfo changes the supported document extensions;
			// otherwise the previous extensions stay in effect.
			SupportedFileTypes.setDocExt(device.getDeviceInfo().getValidFileExtensions());
		}
		// Selected-device listeners run while this thread holds the instance lock.
		fireAppSelectedDeviceChanged();
	}

	@Override
	public synchronized void connect(PXDevice device, boolean canChangePerspectiveOnConnectFromDnD) {
		// Set before connect so the listeners that connect fires already see the new value.
		changePerspectiveOnConnectFromDnD = canChangePerspectiveOnConnectFromDnD;
		connect(device);
	}

	@Override
	public void setChangeViewOnConnect(boolean canChangePerspectiveOnConnectFromDnD) {
		changePerspectiveOnConnectFromDnD = canChangePerspectiveOnConnectFromDnD;
	}

	@Override
	public boolean canChangeViewOnConnect() {
		return changePerspectiveOnConnectFromDnD;
	}

	@Override
	public IPXDevice hostAsDevice() {
		return PXHost.getInstance();
	}

	@Override
	public synchronized PXDevice connectedDevice() {
		return mConnectedDevice;
	}


	@Override
	public void copyFile(IPXFile file, IPXFile newParent, IProgressListener status) {

		// On success content listeners are told, on DeviceException only the status gets the
		// message, and in both cases the finally block ends the operation on the status.
		try{
			newParent.copyFrom(file, status);
			notifyContentChanged();
		}
		catch (DeviceException e) {

			status.setError(e.getMessage());
		}
		finally {
			status.setOpInProgress(false);
		}
	}

	@Override
	public void copyFileWithNewName(IPXFile file, String alias, IPXFile newParent, IProgressListener status) {

		// Unlike copyFile, a successful copy here does not notify content listeners.
		try{
			newParent.copyFromWithNewName(file, alias, status);
		}
		catch (DeviceException e) {

			status.setError(e.getMessage());
		}
		finally {
			status.setOpInProgress(false);
		}
	}

	@Override
	public IPXFile[] dirListing(IPXFile folder, IProgressListener status) {

		// Starting from an empty array means the caller gets an empty array, never null, both when
		// the listing fails and when it returns null.
		IPXFile files[] = new IPXFile[0];
		try {
			if (isNspireSupportedOnly()) {
				files = folder.listFiles();
			}
			else {
				files = folder.listAllFiles();
			}
		} catch (DeviceException e) {
			status.setError(e.getMessage());
		}
		if (null == files) {
			files = new IPXFile[0];
		}
		return files;
	}

	@Override
	public void renameFile(IPXFile file, String newNameMinusExtension, IProgressListener status) {

		try {
			// The old path is read before the rename, which may change what getFullPath returns,
			// so listeners receive the path the file had before.
			String oldFullPath = file.getFullPath();
			file.rename(newNameMinusExtension);
			// Listeners receive the new name without its extension, as it was passed in; this
			// method leaves the status's in-progress flag untouched.
			notifyContentChanged(oldFullPath, newNameMinusExtension);
		} catch (DeviceException e) {
			status.setError(e.getMessage());
		}
	}

	@Override
	public IPXFile mkUniqueChildDir(IPXFile parentFolder, String prefix, IProgressListener status) {

		IPXFile newDir = null;
		try {
			// Returns null when creation fails, so callers must check the status or the result.
			newDir = parentFolder.mkUniqueChildDir(prefix);
			notifyContentChanged();
		} catch (DeviceException e) {
			// report the subfolder rule error as the hierarchy rule error
			String msg = e.getMessage();
			// Example: a DeviceException whose message is the subfolder-rule key reaches the
			// status as the hierarchy-rule key; any other message passes through unchanged.
			if ("Error.DeviceVersionSubfoldersRule".equals(msg)) {
				msg = "Error.DeviceVersionHirarchyRule";
			}
			status.setError(msg);
		}
		return newDir;
	}

	@Override
	public IPXFile mkUniqueLessonBundle(IPXFile parentFolder, String prefix, IProgressListener status) {

		IPXFile newLB = null;
		try {
			newLB = parentFolder.mkUniqueLessonBundle(prefix);
			notifyContentChanged();
		} catch (DeviceException e) {
			status.setError(e.getMessage());
		}
		return newLB;
	}

	@Override
	public synchronized PXDevice[] enumerateConnectedDevices() {

		// Copies into a new array, so callers can iterate it while nodes connect or disconnect;
		// the order follows the HashMap.
		Collection<PXDevice> devices = addressToPXDevice.values();
		return devices.toArray(new PXDevice[devices.size()]);
	}

	@Override
	public synchronized void installOS(String osFileFullPath, IProgressListener status) {
		try {
			// Uses the selected device's node, so a device must have been selected with connect
			// first.
			getCommProxy().installOS(mConnectedDevice.getINodeID(), osFileFullPath, status);
		} catch (NodeNotResponsiveException e) {
			status.setError(e.getMessage());
			// Only a non-responsive node marks the device; other comm errors just report the
			// message.
			connectedDevice().setNonResponsive();
		} catch (NodeCommException e) {
			status.setError(e.getMessage());
		}
		finally {
			status.setOpInProgress(false);
		}
	}

	@Override
	public synchronized void installOS(INodeID node, String osFileFullPath, IProgressListener status) {
		try {
			getCommProxy().installOS(node, osFileFullPath, status);
		} catch (NodeNotResponsiveException e) {
			status.setError(e.getMessage());
			// the node's own device, which need not be the selected one (nor still listed)
			PXDevice device = addressToPXDevice.get(node);
			if (device != null) {
				device.setNonResponsive();
			}
		} catch (NodeCommException e) {
			status.setError(e.getMessage());
		}
		finally {
			status.setOpInProgress(false);
		}
	}

/**
 * Screen capture for NSpire Grayscale and Color are handled using the following.
 * (for Grayscale) each byte returned from getDeviceDisplayDataArray holds two pixels;
 * the high nibble and the low nibble are written as separate bytes into a
 * BufferedImage.TYPE_BYTE_GRAY image.
 * (for Color) BufferedImage.TYPE_USHORT_565_RGB is used for the type and each
 * pair of returned bytes, least significant byte first, forms one pixel.
 */
	@Override
	public synchronized BufferedImage getScreenCaptureImage(IProgressListener status) {

		// A device already marked non-responsive is not queried; the caller gets null with the
		// error key instead.
		if (connectedDevice().isNonResponsive()) {
			status.setError("Error.DeviceNotResponse");
			return null;
		}
		BufferedImage image = null;

		try {
			NavNetCommProxy conAPI = getCommProxy();

			// Placeholder only; both branches below replace it before it is read.
			DeviceInfo devInfo = new DeviceInfo(null);
			if (conAPI instanceof MockNavNetCommProxy) {
				// Mock proxies get the fixed values from setDummyDevice, 320 by 240 at 4 bits per
				// pixel.
				devInfo = setDummyDevice(devInfo);
			} else {
				// A throwaway ProgressStatus is passed, so an error while fetching device info
				// does not reach the caller's status.
				devInfo = getDeviceInfo(new ProgressStatus());
			}

			// Any zero among depth, height and width means the device reported no usable screen,
			// so no image is built.
			if((devInfo.getImageBitsPerPixel() == 0) || (devInfo.getImageHeight() == 0) || (devInfo.getImageWidth() == 0)) {
				status.setError("Error.ScreenCaptureFailure");
				return null;
			}

			// Actual device type key
			if(!devInfo.getDeviceType().equals("CasColor") &&
			   !devInfo.getDeviceType().equals("NonCasColor") &&
			   !devInfo.getDeviceType().equals("CasCM") &&
			   !devInfo.getDeviceType().equals("NonCasCM")) {
				image = new BufferedImage(devInfo.getImageWidth(), devInfo.getImageHeight(), BufferedImage.TYPE_BYTE_GRAY);

				DataBufferByte databuf = (DataBufferByte) image.getRaster().getDataBuffer();
				byte[] dataBytes = databuf.getData();
				Rectangle screen = (mConnectedDevice.getDeviceInfo() != null) ?
						mConnectedDevice.getDeviceInfo().getScreen() : new Rectangle();
				// Half the buffer length is requested because each returned byte packs two pixels;
				// for 320 by 240, 76800 pixels means 38400 bytes, matching the dummy display size.
				byte[] display_data_array = conAPI.getDeviceDisplayDataArray(mConnectedDevice.getINodeID(), dataBytes.length/2, status, screen);
				// An exception inside the unpacking loop, such as a reply longer than half the
				// buffer, is only logged, and the partly filled image is still returned.
				try {
					for (int i = 0; i < display_data_array.length; i++) {
						// Example: a source byte 0xAB gives pixel 0xA0 from its high nibble, and
						// the next line gives pixel 0xB0 from its low nibble shifted up.
						dataBytes[i*2] = (byte) (display_data_array[i] & (byte) 0xf0);
						dataBytes[i*2+1] = (byte) ((display_data_array[i] & (byte) 0x0f) * (byte) 0x10);
				}
			  }
			  catch(Exception e) {
				  LOG.log(Level.SEVERE, e.getMessage(), e);
			   }
			}

			else {
				image = new BufferedImage(devInfo.getImageWidth(),
						devInfo.getImageHeight(),
						BufferedImage.TYPE_USHORT_565_RGB);

				//get the data buffer from the image
				DataBuffer databuf = image.getRaster().getDataBuffer();
				// Calculate size of data array to return from the exchange
				int dataSize = devInfo.getImageWidth()*devInfo.getImageHeight()*2;// 2 bytes per pixel

				// Build data array
				Rectangle screen = (mConnectedDevice.getDeviceInfo() != null) ?
						mConnectedDevice.getDeviceInfo().getScreen() : new Rectangle();
				byte[] display_data_array = conAPI.getDeviceDisplayDataArray(mConnectedDevice.getINodeID(), dataSize, status, screen);
				for (int i = 0; i < display_data_array.length; i+=2) {
					// Low byte first: bytes 0x1F then 0xF8 make element 0xF81F; the loop reads
					// index i+1, so the reply must have an even length.
					databuf.setElem(i/2, ((display_data_array[i] & 255)) | ((display_data_array[i+1] & 255)<<8) );
				}
			}
		}
		catch (NodeNotResponsiveException e) {
			status.setError(e.getMessage());
			// A non-responsive node marks the selected device, so later captures and info requests
			// fail fast at the check above.
			connectedDevice().setNonResponsive();
			return null;
		}
		catch (NodeCommException e){
			status.setError(e.getMessage());
			return null;
		}

		return image;
	}

	@Override
	public synchronized DeviceInfo getDeviceInfo(IProgressListener status){
		DeviceInfo deviceInfo = null;

		// Returns null, not an empty DeviceInfo, when the selected device is non-responsive, so
		// callers must check the status before using the result.
		if (connectedDevice().isNonResponsive()) {
			status.setError("Error.DeviceNotResponse");
			return deviceInfo;
		}

		// Wraps whatever getNodeInfoCached returns for the selected node in a new DeviceInfo on
		// every call.
		deviceInfo = new DeviceInfo (getCommProxy().getNodeInfoCached(mConnectedDevice.getINodeID()));

		return deviceInfo;
	}
	/*
	 * check whether the connected device still responds
	 */
	@Override
	public void checkDeviceStillResponsive() {
		// The flag only moves one way here: a responsive device can be marked non-responsive, but
		// nothing in this method clears the mark.
		if (connectedDevice().isNonResponsive()) {
			return; // no further work needed already non-responsive
		}
		if (!getCommProxy().isDeviceStillResponsive(mConnectedDevice.getINodeID())) {
			connectedDevice().setNonResponsive();
		}
	}
	/**
	 * Same status loop as updateStatus but without the non-responsive check;
	 * fireConnectedDevicesChanged calls it after its own listeners.
	 */
	private void updateHandheldStatus(){
		UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].updateStatus();
			}
	}
	public void updateStatus(){
		UpdateStatusListener[] listeners = listenerList.getListeners(UpdateStatusListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].updateStatus();
			}
		// let the observer know if a selected device has gone non-responsive.
		if ((connectedDevice() != null)
				&& (connectedDevice().isNonResponsive())
				&& enumerateConnectedDevices().length > 0) {
			fireDeviceNonResponsive();
		}
	}
	public void addUpdateStatusListener(UpdateStatusListener l) {
		listenerList.add(UpdateStatusListener.class, l);
		}

    public void removeUpdateStatusListener(UpdateStatusListener l) {
        listenerList.remove(UpdateStatusListener.class, l);
        }

	public void addDeviceNonResponsiveListener(DeviceNonResponsiveListener l) {
		listenerList.add(DeviceNonResponsiveListener.class, l);
	}

	public void removeDeviceNonResponsiveListener(DeviceNonResponsiveListener l) {
		listenerList.remove(DeviceNonResponsiveListener.class, l);
	}

	/**
	 * Re-entry guard: if a listener causes another non-responsive notice during the loop, that
	 * nested call returns at once instead of notifying listeners again.
	 */
	boolean fireDeviceNonResponsiveInProgress = false;

	private void fireDeviceNonResponsive() {

		if (fireDeviceNonResponsiveInProgress) {
			return;
		}
		fireDeviceNonResponsiveInProgress = true;
		DeviceNonResponsiveListener[] listeners = listenerList.getListeners(DeviceNonResponsiveListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].deviceNonResponsive();
			}
		fireDeviceNonResponsiveInProgress = false;
	}

	@Override
	public void shutDown() {

		// Fetches the singleton's proxy when the task runs, not when shutDown is called, and
		// CouldTakeAwhile starts it through start.
		Runnable shutDown = new Runnable() {

			@Override
			public void run() {
				PXConnectApp.getInstance().getCommProxy().shutdown();
			}
		};
		CouldTakeAwhile timeConsumingRequest = new CouldTakeAwhile(shutDown);
		timeConsumingRequest.start();
	}

	public boolean isSameDeviceTypeConnected() {

		boolean isSameDeviceType = true;
		mCurrentOpStatus = new ProgressStatus();

		// An error here, for example a non-responsive device, yields false with the status already
		// holding that error.
		DeviceInfo devInfo = getDeviceInfo(mCurrentOpStatus);
		if (mCurrentOpStatus.errorOccured()) {
			isSameDeviceType = false;
		}
		else if (devInfo.getDeviceCode() != connectedDevice().getDeviceInfo().getDeviceCode()) {

			isSameDeviceType = false;
			mCurrentOpStatus.setError("SendFile.UnsupportedFilesSkipped.Message");
		}
		return isSameDeviceType;
	}
	@Override
	public void setFileConversionAPI(IFileConversionAPI instance){
		mFileConversionAPI = instance;
		}

	@Override
	public IFileConversionAPI getFileConversionAPI(){
		return mFileConversionAPI;
		}
	/**
	 *  Record the fact that this device was checked for updates
	 * @param device
	 */
	public void deviceUpdateChecked(PXDevice device) {

		// could be first time
		if (null == connectedDevicesChecked) {
			connectedDevicesChecked = new LinkedList<String>();
		}

		// The check keeps the list free of duplicate IDs; the lookup is a linear contains on a
		// LinkedList.
		if (!isDeviceUpdateChecked(device)) {
			connectedDevicesChecked.add(device.getElectronicID());
		}

	}

	/**
	 * @param device
	 * @return true if the device's electronic ID has been recorded as checked for updates.
	 */
	public boolean isDeviceUpdateChecked(PXDevice device) {
		boolean hasBeenChecked = false;

		if (null != connectedDevicesChecked) {
			hasBeenChecked = connectedDevicesChecked.contains(device.getElectronicID());
		}
		return hasBeenChecked;
	}

	public DeviceInfo getDevInfo(INodeID nodeID) {

		// Works for any node, selected or not, and has no non-responsive check; nodeConnected uses
		// it to fill new devices.
		return new DeviceInfo (getCommProxy().getNodeInfoCached(nodeID));
	}

	@Override
	public synchronized void nodeConnected(INodeID nodeID) {

		// A duplicate connect keeps the existing PXDevice and its info, logs it, and still
		// notifies listeners below.
		if (addressToPXDevice.containsKey(nodeID)) {
			LOG.log(Level.SEVERE, "deviceConnectionEvent \"CONNECT\" provided INodeID: " + nodeID + " and already mapped");
		}
		else {
			PXDevice pxdevice = new PXDevice(nodeID);
			pxdevice.setDeviceInfo(getDevInfo(nodeID));
			addressToPXDevice.put(nodeID, pxdevice);
		}

		// The map is updated under the lock first, then listeners run later on the Swing event
		// thread, so they see the new map.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fireConnectedDevicesChanged();
			}
		});
	}

	@Override
	public synchronized void nodeDisconnected(INodeID nodeID) {
		if (addressToPXDevice.containsKey(nodeID)) {
			PXDevice removedDevice = addressToPXDevice.remove(nodeID);
			if (removedDevice != null) {
				// If this was the device selected, let the app know it is non-responsive.
				if (connectedDevice() == removedDevice) {
					removedDevice.setNonResponsive();
				}
			}
		}
		else {
			// A disconnect for an unknown node is logged only, but listeners are still notified
			// below.
			LOG.log(Level.SEVERE, "deviceConnectionEvent \"DISCONNECT\" provided INodeID: " + nodeID + " and NOT already mapped");
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fireConnectedDevicesChanged();
			}
		});


	}

	@Override
	public void addConnectedDevicesChangedListener(ConnectedDevicesChangedListener l) {
		listenerList.add(ConnectedDevicesChangedListener.class, l);
	}
	@Override
	public void removeConnectedDevicesChangedListener(ConnectedDevicesChangedListener l) {
		listenerList.remove(ConnectedDevicesChangedListener.class, l);
	}
	@Override
	public void addAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener l) {
		listenerList.add(AppSelectedDeviceChangedListener.class, l);
	}
	@Override
	public void removeAppSelectedDeviceChangedListener(AppSelectedDeviceChangedListener l) {
		listenerList.remove(AppSelectedDeviceChangedListener.class, l);
	}
	/**
	 * Runs on the calling thread; connect calls it while holding the instance lock.
	 */
	private void fireAppSelectedDeviceChanged() {
		AppSelectedDeviceChangedListener[] listeners = listenerList.getListeners(AppSelectedDeviceChangedListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].appSelectedDeviceChanged();
			}
	}

	/**
	 * Public and never called in this class; listeners registered through
	 * addICaptureSelectedHandheldListener receive it.
	 */
	public void fireICaptureSelectedHandheldEvent() {
		ICaptureSelectedHandheldListener[] listeners = listenerList.getListeners(ICaptureSelectedHandheldListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].captureSelectedHanheldChanged();
			}
	}

	/**
	 * Connected-devices listeners run first, then status listeners, so status views see the list
	 * already updated.
	 */
	private void fireConnectedDevicesChanged() {
		ConnectedDevicesChangedListener[] listeners = listenerList.getListeners(ConnectedDevicesChangedListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].connectedDevicesChanged();
			}
		updateHandheldStatus();
	}

	public boolean isSaveToHandheldOpen() {
		return isSaveToHandheldOpen;
	}

	public void setIsSaveToHandheldOpen(boolean flag) {
		isSaveToHandheldOpen = flag;
	}

	/**
	 * These previous-device fields are only stored and returned here; no method in this class
	 * reads them.
	 */
	public void setPreviousConnectedHandheld(PXDevice pxDevice) {
		previousDevice = pxDevice;
	}

	public PXDevice getPreviousConnectedHandheld() {
		return previousDevice;
	}

	public void clearPreviousConnectedHandheld() {
		previousDevice = null;
	}

	public void setPreviousConnectedHandheld_STHH(PXDevice pxDevice) {
		previousDevice_STHH = pxDevice;
	}

	public PXDevice getPreviousConnectedHandheld_STHH() {
		return previousDevice_STHH;
	}

	public void clearPreviousConnectedHandheld_STHH() {
		previousDevice_STHH = null;
	}

	public void addContentChangedListener(ContentChangedListener l) {
		listenerList.add(ContentChangedListener.class, l);
	}

	public void removeContentChangedListener(ContentChangedListener l) {
		listenerList.remove(ContentChangedListener.class, l);
	}

	/**
	 * The no-argument form is used after copies and new folders; renames use the overload that
	 * passes the old path and new name.
	 */
	public void notifyContentChanged() {
		ContentChangedListener[] listeners = listenerList.getListeners(ContentChangedListener.class);
		int i = 0;
		for (i = 0; i < listeners.length; i++) {
			listeners[i].contentChanged();
		}
	}

	public void notifyContentChanged(String oldFullPath, String newFileName) {
		ContentChangedListener[] listeners = listenerList.getListeners(ContentChangedListener.class);
		int i = 0;
		for (i = 0; i < listeners.length; i++) {
			listeners[i].contentChanged(oldFullPath, newFileName);
		}
	}

	public void addICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener l) {
		listenerList.add(ICaptureSelectedHandheldListener.class, l);
	}

	public void removeICaptureSelectedHandheldListener(ICaptureSelectedHandheldListener l) {
		listenerList.remove(ICaptureSelectedHandheldListener.class, l);
	}

	public boolean isNspireSupportedOnly() {
		return nspireSupportedOnly;
	}

	public void setNspireSupportedOnly(boolean nspireSupportedOnly) {
		this.nspireSupportedOnly = nspireSupportedOnly;
	}

	public void refreshDeviceExplorer() {
		DeviceExplorer.getInstance().refresh();
	}

	public void addFilterByListener(FilterByListener listener) {
		filterByListenerList.add(FilterByListener.class, listener);
	}
	/**
	 * Reads only filterByListenerList, so listeners added to the shared list are never called from
	 * here.
	 */
	public void fireFilterByUpdated(ActionEvent ae){
		FilterByListener[] listeners = filterByListenerList.getListeners(FilterByListener.class);
		int i = 0;
		for(i = 0; i < listeners.length; i++) {
			listeners[i].filterUpdated(ae);
		}
	}

	public boolean isCXCDeviceConnected() {
		// False when no device is selected, so callers need no null check of their own.
		if (mConnectedDevice != null && mConnectedDevice.isCXCDevice()) {
			return true;
		}
		return false;
	}
	public DeviceInfo setDummyDevice(DeviceInfo devInfo) {

		// Mutates and returns the same object it was given; it sets no device type.
		devInfo.setRam(64000L);
		devInfo.setRamAvailable(32000L);
		devInfo.setBatteryLevel(100);

		devInfo.setImageBitsPerPixel(4);// This is NSpire , 4 bits per pixel.
		devInfo.setImageWidth(320);
		devInfo.setImageHeight(240);
		// 320 times 240 pixels at 4 bits each gives 38400 bytes, which is why the display size is
		// set to that value.
		devInfo.setDisplaySize(38400L);
		return devInfo;
	}

	@Override
	public void installDictionary(String osFileFullPath, IProgressListener status) {
		try {
			getCommProxy().installDictionary(mConnectedDevice.getINodeID(), osFileFullPath, status);
		} catch (NodeNotResponsiveException e) {
			status.setError(e.getMessage());
			// As with installOS, only the non-responsive case marks the selected device, and the
			// finally block always ends the operation on the status.
			connectedDevice().setNonResponsive();
		} catch (NodeCommException e) {
			status.setError(e.getMessage());
		}
		finally {
			status.setOpInProgress(false);
		}
	}
}
