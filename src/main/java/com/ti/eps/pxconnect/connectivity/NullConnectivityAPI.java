/*
 * Stands in for a device connection when no device is present. Calls that would move data or query
 * a device throw DeviceException with a message key, simple queries return fixed values, and
 * listener, shutdown and identify calls do nothing. One shared instance is created lazily and
 * handed out by getInstance.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;

import java.util.List;

public class NullConnectivityAPI implements IConnectivityAPI {

	/**
	 * The JVM initializes this holder only when getInstance first reads INSTANCE, and class
	 * initialization runs once, so concurrent first callers all receive the same object.
	 */
	private static class SingletonHolderHelper {
		private static final IConnectivityAPI INSTANCE = new NullConnectivityAPI();
	}

	public static IConnectivityAPI getInstance() {
		return SingletonHolderHelper.INSTANCE;
	}

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private NullConnectivityAPI() {
	}

	@Override
	public void shutdown() {
	}

	@Override
	public void installOS(INodeID node, String osFileFullPath, IProgressListener status) throws DeviceException {
		// Uses the not-responding key, while installDictionary and getDeviceDisplayDataArray use
		// the not-connected key.
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public void installDictionary(DeviceAddress deviceAddress, String osFileFullPath, PXStatus status) throws DeviceException {
		// One of the two operations here that report not connected rather than not responding.
		throw new DeviceException("Error.DeviceNotConnected");
	}

	@Override
	public byte[] getDeviceDisplayDataArray(INodeID node, int length, IProgressListener status, Rectangle screen) throws DeviceException {
		throw new DeviceException("Error.DeviceNotConnected");
	}

	@Override
	public String getUserDataPath(INodeID node) {
		// Completes normally with a fixed root path instead of throwing, unlike the file
		// operations below.
		return "/";
	}

	/**
	 * These methods hold the lock on the one shared instance, but each returns or throws at once,
	 * so the lock is held only briefly.
	 */
	@Override
	public synchronized FileAttributes[] enumDirectory(INodeID node, String folderPath) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized FileAttributes getFileAttributes(INodeID node, String fullPath) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized void clearSentFileHistory(INodeID node) {
	}

	@Override
	public synchronized List<String> getSentFileHistory(INodeID node) {
		// Returns null rather than an empty list, so callers must check for null before iterating.
		return null;
	}

	@Override
	public synchronized void sendFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized void getFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized void copyFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized void mkDir(INodeID node, String dirFullPath) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized void delete(INodeID node, String fullPath) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public void rename(INodeID node, String fullPath, String newName) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public synchronized void rmDir(INodeID node, String fullPath) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");

	}

	@Override
	public void getDeviceInfo(INodeID node, DeviceInfo devInfo) throws DeviceException {
		throw new DeviceException("Error.DeviceNotResponse");
	}

	@Override
	public boolean isDeviceStillResponsive(INodeID node) {
		// Always false, so a caller polling this object sees the device as unresponsive.
		return false;
	}

	/**
	 * The listener is not stored, so it never receives any connection notification from this
	 * object.
	 */
	@Override
	public synchronized void addNodeNotificationListener(DeviceConnectionListener listener) {
	}

	@Override
	public synchronized void removeNodeNotificationListener(DeviceConnectionListener listener) {
	}

	@Override
	public void identifyDevice(INodeID node, boolean isBlinking) {
	}
	
}
