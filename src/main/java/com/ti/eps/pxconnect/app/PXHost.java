/*
 * Represents the local computer as an IPXDevice, so host files can be handled through the same
 * interface as a connected device. A single shared instance builds PXHostFile objects from full
 * paths joined with the platform's file separator. It also resolves and caches a starting root
 * folder. Device-only operations do nothing or return fixed answers.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.util.NavFileSystemView;
import com.ti.et.education.commproxy.ISoftwareVersion;

import java.io.File;

public class PXHost implements IPXDevice {

	private static PXHost sInstance = null;
	
	private IPXFile mRoot = null;
	
	private PXHost() {
		
	}
	
	public String getSeparator() {
		return File.separator;
	}
	
	public String makeFullPath(String parentFullPath, String fileName) {
		// Adds a separator only when the parent lacks a trailing one, so with "/" as separator
		// "/home/u/" and "/home/u" both join with "a.txt" to give "/home/u/a.txt".
		if (parentFullPath.endsWith(File.separator)) {
			return parentFullPath + fileName;
		} else {
			return parentFullPath + File.separator + fileName;
		}
	}
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static PXHost getInstance() {
		if (null == PXHost.sInstance) {
			PXHost.sInstance = new PXHost();
		}
		return PXHost.sInstance;
	}
	
	public IPXFile getRoot() {
		// Resolved once and cached: on Mac the user's Desktop folder, otherwise the first root
		// that NavFileSystemView reports.
		if (null == mRoot) {
			if (PlatformManagement.isMac()) {
				mRoot = new PXHostFile(System.getProperty("user.home") + "/Desktop");
			} else {
				NavFileSystemView fileSystemView = new NavFileSystemView();
				mRoot = new PXHostFile(fileSystemView.getRoots()[0]);
			}
		}
		return mRoot;
	}

	@Override
	public String getTypeName() {
		return "Host";
	}

	@Override
	public String getHandheldType() {
		return "";
	}

	@Override
	public IPXFile getFile(String fullPath) {
		return new PXHostFile(fullPath);
	}

	@Override
	public IPXFile getFile(String parentFullPath, String fileName) {
		return new PXHostFile(makeFullPath(parentFullPath, fileName));
	}

	@Override
	public void setNonResponsive() {
	}

	@Override
	public boolean isNonResponsive() {
		return false;
	}

	@Override
	public IPXFile getTempFolder() {
		return new PXHostFile(PlatformManagement.getTempFolder());
	}

	@Override
	public ISoftwareVersion getOSVersion() {
		return null;
	}

	@Override
	public boolean isNestedFoldersSupported() {
		return true;
	}

	@Override
	public void identify(boolean on) {
		
	}

	@Override
	public String getDeviceNickname() {
		return null;
	}

	@Override
	public void setDeviceNickname(String nickname) {
		
	}

	@Override
	public boolean isRecycleBinAvailable() {
		return true;
	}

	@Override
	public boolean isCXCDevice() {
		return false;
	}

	@Override
	public boolean isCXCCASDevice() {
		return false;
	}

	@Override
	public boolean isCXCNonCASDevice() {
		return false;
	}
}
