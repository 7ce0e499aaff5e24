/*
 * Handheld operations addressed by an INodeID node (installDictionary by a DeviceAddress):
 * installation, screen capture, folder listing, file transfer and file management, device
 * information, and connection listeners.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;

import java.util.List;

/** The older connectivity layer: handheld operations that fail with a DeviceException holding a resource key. */
@Deprecated
public interface IConnectivityAPI {

	public void shutdown();

	/**
	 * Progress is reported to the given IProgressListener; a failure comes back as a
	 * DeviceException.
	 */
	public void installOS(INodeID node, String osFileFullPath, IProgressListener status) throws DeviceException;

	/**
	 * Unlike installOS, it takes a DeviceAddress and reports through a PXStatus, whose error is a
	 * resource key.
	 */
	public void installDictionary(DeviceAddress deviceAddress, String osFileFullPath, PXStatus status) throws DeviceException;

	/**
	 * Returns the raw display bytes; the caller passes a length and the screen Rectangle.
	 */
	public byte[] getDeviceDisplayDataArray(INodeID node, int length, IProgressListener status, Rectangle screen) throws DeviceException;

	public String getUserDataPath(INodeID node) throws DeviceException;

	/**
	 * Lists a folder as FileAttributes entries, whose dates are in seconds.
	 */
	public FileAttributes[] enumDirectory(INodeID node, String folderPath) throws DeviceException;

	public FileAttributes getFileAttributes(INodeID node, String fullPath) throws DeviceException;

	/**
	 * The sent-file history is kept per node; neither of these two calls throws a checked
	 * exception.
	 */
	public void clearSentFileHistory(INodeID node);

	public List<String> getSentFileHistory(INodeID node);

	public void sendFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException;

	public void getFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException;

	public void copyFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException;

	public void mkDir(INodeID node, String dirFullPath) throws DeviceException;

	public void delete(INodeID node, String fullPath) throws DeviceException;

	public void rename(INodeID node, String fullPath, String newName) throws DeviceException;

	public void rmDir(INodeID node, String fullPath) throws DeviceException;

	/**
	 * Fills in the caller's DeviceInfo instead of returning one.
	 */
	public void getDeviceInfo(INodeID node, DeviceInfo devInfo) throws DeviceException;

	/**
	 * Answers with a boolean rather than a DeviceException, so callers can poll it.
	 */
	public boolean isDeviceStillResponsive(INodeID node);

	public void addNodeNotificationListener(DeviceConnectionListener listener);

	public void removeNodeNotificationListener(DeviceConnectionListener listener);

	public void identifyDevice(INodeID node, boolean isBlinking);
}
