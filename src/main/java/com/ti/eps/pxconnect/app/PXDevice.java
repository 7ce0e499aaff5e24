package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.ISoftwareVersion;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;
import com.ti.et.utils.upgrade.software.SoftwareVersion;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PXDevice
        implements IPXDevice {
    public final static Logger LOG = Logger.getLogger(IPXDevice.class.getName());
    private final static String separator = "/";
    private IPXFile mRoot = null;
    private boolean mResponsive = true;
    private INodeID myINode = null;
    private String mDeviceID = "";
    private boolean unitTestDevice = false;
    private boolean nestedFolderSupport = false;
    private DeviceInfo mDeviceInfo = null;

    private final static int NO_FOLDER_SUPPORT_VER_MAJ = 1;
    private final static int NO_FOLDER_SUPPORT_VER_MIN = 7;

    /**
     * Optional override for the connectivity API, used instead of the
     * application's comm proxy when set (e.g. in unit tests).
     */
    private static NavNetCommProxy connectivityAPIOverride = null;

    public static void setCommProxyOverride(NavNetCommProxy conAPI) {
        connectivityAPIOverride = conAPI;
    }

    private static NavNetCommProxy getCommProxy() {
        // When an override is set, it takes the place of the application's proxy for every call.
        if (connectivityAPIOverride == null) {
            return PXConnectApp.getInstance().getCommProxy();
        } else {
            return connectivityAPIOverride;
        }
    }

    public static PXDevice getDummyNonResponsiveDevice() {
        PXDevice dummyDevice = new PXDevice();
        dummyDevice.setNonResponsive();
        return dummyDevice;
    }

    // Builds a fake PXDevice for unit tests without real hardware.
    public PXDevice(boolean unitTestDevice, boolean nestedFolderSupport) {
        this();
        this.unitTestDevice = unitTestDevice;
        this.nestedFolderSupport = nestedFolderSupport;
        if (this.unitTestDevice) {
            mDeviceInfo = new DeviceInfo(null);
            mDeviceInfo.setValidFileExtensions(".tns");
            mDeviceInfo.setValidOSExtensions(".tnc");
            mDeviceInfo.setDeviceName("TI-Nspire");
        }
    }

    public PXDevice(INodeID node) {
        myINode = node;
    }

    //This constructor builds a "fake" non responsive device.
    //It's useful to handle the case where device is sensed but it does not respond to any connectivity request.
    //To build a normal (responsive) device use the other constructor: PXDevice(INodeID node)
    public PXDevice() {
    }

    public boolean isDummyNonResponsiveDevice() {
        // A dummy device has no node, an empty or null cached ID, and is marked non-responsive.
        return (myINode == null && ((mDeviceID == null || mDeviceID.length() == 0) && !mResponsive));
    }

    /**
     * @return true if the two devices have the same electronic ID, false
     *         otherwise
     */
    public boolean equals(Object obj) {
        // Equality depends only on the electronic ID. Reading the ID may call updateDeviceInfo and
        // contact the device. Two devices with a null ID are equal.
        if (obj instanceof PXDevice) {
            String electronicID = this.getElectronicID();
            if (electronicID != null)
                return electronicID.equals(((PXDevice) obj).getElectronicID());
            else
                return ((PXDevice) obj).getElectronicID() == null;
        }
        return false;
    }

    /**
     * @return the hash of the electronic ID, so that equal devices hash alike
     */
    public int hashCode() {
        // Uses the same ID as equals, so equal devices always get the same hash. A null ID hashes
        // to 0.
        String electronicID = this.getElectronicID();
        return electronicID != null ? electronicID.hashCode() : 0;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.mDeviceInfo = deviceInfo;
    }

    public void updateDeviceInfo() {
        if (null == mDeviceInfo) {
            mDeviceInfo = new DeviceInfo(null);
        }
        // The empty DeviceInfo is created before this check, so even a non-responsive device
        // leaves mDeviceInfo non-null for getElectronicID.
        if (isNonResponsive()) {
            return;
        }

        NavNetCommProxy api = getCommProxy();
        //First, we retrieve the newest information
        if (null != this.getINodeID()) {
            try {
                // Refresh the node info first, then read the cached copy, so the cache holds the
                // fresh data. The return value of getNodeInfo is not used.
                api.getNodeInfo(this.getINodeID());
                INodeInfo nodeInfo = api.getNodeInfoCached(this.getINodeID());
                mDeviceInfo = new DeviceInfo(nodeInfo);
            } catch (NodeNotResponsiveException e) {
                // The previous info is kept but its ID is cleared. The device then compares equal
                // to other devices whose ID is null, and its nickname lookup is skipped.
                mDeviceInfo.setElectronicID(null);
                LOG.warning("NodeNotResponsive while updating device info");
            } catch (NodeCommException e) {
                mDeviceInfo.setElectronicID(null);
                LOG.warning("NodeCommException while updating device info");
            }
        }
    }

    /**
     * Return the card ID
     *
     * @return cardID
     */
    public String getElectronicID() {
        if (null == mDeviceInfo) {
            updateDeviceInfo();
        }
        // mDeviceInfo is never null here, because updateDeviceInfo always assigns it first. The ID
        // itself may be null.
        mDeviceID = mDeviceInfo.getElectronicID();
        return mDeviceID;
    }

    /**
     * Return the hand-held product name. This is obtained from the device info.
     *
     * @return The hand-held product name or an empty string if no device info is available
     */
    @Override
    public String getHandheldType() {
        if (mDeviceInfo != null)
            return mDeviceInfo.getDeviceName();
        else
            return "";
    }

    /**
     * Returns the real node "address". The only reason for client code to call
     * this method is if the client code must run a command on the node using
     * the connectivity API, which will require the node address.
     *
     * @return the INode address
     */
    public INodeID getINodeID() {
        return myINode;
    }

    public String getSeparator() {
        return separator;
    }

    public String makeFullPath(String parentFullPath, String fileName) {
        // Only the first character of the host separator is replaced with "/".
        fileName = fileName.replace(PXHost.getInstance().getSeparator().charAt(0),
                separator.charAt(0));

        // Avoids a doubled separator. For example, "/a/" + "b" and "/a" + "b" both give "/a/b".
        if (parentFullPath.endsWith(separator)) {
            return parentFullPath + fileName;
        } else {
            return (parentFullPath + separator + fileName);
        }
    }

    public IPXFile getRoot() {
        if (null == mRoot) {
            // The root is built only once. A device that was non-responsive at the first call
            // keeps the "" root even after clearNonResponsive.
            if (isNonResponsive()) {
                mRoot = new PXFile(this, "");
            } else {
                mRoot = new PXFile(this, getCommProxy().getUserDataPath(getINodeID()));
            }
        }
        return mRoot;
    }

    /**
     * Returns the type name of this location.
     *
     * @return always "DEVICE"
     */
    @Override
    public String getTypeName() {
        return "DEVICE";
    }

    /**
     * Answers the IPXFile object which encapsulates the full path and object
     * type of a (virtual) file.
     *
     * @param fullPath path to the file
     * @return the new virtual file
     */
    public IPXFile getFile(String fullPath) {
        return new PXFile(this, fullPath);
    }

    /**
     * Answers the IPXFile object which encapsulates the full path and object
     * type of a (virtual) file.
     *
     * @param parentFullPath the parent path.
     * @param fileName       the file or folder name within the parent
     * @return the new virtual file or folder object
     */
    public IPXFile getFile(String parentFullPath, String fileName) {
        return new PXFile(this, makeFullPath(parentFullPath, fileName));
    }

    public synchronized void setNonResponsive() {
        if (!mResponsive)
            return;
        mResponsive = false;
    }

    public synchronized void clearNonResponsive() {
        mResponsive = true;
    }

    public boolean isNonResponsive() {
        return !mResponsive;
    }

    public IPXFile getTempFolder() throws DeviceException {
        // "tmp" sits next to the user data root, in the root's parent folder. It is created on
        // first use.
        IPXFile tempFolder = getFile(getRoot().getParentPath(), "tmp");
        if (!tempFolder.doesExist()) {
            tempFolder.mkDir();
        }
        return tempFolder;
    }

    public SoftwareVersion getOSSoftwareVersion() {
        // Falls back to version 0.0.0 when no OS version is known.
        SoftwareVersion sv = new SoftwareVersion(0, 0, 0);
        ISoftwareVersion nv = getOSVersion();
        if (null != nv) {
            sv = new OSSoftwareVersion(nv.getMajor(), nv.getMinor(), nv.getBuild());
        }
        return sv;
    }

    public ISoftwareVersion getOSVersion() {
        if (mDeviceInfo != null)
            return mDeviceInfo.getOsVersion();
        else
            return null;
    }

    /**
     * Nested folders are not supported by old OS versions or when the OS version is unknown.
     */
    public boolean isNestedFoldersSupported() {
        // On unit-test devices, the constructor flag replaces the OS version check.
        if (unitTestDevice) {
            if (nestedFolderSupport)
                return true;
            else
                return false;
        }

        ISoftwareVersion ver = getOSVersion();
        if (ver != null) {
            // Folders count as unsupported only when both major <= 1 and minor <= 7. For example,
            // 1.7 gives false, while 1.8 and 2.0 give true.
            if (ver.getMajor() <= NO_FOLDER_SUPPORT_VER_MAJ && ver.getMinor() <= NO_FOLDER_SUPPORT_VER_MIN)
                return false;
            else
                return true;
        } else {
            return false;
        }
    }

    public String toString() {
        String id = "UNKNOWN";
        // Unlike getElectronicID, this never refreshes the info. It may return null when the ID
        // was cleared.
        if (null != mDeviceInfo)
            id = mDeviceInfo.getElectronicID();
        return id;
    }

    public void identify(boolean on) {
        NavNetCommProxy connectivityAPI = getCommProxy();
        if (null != connectivityAPI) {
            if (null == getINodeID()) {
                // This is only checked when a comm proxy exists. Without a proxy, the call does
                // nothing.
                throw new IllegalArgumentException("INodeID can not be null !!!");
            }
            // Communication errors are logged. A non-responsive node is ignored silently.
            try {
                try {
                    connectivityAPI.identifyNode(getINodeID(), on);
                } catch (NodeCommException e) {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                }
            } catch (NodeNotResponsiveException e) {
                // Node has gone away; nothing to do.
            }
        }
    }

    public String getDeviceNickname() {
        String nickname = "";
        // Nicknames are stored under the electronic ID. The result is empty when there is no ID or
        // no stored value.
        String electronicID = getElectronicID();
        if (null != electronicID) {
            String storedNickname = UserPropertyManagement.getUserProperty(electronicID);
            if (null != storedNickname) {
                nickname = storedNickname;
            }
        }
        return nickname;
    }

    public void setDeviceNickname(String nickname) {
        UserPropertyManagement.setUserProperty(getElectronicID(), nickname);
    }

    /**
     * Devices have no recycle bin.
     */
    @Override
    public boolean isRecycleBinAvailable() {
        return false;
    }

    public boolean isCXCDevice() {
        if (!isNonResponsive() && null != this.getDeviceInfo()) {
            // The family is bits 4 to 15 of the hardware version: rotating right by 4 moves the
            // low nibble to the top, and the mask drops it. For example, 0x0123 gives 0x012, and
            // 0x0015 gives 1.
            int deviceFamily = (int) (Long.rotateRight(this.getDeviceInfo().getHardwareVersion(), 4) & 0x0FFFL);
            if (deviceFamily == 1) {
                if (this.getDeviceInfo().getDeviceType().equals("CasColor") || this.getDeviceInfo().getDeviceType().equals("NonCasColor")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCXCCASDevice() {
        // isCXCDevice is evaluated first, which guarantees that getDeviceInfo is non-null here.
        return (this.isCXCDevice() && this.getDeviceInfo().getDeviceType().equals("CasColor"));
    }

    public boolean isCXCNonCASDevice() {
        return (this.isCXCDevice() && this.getDeviceInfo().getDeviceType().equals("NonCasColor"));
    }
}
