/*
 * Holds a snapshot of one handheld's properties: name, type code, software versions, battery,
 * screen, memory and accepted file extensions. The constructor and setNodeInfo both copy these
 * from an INodeInfo through updateInfo, where each optional info block is read only when the node
 * returns it. Fields from a missing block keep their defaults or earlier values. Getters turn the
 * raw values into display forms, such as version strings, a type name from the device code and the
 * first entry of an extension list. Rechargeable battery capacity is normalized when it is set,
 * using the OS version stored at that moment, so the OS version has to be set first.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.gui.DeviceInfoDialog;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileProcessingUtils;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.ISoftwareVersion;
import com.ti.et.education.commproxy.info.INodeBatteryInfo;
import com.ti.et.education.commproxy.info.INodeFilesInfo;
import com.ti.et.education.commproxy.info.INodeMemoryInfo;
import com.ti.et.education.commproxy.info.INodeSWVersionsInfo;
import com.ti.et.education.commproxy.info.INodeScreenInfo;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;

public class DeviceInfo {

	/**
	 * Compared against the stored OS version, with its build number zeroed, to choose how raw
	 * rechargeable battery capacity is interpreted.
	 */
	private static final OSSoftwareVersion IRIS_OS_VERSION = new OSSoftwareVersion(2, 0, 0);

	/**
	 * On OS 2.0.x the device reports levels 0 to 3, mapped below to 0, 25, 50 and 75 percent; any
	 * other non-negative level there becomes 100.
	 */
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO = 0;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO_VALUE = 0;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE = 1;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE_VALUE = 25;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO = 2;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO_VALUE = 50;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE = 3;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE_VALUE = 75;
	private static final int IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_FOUR_VALUE = 100;
	/**
	 * On OS versions ranked after 2.0.x the raw capacity is treated as a percentage and capped at
	 * this value.
	 */
	private static final int POST_IRIS_RECHARGEABLE_BATTERY_CAPACITY_MAX_VALUE = 100;
	
	/* The value is always less than 128, so it is stored as a byte. */
	public static final byte UNIT_NSPIRE_CAS = 14;
	/**
	 * Matched against mDeviceCode in getDeviceType; the byte constant widens to short for the
	 * comparison.
	 */
	public static final byte UNIT_NSPIRE = 30;
	public static final byte UNIT_NSPIRE_CAS_COLOR = 15;
	public static final byte UNIT_NSPIRE_COLOR = 31;
	public static final byte UNIT_NSPIRE_CAS_CM = 16;
	public static final byte UNIT_NSPIRE_CM = 32;
	public static final byte UNIT_NSPIRE_LAB_CRADLE = 13;
	
	/* The Strings returned from DeviceInfo.getDeviceType() */
	public static final String TYPE_STRING_UNIT_NSPIRE_CAS = "Cas";
	public static final String TYPE_STRING_UNIT_NSPIRE = "NonCas";
	public static final String TYPE_STRING_UNIT_NSPIRE_CAS_COLOR = "CasColor";
	public static final String TYPE_STRING_UNIT_NSPIRE_COLOR = "NonCasColor";
	public static final String TYPE_STRING_UNIT_NSPIRE_CAS_CM = "CasCM";
	public static final String TYPE_STRING_UNIT_NSPIRE_CM = "NonCasCM";
	public static final String TYPE_STRING_UNIT_NSPIRE_LAB_CRADLE = "NspireLabCradle";
	
	/* KeyPad value types
	 * Native Keyboard - 1
	 * Touch Pad - 4
	 * Unknown - 255
	 */
	public static final int KEYPAD_TYPE_NATIVE = 1;	
	public static final int KEYPAD_TYPE_TOUCHPAD = 4;	
	public static final int KEYPAD_TYPE_UNKNOWN = 255;	

    /**
     * Splits the extension lists, so getDefaultOSExtension and getDefaultFileTypeExtension return
     * the first entry.
     */
    public static final String EXTENSIONS_SEPARATOR = ";";

    // Fields

    private int mBatteryLevel = 0;
    private long mAvailableMemoryKB = 0; // measured in KBytes
    private long mTotalMemoryKB = 0;     // measured in KBytes
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    private int mImageBitsPerPixel = 0;
    /**
     * Not filled by updateInfo, so it stays 0 unless a caller sets it.
     */
    private long mDisplaySize = 0;
    /**
     * Filled from the node's electronic ID and printed under the "serialNumber" label by both
     * toString forms; it is separate from mSerialNumber.
     */
    private String mElectronicID = null;
    
    static int OKBatteryLevel = 10;
    
    // The name of the hand-held device. Example: NspireTmpname.
    private String mDeviceName = "";
    // this will be a semicolon-delimited list of file extensions (eg: ".tns;.tng;.txt;")
    private String mValidFileExtensions = "";
    // this will be a semicolon-delimited list of file extensions (eg: ".tno;.tnc;")
    private String mValidOSExtensions = "";
	// The device code 30 means classic TI-Nspire device.
    private short mDeviceCode = 0;
	// The display rectangle of the hand-held device. Example: 320x240.
    private Rectangle mScreen = null;
    
    /**
     * The version fields stay null until set; getStringVersion turns a null version into "1.0.0".
     */
    private ISoftwareVersion mOSVersion = null;
    private long mHardwareVersion;
    private ISoftwareVersion mBoot1Ver = null;
    private ISoftwareVersion mBoot2Ver = null;
    private int mCharging;
    private long mRam;
    private long mRamAvailble;
    private int mRunLevel;
    private String mSerialNumber;
    private int mClockSpeed; 

    /**
     * The last non-null node info passed in, which updateInfo reads.
     */
    private INodeInfo nodeInfo;
    
    //Nspire one new attributes
    private int rechargeableBatteryCapacity;
    private int rechargeableBatteryCharging;
    
    // Keypad types
    private int keypadType;
    
    // Constructors

    public DeviceInfo(INodeInfo nodeInfo) {

    	// With a null node info the object keeps every default: empty name and extension lists,
    	// zero numbers and null versions.
    	if (null != nodeInfo) {
    		this.nodeInfo = nodeInfo;
    		updateInfo();
    	}
        
    }
    
    /** Fills this object from the node's info, as the constructor does. */
    public void setNodeInfo(INodeInfo nodeInfo) {
    	// A null argument leaves all previously copied values in place.
    	if (null != nodeInfo) {
    		this.nodeInfo = nodeInfo;
    		updateInfo();
    	}
    }

    /**
     * Copies the plain node values first, then each optional block only when it is non-null; a
     * later call with a missing block leaves that block's earlier values, so the result can mix
     * two reads.
     */
    private void updateInfo(){

		this.setElectronicID(nodeInfo.getElectronicId());
        this.setDeviceName(nodeInfo.getName());
        // The narrowing cast keeps only the low 16 bits of the node type code.
        this.setDeviceCode((short)nodeInfo.getNodeTypeCode());
        this.setRunLevel(nodeInfo.getRunLevel());
        this.setSerialNumber(nodeInfo.getSerialNumber());
        this.setClockSpeed(nodeInfo.getClockSpeed());
        this.setHardwareVersion(nodeInfo.getHardwareVersion());
        this.setKeypadType(nodeInfo.getKeypadType());
        
        INodeScreenInfo screenInfo = nodeInfo.getNodeScreenInfo();
        if (null != screenInfo) {
        	this.setImageHeight(screenInfo.getHeight());
        	this.setImageWidth(screenInfo.getWidth());
        	this.setImageBitsPerPixel(screenInfo.getBitsPerPixel());
		}
        
        // The OS version must be known before the rechargeable battery capacity is adjusted
        INodeSWVersionsInfo nodeSWVersionsInfo = nodeInfo.getNodeSWVersionsInfo();
        if (null != nodeSWVersionsInfo){
        	this.setOsVersion(nodeSWVersionsInfo.getVersion());
        	this.setBoot1Ver(nodeSWVersionsInfo.getBoot1Version());
        	this.setBoot2Ver(nodeSWVersionsInfo.getBoot2Version());
        }
        
        INodeBatteryInfo batteryInfo = nodeInfo.getBatteryInfo();
        if (null != batteryInfo) {
	        this.setBatteryLevel(batteryInfo.getBatteryLevel());
	        this.setCharging(batteryInfo.getCharging());
	        // The adjustment uses mOSVersion as set above; if the software versions block was
	        // absent, an earlier stored version is used, or the value is stored unchanged when
	        // there is none.
	        this.setRechargeableBatteryCapacity(batteryInfo.getRechargeableBatteryCapacity());
	        this.setRechargeableBatteryCharging(batteryInfo.getRechargeableBatteryCharging());
        }
        
        INodeFilesInfo fileExtensionsInfo = nodeInfo.getNodeFilesInfo();
        if (null != fileExtensionsInfo){
        	// Only the first array element is kept, and it holds a whole semicolon-delimited list;
        	// an empty array leaves the field unchanged.
        	if (fileExtensionsInfo.getFileExtensions().length > 0)
        		this.setValidFileExtensions(fileExtensionsInfo.getFileExtensions()[0]);
        	if (fileExtensionsInfo.getOsExtensions().length > 0)
        		this.setValidOSExtensions(fileExtensionsInfo.getOsExtensions()[0]);
        }
        
        INodeMemoryInfo nodeMemoryInfo = nodeInfo.getINodeMemoryInfo();
        if (null != nodeMemoryInfo){
        	// RAM values are stored as reported, while storage is converted to KB below.
        	this.setRam(nodeMemoryInfo.getRam());
        	this.setRamAvailable(nodeMemoryInfo.getRamAvailable());
        	// Integer division drops the remainder, for example 1,536,500 bytes becomes 1500 KB.
        	this.setAvailableMemoryKB(nodeMemoryInfo.getStorageAvailable()/1024);
        	this.setTotalMemoryKB(nodeMemoryInfo.getStorage()/1024);
        }

}    

    //	Property accessor methods

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }
    public String getDeviceName() {
        return this.mDeviceName;
    }

    public void setValidFileExtensions(String validFileExtensions) { this.mValidFileExtensions = validFileExtensions; }
    public String getValidFileExtensions() {
        return this.mValidFileExtensions;
    }

    public void setValidOSExtensions(String validOSExtensions) { this.mValidOSExtensions = validOSExtensions; }
    public String getValidOSExtensions() {
        return this.mValidOSExtensions;
    }
    
    public String getDefaultOSExtension(){
    	// For ".tno;.tnc;" the split gives [".tno", ".tnc"] because String.split drops trailing
    	// empty strings, so ".tno" is returned; an empty list gives [""] and so returns an empty
    	// string.
    	String[] extensions = mValidOSExtensions.split(EXTENSIONS_SEPARATOR);
    	return extensions[0];
    }
    
    public String getDefaultFileTypeExtension(){
    	// Same rule as getDefaultOSExtension, applied to the document extension list, for example
    	// ".tns;.tng;.txt;" gives ".tns".
    	String[] extensions = mValidFileExtensions.split(EXTENSIONS_SEPARATOR);
    	return extensions[0];
    }

    public void setDeviceCode(short deviceCode) {
        this.mDeviceCode = deviceCode;
    }
    public short getDeviceCode() {
        return this.mDeviceCode;
    }
    
    public void setScreen(Rectangle rectangle) {
        this.mScreen = rectangle;
    }
    public Rectangle getScreen() {
        return this.mScreen;
    }
    public void setOsVersion(ISoftwareVersion version) {
        this.mOSVersion = version;
    }
    public ISoftwareVersion getOsVersion() {
        return this.mOSVersion;
    }
    
    /**
     * Null gives "1.0.0", and otherwise the result is "major.minor.build"; with shouldUpdate and a
     * major version of 2 or more, OSSoftwareVersion.toString supplies the text instead, so 1.7.2
     * always stays "1.7.2".
     */
    private String getStringVersion(ISoftwareVersion v, boolean shouldUpdate) {
        String version = "1.0.0";
        if (v != null) {
            version = v.getMajor() + "." + v.getMinor() + "." + v.getBuild();
            if (shouldUpdate && v.getMajor() >= 2) {
                OSSoftwareVersion ossv = new OSSoftwareVersion(v.getMajor(), v.getMinor(), v.getBuild());
                version = ossv.toString();
            }
        }
        return version;
    }
    public String getStringVersion(boolean shouldUpdate) {
        return getStringVersion(mOSVersion, shouldUpdate);
    }
    
    /**
     * Boot versions always use the OSSoftwareVersion form when their major version is 2 or more.
     */
    public String getBoot1StringVersion() {
        return getStringVersion(mBoot1Ver, true);
    }
    
    public String getBoot2StringVersion() {
        return getStringVersion(mBoot2Ver, true);
    }
    public void setBatteryLevel(int batteryLevel) {
        // Values above 100 are capped at 100; negative values are stored as given.
        if (batteryLevel > 100) {
            batteryLevel = 100;
        }
        this.mBatteryLevel = batteryLevel;
    }
    public int getBatteryLevel() {
        return this.mBatteryLevel;
    }
    public void setAvailableMemoryKB(long availableMemoryKB) {
        this.mAvailableMemoryKB = availableMemoryKB;
    }
    public long getAvailableMemoryKB() {
        return this.mAvailableMemoryKB;
    }
    
    /**
     * Sums document sizes under the root of the application's connected device, which is found
     * through PXConnectApp rather than through this object. The sum is divided by 1024 and the
     * free KB is added, so 2,048,000 plus 500 KB free gives 2500. Failures in that lookup surface
     * as DeviceException.
     */
    public long getTotalDocMemory() throws DeviceException
    {
	    long totalDocMem = 0;
	    totalDocMem = FileProcessingUtils.CalcTotalSizeOfDocuments(new IPXFile[]{PXConnectApp.getInstance().connectedDevice().getRoot()});
	    totalDocMem /= 1024;
	    totalDocMem += this.mAvailableMemoryKB;    
	    return totalDocMem;
    }
    
    public void setTotalMemoryKB(long totalMemoryKB) {
        this.mTotalMemoryKB = totalMemoryKB;
    }
    public long getTotalMemoryKB() {
        return this.mTotalMemoryKB;
    }
    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }
    public int getImageHeight() {
        return this.mImageHeight;
    }
    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }
    public int getImageWidth() {
        return this.mImageWidth;
    }
    public void setImageBitsPerPixel(int imageBitsPerPixel) {
        this.mImageBitsPerPixel = imageBitsPerPixel;
    }
    public int getImageBitsPerPixel() {
        return this.mImageBitsPerPixel;
    }

    public void setDisplaySize(long displaySize) {
        this.mDisplaySize = displaySize;
    }
    public long getDisplaySize() {
        return this.mDisplaySize;
    }

    /**
     * Codes that match no constant, including the default 0, give "Unknown"; for example 31 gives
     * "NonCasColor" and 16 gives "CasCM".
     */
    public String getDeviceType(){
    	if (mDeviceCode == UNIT_NSPIRE_CAS)
    		return TYPE_STRING_UNIT_NSPIRE_CAS;
    	else if (mDeviceCode == UNIT_NSPIRE)
    		return TYPE_STRING_UNIT_NSPIRE;
    	else if (mDeviceCode == UNIT_NSPIRE_CAS_COLOR)
    		return TYPE_STRING_UNIT_NSPIRE_CAS_COLOR;
    	else if (mDeviceCode == UNIT_NSPIRE_COLOR)
    		return TYPE_STRING_UNIT_NSPIRE_COLOR;
    	else if (mDeviceCode == UNIT_NSPIRE_CAS_CM)
    		return TYPE_STRING_UNIT_NSPIRE_CAS_CM;
    	else if (mDeviceCode == UNIT_NSPIRE_CM)
    		return TYPE_STRING_UNIT_NSPIRE_CM;
    	else if (mDeviceCode == UNIT_NSPIRE_LAB_CRADLE)
    		return TYPE_STRING_UNIT_NSPIRE_LAB_CRADLE;
    	return "Unknown";
    }
    
    @Override
    public String toString() {
        // Multi-line dump for logging, with the OS version in its updated form.
        StringBuffer sb = new StringBuffer();
        sb.append("\n deviceName     : ");
        sb.append(this.mDeviceName);
        sb.append("\n OS version     : ");
        sb.append(getStringVersion(true));
        sb.append("\n serialNumber   : ");
        sb.append(this.mElectronicID);
        sb.append("\n batteryLevel   : ");
        sb.append(this.mBatteryLevel);
        sb.append("\n Li-OnLevel     : ");
        sb.append(this.rechargeableBatteryCapacity);
        sb.append("\n Li-OnCharging  : ");
        sb.append(this.rechargeableBatteryCharging);
        sb.append("\n availableMemory: ");
        sb.append(this.mAvailableMemoryKB);
        sb.append("\n totalMemory    : ");
        sb.append(this.mTotalMemoryKB);
        sb.append("\n imageWidth     : ");
        sb.append(this.mImageWidth );
        sb.append("\n imageHeight    : ");
        sb.append(this.mImageHeight);
        sb.append("\n imageBPP       : ");
        sb.append(this.mImageBitsPerPixel);
        sb.append("\n displaySize    : ");
        sb.append(this.mDisplaySize);
        sb.append("\n fileX          : ");
        sb.append(this.mValidFileExtensions);
        sb.append("\n osX            : ");
        sb.append(this.mValidOSExtensions);
        return sb.toString();
    }
    
    
    /**
     * Gives the single-line form only for a DeviceInfoDialog argument; any other argument, null
     * included since instanceof is false for null, falls back to the multi-line toString.
     */
    public String toString(Object o) {
    	
    	if( o instanceof DeviceInfoDialog ) {
    		return " deviceName: " + this.mDeviceName + " OS version: " + getStringVersion(true) + " serialNumber: " + this.mElectronicID
    		+ " batteryLevel: " + this.mBatteryLevel  + " Li-On batteryLevel: " + this.rechargeableBatteryCapacity
    		+ " availableMemory: " + this.mAvailableMemoryKB + " totalMemory: " + this.mTotalMemoryKB + " imageWidth: " + this.mImageWidth 
    		+ " imageHeight: " + this.mImageHeight + " imageBPP: " + this.mImageBitsPerPixel + " displaySize: " + this.mDisplaySize + " fileX: " 
    		+ this.mValidFileExtensions + " osX: " + this.mValidOSExtensions; 
    	}
		return toString();
    }
    /**
	 * @return Returns the mElectronicID.
	 */
	public String getElectronicID() {
		return mElectronicID;
	}
	/**
	 * @param serNum The mElectronicID to set.
	 */
	public void setElectronicID(String serNum) {
		mElectronicID = serNum;
	}
	
    public void setBoot1Ver(ISoftwareVersion boot1Version) {
        this.mBoot1Ver = boot1Version;
    }
    public ISoftwareVersion getBoot1Ver() {
        return this.mBoot1Ver;
    }
    public void setBoot2Ver(ISoftwareVersion boot2Version) {
        this.mBoot2Ver = boot2Version;
    }
    public ISoftwareVersion getBoot2Ver() {
        return this.mBoot2Ver;
    }
    public void setCharging(int charging) {
    	mCharging = charging;
    }
    public int getCharging() {
    	return mCharging;
    }
    public void setRam(long ram) {
    	mRam = ram;
    }
    public long getRam() {
    	return mRam;
    }
    public void setRamAvailable(long ramAvailable) {
    	mRamAvailble = ramAvailable;
    }
    public long getRamAvaible() {
    	return mRamAvailble;
    }
    
    public void setRunLevel(int runLevel){
    	mRunLevel = runLevel;
    }
    
    public int getRunLevel(){
    	return mRunLevel;
    }
    
    public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;	
	}
    
    public String getSerialNumber(){
    	return mSerialNumber;
    }

	public void setClockSpeed(int clockSpeed) {
		mClockSpeed = clockSpeed;
	}
	
    public int getClockSpeed(){
    	return mClockSpeed;
    }
    
    public void setHardwareVersion(long hardwareVersion) {
		mHardwareVersion = hardwareVersion;
	}
    
    public long getHardwareVersion(){
    	return mHardwareVersion;
    }
    
    public int getRechargeableBatteryCapacity() {
		return rechargeableBatteryCapacity;
	}

	public void setRechargeableBatteryCapacity(int rechargeableBatteryCapacity) {
		// The adjustment runs only here, so a later change to the OS version does not re-adjust a
		// capacity already stored.
		this.rechargeableBatteryCapacity = this.adjustRechargeableBatteryCapacity(rechargeableBatteryCapacity);
	}

	/**
	 * Negative raw values, and any value when no OS version is known, pass through unchanged.
	 */
	private int adjustRechargeableBatteryCapacity(int rawRechargeableBatteryCapacity) {
		int rechargeableBatteryCapacity = rawRechargeableBatteryCapacity;
		if (rawRechargeableBatteryCapacity >= 0 && null != mOSVersion) {
			// Zeroing the build makes every 2.0.x version compare equal to IRIS_OS_VERSION.
			OSSoftwareVersion upgradeOSVersion = new OSSoftwareVersion(mOSVersion.getMajor(), mOSVersion.getMinor(), 0);
			if (upgradeOSVersion.compareTo(IRIS_OS_VERSION) == 0) {//for the OS 2.0.x
				// For example on OS 2.0.1, raw 2 becomes 50 and raw 7 becomes 100.
				switch(rawRechargeableBatteryCapacity) {
					case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO:
						rechargeableBatteryCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ZERO_VALUE;
						break;
					case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE:
						rechargeableBatteryCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_ONE_VALUE;
						break;
					case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO:
						rechargeableBatteryCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_TWO_VALUE;
						break;
					case IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE:
						rechargeableBatteryCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_THREE_VALUE;
						break;
					default:
						rechargeableBatteryCapacity = IRIS_RECHARGEABLE_BATTERY_CAPACITY_LEVEL_FOUR_VALUE;
				}
			} else if (upgradeOSVersion.compareTo(IRIS_OS_VERSION) == 1) {//Post Iris devices
				if (rawRechargeableBatteryCapacity > POST_IRIS_RECHARGEABLE_BATTERY_CAPACITY_MAX_VALUE) {
					rechargeableBatteryCapacity = POST_IRIS_RECHARGEABLE_BATTERY_CAPACITY_MAX_VALUE; 
				}
			}
		}
		return rechargeableBatteryCapacity;
	}

	public int getRechargeableBatteryCharging() {
		return rechargeableBatteryCharging;
	}

	public void setRechargeableBatteryCharging(int rechargeableBatteryCharging) {
		this.rechargeableBatteryCharging = rechargeableBatteryCharging;
	}
	
	public int getKeypadType() {
		return keypadType;
	}

	public void setKeypadType(int keypadType) {
		// Stored as reported, with no check against the KEYPAD_TYPE constants.
		this.keypadType = keypadType;
	}
    	
}
