/*
 * Simulates a connected device by mapping device paths onto a private temporary folder on the
 * host, so file operations run against the local disk. The folder is made once, in the constructor
 * of the single shared instance, and each path-based method resolves its path argument relative to
 * it; getDeviceInfo is the only method that reads the node argument, using its string as the
 * electronic ID. The send, get and copy methods fake progress with short sleeps, honour
 * cancellation through the listener, copy with FileCopy and record the source path in a shared
 * history list. Device info, display data and attribute sizes are fixed values.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceFileNotFoundException;
import com.ti.eps.pxconnect.app.DeviceFileXferException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.MkDirException;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.app.RenameFileException;
import com.ti.eps.util.FileCopy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated 
public class MockNavnetConnectivityAPI implements IConnectivityAPI
{
	
	// Internals
	private IProgressListener mStatus = null;

	/**
	 * Source paths of transfers that finished; sendFile, getFile and copyFile each append to it,
	 * and nothing is added when a transfer is cancelled or throws.
	 */
	protected List<String> mSentFileHistory = new ArrayList<String>();

	private static final Logger LOG = Logger.getLogger(MockNavnetConnectivityAPI.class.getName());
	

	/**
	 * Holder idiom: the JVM builds INSTANCE on the first getInstance call, when the holder class
	 * is initialized, with no explicit locking.
	 */
	private static class SingletonHolderHelper {
		private static final IConnectivityAPI INSTANCE = new MockNavnetConnectivityAPI();
	}
	
	public static IConnectivityAPI getInstance() {
		return SingletonHolderHelper.INSTANCE;
	}
	
	/**
	 * Host folder that stands in for the device's root; every device path below is resolved
	 * against it.
	 */
	File dummyRoot = null;
	private MockNavnetConnectivityAPI() 
	{
		// Creates a temp file only to get a unique unused path, deletes it, then makes a directory
		// at that same path. An IOException here is swallowed and leaves dummyRoot null.
		try{
			File tempFile = File.createTempFile("FMT_DEVICE_ROOT", "");
			String folderPath = tempFile.getAbsolutePath();
			tempFile.delete();
			dummyRoot = new File(folderPath);
			dummyRoot.mkdir();
			dummyRoot.deleteOnExit();
		}catch(IOException ioe){}
	}
	
	
	public void shutdown(){}
	
	public void installOS(INodeID node, String osFileFullPath, IProgressListener status){}
	
	public void installDictionary(DeviceAddress address, String osFileFullPath, PXStatus status){}

	/**
	 * Fills the buffer with a repeating ramp instead of a real screen: i=0 gives -127, i=254 gives
	 * 127, and i=255 wraps back to -127.
	 */
	public byte[] getDeviceDisplayDataArray(INodeID node, int size, IProgressListener status, Rectangle rectangle) throws DeviceException{
		byte[] data_array = new byte[size];
		
		for(int i=0; i<size; i++)
			data_array[i] = (byte)((i%255) - 127);
		
		return data_array;
	}
	
	public String getUserDataPath(INodeID node){return "/";}
	
	
	/**
	 * listFiles returns null when the path is missing or not a directory, which is reported as
	 * DeviceFileNotFoundException; an empty folder yields an empty array.
	 */
	public synchronized FileAttributes[] enumDirectory(INodeID node, String folderPath) throws DeviceFileNotFoundException
	{
		File actualFolder = new File(dummyRoot, folderPath);
		File[] children = actualFolder.listFiles();
		if(children == null){
			throw new DeviceFileNotFoundException();
		}
		if(children.length==0){
			return new FileAttributes[0];
		}
		
		FileAttributes[] attrArray = new FileAttributes[children.length];
		for(int i=0; i<children.length; i++){
			FileAttributes attrs = new FileAttributes();
			// Every entry reports the same fixed size, whatever the real file length.
			attrs.setSize(42);
			attrs.setIsFolder(children[i].isDirectory());
			attrs.setName(children[i].getName());
			attrArray[i] = attrs;
		}
		return attrArray;
	}
	
	public synchronized FileAttributes getFileAttributes(INodeID node, String fullPath) throws DeviceFileNotFoundException
	{
		File file = new File(dummyRoot, fullPath);
		if(!file.exists()){
			throw new DeviceFileNotFoundException();
		}
		FileAttributes attrs = new FileAttributes();
		attrs.setSize(42);
		attrs.setIsFolder(file.isDirectory());
		attrs.setName(file.getName());
		return attrs;
	}
	
	public synchronized void clearSentFileHistory(INodeID node)
	{
		mSentFileHistory.clear();
	}
	
	public synchronized List<String> getSentFileHistory(INodeID node)
	{
		return mSentFileHistory;
	}
	
	/**
	 * Copies a host file (srcFullPath, used as given) into the fake device (destFullPath, under
	 * dummyRoot).
	 */
	public synchronized void sendFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException
	{
		mStatus = status;
		LOG.log(Level.FINER,"Mock sendFile() called:  srcFullPath="+srcFullPath+" destFullPath="+destFullPath);
		// Runs twice (i = 0, 50), sleeping about 20 ms each time and reporting 0% then 50%. A
		// cancel seen before either report sets "Error.OperationCancelled" and returns normally,
		// with no copy and no history entry.
		for (int i=0; i<100; i+=50) {
			try{Thread.sleep(20);} catch(InterruptedException ignore){}
			if (mStatus.hasBeenCancelled()){
				mStatus.setError("Error.OperationCancelled");
				return;
			}
			mStatus.setProgressPercentage(i);
		}
		
		File srcFile = new File(srcFullPath);
		File destFile = new File(dummyRoot, destFullPath);
		
		if(!srcFile.exists()){
			throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
		}
		
		// The destination's parent folder must already exist; nothing is created on the way.
		if(!destFile.getParentFile().exists()){
			throw new DeviceFileXferException("Error.DestinationFileNotFound");
		}
		
		try{
			FileCopy.copy(srcFile, destFile);
			destFile.deleteOnExit();
		}catch(IOException ioe){
			throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
		}
		
		mStatus.setProgressPercentage(100);
		mSentFileHistory.add(srcFullPath);
	}
	
	/**
	 * Mirror of sendFile: the source is under dummyRoot and the destination is a host path, with
	 * different error keys for each missing side.
	 */
	public synchronized void getFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException
	{
		mStatus = status;
		LOG.log(Level.FINER,"Mock getFile() called:  srcFullPath="+srcFullPath+" destFullPath="+destFullPath);
		for (int i=0; i<100; i+=50) {
			try{Thread.sleep(20);} catch(InterruptedException ignore){}
			if (mStatus.hasBeenCancelled()){
				mStatus.setError("Error.OperationCancelled");
				return;
			}
			mStatus.setProgressPercentage(i);
		}
		
		File srcFile = new File(dummyRoot, srcFullPath);
		File destFile = new File(destFullPath);
		
		if(!srcFile.exists()){
			throw new DeviceFileXferException("Error.DeviceFileNotFound");
		}
		
		if(!destFile.getParentFile().exists()){
			throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
		}
		
		try{
			FileCopy.copy(srcFile, destFile);
			destFile.deleteOnExit();
		}catch(IOException ioe){
			throw new DeviceFileXferException("Error.DeviceFileXfer.HostIOFailed");
		}
		
		mStatus.setProgressPercentage(100);
		
		mSentFileHistory.add(srcFullPath);
	}
	
	/**
	 * Both paths resolve under dummyRoot, so this copies within the fake device; an IOException is
	 * reported as "Error.DeviceFileNotFound".
	 */
	public synchronized void copyFile(INodeID node, String srcFullPath, String destFullPath, IProgressListener status) throws DeviceException
	{
		mStatus = status;
		LOG.log(Level.FINER,"Mock copyFile() called:  srcFullPath="+srcFullPath+" destFullPath="+destFullPath);
		for (int i=0; i<100; i+=50) {
			try{Thread.sleep(20);} catch(InterruptedException ignore){}
			if (mStatus.hasBeenCancelled()){
				mStatus.setError("Error.OperationCancelled");
				return;
			}
			mStatus.setProgressPercentage(i);
		}
		
		File srcFile = new File(dummyRoot, srcFullPath);
		File destFile = new File(dummyRoot, destFullPath);
		
		if(!srcFile.exists()){
			throw new DeviceFileXferException("Error.DeviceFileNotFound");
		}
		
		if(!destFile.getParentFile().exists()){
			throw new DeviceFileXferException("Error.DestinationFileNotFound");
		}
		
		try{
			FileCopy.copy(srcFile, destFile);
			destFile.deleteOnExit();
		}catch(IOException ioe){
			throw new DeviceFileXferException("Error.DeviceFileNotFound");
		}
		
		mStatus.setProgressPercentage(100);
		
		mSentFileHistory.add(srcFullPath);
	}
	
	public synchronized void mkDir(INodeID node, String dirFullPath) throws DeviceException
	{
		LOG.log(Level.FINER, "Mock mkDir( "+dirFullPath+" ) called.");
		File dir = new File(dummyRoot, dirFullPath);
		// Registered before creation so the new folders are removed at JVM exit. mkdirs returns
		// false when the folder already exists or cannot be made, and either case throws
		// MkDirException.
		dir.deleteOnExit();
		if(!dir.mkdirs()){
			throw new MkDirException();
		}
	}

	public synchronized void delete(INodeID node, String fullPath) throws DeviceException
	{
		LOG.log(Level.FINER,"Mock delete() called.");
		File file = new File(dummyRoot, fullPath);
		// File.delete fails on a missing path and also on a non-empty folder; both surface as
		// DeviceFileNotFoundException.
		if(!file.delete()){
			throw new DeviceFileNotFoundException();
		}
	}

	/**
	 * Keeps the item in its current parent folder and only changes its name; a false result from
	 * renameTo throws RenameFileException.
	 */
	public void rename(INodeID node, String fullPath, String newName) throws DeviceException
	{
		File file = new File(dummyRoot, fullPath);
		if(!file.renameTo(new File(file.getParentFile(), newName))){
			throw new RenameFileException();
		}
	}
	
	
	public synchronized void rmDir(INodeID node, String fullPath) throws DeviceException
	{
		LOG.log(Level.FINER,"Mock rmDir() called.");
		File file = new File(dummyRoot, fullPath);
		if(!file.delete()){
			throw new DeviceFileNotFoundException();
		}
	}

	public void getDeviceInfo(INodeID node, DeviceInfo devInfo) throws DeviceException 
	{
		// Fixed values for a 320x240 screen at 4 bits per pixel: 76800 pixels times 4 bits is
		// 307200 bits, or 38400 bytes, which is 320*240/2.
		devInfo.setTotalMemoryKB(64000);
		devInfo.setAvailableMemoryKB(32000);
		devInfo.setBatteryLevel(100);
		devInfo.setImageBitsPerPixel(4);
		devInfo.setImageWidth(320);
		devInfo.setImageHeight(240 );
		devInfo.setDisplaySize(320*240/2);
		devInfo.setElectronicID(node.toString());
	}
	
	public boolean isDeviceStillResponsive(INodeID node) 
	{ 
		return true; 
	}
	

	public synchronized void addNodeNotificationListener(DeviceConnectionListener listener){}
	
	public synchronized void removeNodeNotificationListener(DeviceConnectionListener listener){}

	public void identifyDevice(INodeID node, boolean shouldRemainOn){}
	
}
