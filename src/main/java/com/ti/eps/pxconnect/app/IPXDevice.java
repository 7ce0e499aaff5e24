/*
 * Device contract: paths are built with the device's own separator, files are found by full path
 * or by parent path plus name, and the device reports its root and temporary folders, OS version,
 * nested-folder and recycle-bin support, nickname, and a non-responsive flag.
 */
package com.ti.eps.pxconnect.app;

import com.ti.et.education.commproxy.ISoftwareVersion;

/** Common view of the computer (PXHost) and of a handheld (PXDevice). */
public interface IPXDevice {

	public String getSeparator();

	public String makeFullPath(String parentFullPath, String fileName);

	public IPXFile getRoot();

	public String getTypeName();

	public String getHandheldType();

	public IPXFile getFile(String fullPath);

	public IPXFile getFile(String parentFullPath, String fileName);

	public void setNonResponsive();

	public boolean isNonResponsive();

	public IPXFile getTempFolder() throws DeviceException;

	public ISoftwareVersion getOSVersion();

	public boolean isNestedFoldersSupported();

	public void identify(boolean on);

	public String getDeviceNickname();

	public void setDeviceNickname(String nickname);

	public boolean isRecycleBinAvailable();

	public boolean isCXCDevice();

	public boolean isCXCCASDevice();

	public boolean isCXCNonCASDevice();
}
