/*
 * Adapts the NavNet communication proxy to IConnectivityAPI: most device operations delegate to
 * one shared NavNetCommProxy and turn its exceptions into DeviceException, with the key
 * "Error.DeviceNotResponse" for an unresponsive node and the proxy's own message otherwise. The
 * single instance initializes the proxy when the external API has not already done so, then
 * registers itself as the proxy's node connection listener. Connect and disconnect callbacks
 * update a list of connected nodes and are passed on to registered DeviceConnectionListeners, and
 * a listener added later first receives every node currently in that list. All file and install
 * operations are synchronized on the instance, so they run one at a time.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.navnet.Rectangle;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.app.RenameFileException;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.FileAttributesProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated 
public class NavnetConnectivityAPI implements IConnectivityAPI, INodeConnectionListener
{
	//static Logger
	public static final Logger LOG = Logger.getLogger(NavnetConnectivityAPI.class.getName());
	
	protected final int MAX_NAME_LENGTH = 512;
	
	/**
	 * Source paths of sendFile and getFile calls that returned without an exception; copyFile does
	 * not add to it.
	 */
	protected List<String> mSentFileHistory = new ArrayList<String>();
	
	private List<DeviceConnectionListener> deviceConnectionListenerList = new ArrayList<DeviceConnectionListener>();
	
	/**
	 * Nodes reported connected and not since reported disconnected; replayed to each listener when
	 * it registers.
	 */
	private List<INodeID> connectedDevices = Collections.synchronizedList(new ArrayList<INodeID> ()); 

	private static class SingletonHolderHelper {
		private static final IConnectivityAPI INSTANCE = new NavnetConnectivityAPI();
	}
	
	/**
	 * Logs the native library search path each time before returning the shared instance, which is
	 * created on first use by the holder class.
	 */
	public static IConnectivityAPI getInstance() {
		LOG.log(Level.CONFIG, "java.library.path = " + System.getProperty("java.library.path"));
		return SingletonHolderHelper.INSTANCE;
	}
	
	private NavNetCommProxy navNetCommProxy;
	
	private NavnetConnectivityAPI() 
	{
		
	   	// Skips init when the external API has already initialized the proxy, so
	   	// NavNetCommProxy.init is not run twice; getInstance and listener registration happen in
	   	// both cases.
	   	if(!PXConnectExternalAPI.getInstance().wasInitialized())
    	{
    		NavNetCommProxy.init("PXConnect", getLogFiles(), 5, 0, null, null);
    	}
    	navNetCommProxy = NavNetCommProxy.getInstance();
		navNetCommProxy.addNodeConnectionListener(this);
	}

	    
	/**
	 * Returns a "pxconnectlogs" folder under the working directory, joined with "/" on Mac and "\"
	 * elsewhere, and creates it if it does not exist.
	 */
	private String getLogFiles()
    {
    	String _path = null;
    	if (PlatformManagement.isMac())
    		_path = new File("").getAbsolutePath()+"/pxconnectlogs";
    	else
    		_path = new File(".").getAbsolutePath()+"\\pxconnectlogs";
    	
    	if(!new File(_path).exists())
    		new File(_path).mkdirs();
    	return _path;
    }
	
	/**
	 * Calls every registered listener in registration order on the calling thread while holding
	 * this instance's lock.
	 */
	protected synchronized void fireDeviceConnectionEvent(INodeID node, boolean connect)
	{
		LOG.log(Level.FINER, " FIRE DEVICE CONNECTION CONNECTIVITY API");
		for(DeviceConnectionListener deviceConnectionListener : deviceConnectionListenerList){
			deviceConnectionListener.deviceConnectionEvent(node, connect);
		}
	}
	
	
	public synchronized void shutdown()
	{
		navNetCommProxy.shutdown();
	}

	public synchronized void addNodeNotificationListener(DeviceConnectionListener listener) 
	{
		LOG.log(Level.FINER, " ADD NOTIFICATION LISTENER CONNECTIVITY API");
		// After adding the listener, sends it a connect event for each node already connected, so
		// a late listener learns the current state; this runs under the same lock as
		// deviceConnectionEvent, so the list cannot change during the loop.
		this.deviceConnectionListenerList.add(listener);
		for(INodeID node : this.connectedDevices)
			listener.deviceConnectionEvent(node, true);
	}

	public synchronized void removeNodeNotificationListener(
			DeviceConnectionListener listener) 
	{
		LOG.log(Level.FINER, " REMOVE NOTIFICATION LISTENER CONNECTIVITY API");
		this.deviceConnectionListenerList.remove(listener);
	}

	public synchronized String getUserDataPath(INodeID node) throws DeviceException
	{
		return "/";
	}
	
	public synchronized byte[] getDeviceDisplayDataArray(INodeID node, int size,
			IProgressListener status, Rectangle rectangle) throws DeviceException 
	{
		byte [] screendata = new byte[size];
		try
		{
			screendata = navNetCommProxy.getDeviceDisplayDataArray(node, size, status, rectangle);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
		return screendata;
	}
	

	public synchronized void getDeviceInfo(INodeID node, DeviceInfo devInfo)
			throws DeviceException 
	{
		if(null != node)
			devInfo.setNodeInfo(navNetCommProxy.getNodeInfoCached(node));
		
	}
	
	public synchronized boolean isDeviceStillResponsive(INodeID node) 
	{
        return true;
	}

	public synchronized FileAttributes[] enumDirectory(
			INodeID node, String folderPath) throws DeviceException
	{
		Vector<FileAttributes> fileAttrsVec = new Vector<FileAttributes>();
		Vector<FileAttributesProxy> fileAttrsNavnet = null;
		
		try
		{
			fileAttrsNavnet = navNetCommProxy.enumDirectory(node, folderPath);
		} 
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}

		for(int i = 0; i < fileAttrsNavnet.size(); i++)
		{
			FileAttributes pxFileAttrs = new FileAttributes();
			pxFileAttrs.setDate(fileAttrsNavnet.get(i).getDate());
			pxFileAttrs.setIsFolder(fileAttrsNavnet.get(i).isDirectory());

			try
			{
				// The raw name bytes are decoded as UTF-8 and cut at the first NUL, so bytes for
				// "abc" followed by NULs yield "abc".
				String name = new String(fileAttrsNavnet.get(i).getNameAsBytes(), "UTF-8"); 
				/* removing null bytes */
				pxFileAttrs.setName(name.substring(0, name.indexOf(0x00)));
			} 
			catch (UnsupportedEncodingException uee) 
			{
				LOG.log(Level.SEVERE, "UnsupportedEncodingException at dirEnumNext " + uee.getMessage());
				// Only this entry's name is blanked; the entry is still added with its date,
				// folder flag and size.
				pxFileAttrs.setName("");
			}   

			pxFileAttrs.setSize(fileAttrsNavnet.get(i).getSize());
			fileAttrsVec.add(pxFileAttrs);
			LOG.log(Level.FINE, "    enumerated item name: " + pxFileAttrs.getName()); 
		}

		return fileAttrsVec.toArray(new FileAttributes[fileAttrsVec.size()]);
	}
	
	
	public synchronized FileAttributes getFileAttributes(INodeID node, String fullPath) 
															throws DeviceException 
	{
		FileAttributes pxFileAttrs = null;
		
		try
		{
			// Copies date, folder flag and size from the proxy's result; the name is not filled in
			// here.
			com.ti.eps.navnet.FileAttributes navNetFileAttrs = navNetCommProxy.getFileAttributes(node, fullPath);
			pxFileAttrs = new FileAttributes();
			pxFileAttrs.setDate(navNetFileAttrs.getDate());
			pxFileAttrs.setIsFolder(navNetFileAttrs.isDirectory());
			pxFileAttrs.setSize(navNetFileAttrs.getSize());
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
		
		return pxFileAttrs;
	}

	public synchronized void installOS(INodeID node, String osFileFullPath, IProgressListener status)
			throws DeviceException
	{

		try
		{
			navNetCommProxy.installOS(node, osFileFullPath, status);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
	}

	public synchronized void installDictionary(DeviceAddress deviceAddress, String osFileFullPath, PXStatus status)
			throws DeviceException
	{
		// The proxy gets a fresh ProgressStatus rather than the caller's PXStatus, and only its
		// error is copied back afterwards. The node used is the one stored earlier on the
		// DeviceAddress through setINodeID.
		ProgressStatus progress = new ProgressStatus();
		try
		{
			navNetCommProxy.installDictionary(deviceAddress.getNodeID(), osFileFullPath, progress);
			status.setError(progress.getError());
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
	}

	public synchronized void sendFile(INodeID node, String srcFullPath, String destFullPath,
			IProgressListener status) throws DeviceException 
	{

		try
		{
			navNetCommProxy.sendFile(node, srcFullPath, destFullPath, status);
			// Reached only when the proxy returned without throwing, so the history holds
			// completed transfers only.
			mSentFileHistory.add(srcFullPath);

		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
	}

	public synchronized void getFile(INodeID node, String srcFullPath, String destFullPath,
			IProgressListener status) throws DeviceException 
	{

		try
		{
			navNetCommProxy.getFile(node, srcFullPath, destFullPath, status);
			// Downloads are recorded by their device-side source path, in the same history as
			// uploads.
			mSentFileHistory.add(srcFullPath);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
	}
	
	public synchronized void copyFile(INodeID node, String srcFullPath, String destFullPath,
			IProgressListener status) throws DeviceException 
	{

		try
		{
			navNetCommProxy.copyFile(node, srcFullPath, destFullPath, status);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
	}

	public synchronized void mkDir(INodeID node, String dirFullPath)
			throws DeviceException 
	{
		try
		{
			navNetCommProxy.mkDir(node, dirFullPath);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}

	}

	public synchronized void delete(INodeID node, String fullPath)
			throws DeviceException 
	{
		try
		{
			navNetCommProxy.deleteFileFromNode(node, fullPath);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}

	}

	public synchronized void rename(INodeID node, String fullPath, String newName)
																	throws DeviceException
	{
		
		// Builds the full target path by keeping fullPath up to and including its last "/" (the
		// value of getUserDataPath) and appending newName: "/docs/a.tns" with "b.tns" gives
		// "/docs/b.tns".
		String newName2Use = fullPath.substring(0, fullPath.lastIndexOf(getUserDataPath(node)) + 1) + newName ;
		
		// A name holding "/" or "\" would point into another folder, so it is rejected with
		// "Error.RenameBadChars" before the proxy is called.
		if(newName.contains("/") || newName.contains("\\"))
			throw new RenameFileException("Error.RenameBadChars");
		
		try
		{
			navNetCommProxy.rename(node, fullPath, newName, newName2Use);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}
	}

	public synchronized void rmDir(INodeID node, String dirFullPath)
			throws DeviceException 
	{
		try
		{
			navNetCommProxy.rmDir(node, dirFullPath);
		}
		catch (NodeNotResponsiveException e) 
		{
			throw new DeviceException("Error.DeviceNotResponse");
		}
		catch (NodeCommException e) 
		{
			throw new DeviceException(e.getMsg());
		}

	}
	
	public synchronized void clearSentFileHistory(INodeID node)
	{
		mSentFileHistory.clear();
	}
	
	public synchronized List<String> getSentFileHistory(INodeID node)
	{
		// a copy, which the caller may read while a transfer adds to the history
		return new ArrayList<String>(mSentFileHistory);
	}
	
	// Node Connection Listener
	public void nodeConnected(INodeID node) 
	{
		LOG.log(Level.FINER, " NODE CONNECTED CONNECTIVITY API");
		this.deviceConnectionEvent(node, true);
	}

	// Node Connection Listener
	public void nodeDisconnected(INodeID node) 
	{
		LOG.log(Level.FINER, " NODE DISCONNECTED CONNECTIVITY API");
		this.deviceConnectionEvent(node, false);
	}

	
	/**
	 * A connect adds the node only once, a disconnect removes it; listeners are notified in both
	 * cases, including a repeated connect for a node already in the list.
	 */
	public synchronized void deviceConnectionEvent(INodeID node, boolean connect)
	{
		LOG.log(Level.FINER, " DEVICE CONNECTION EVENT CONNECTIVITY API");
		boolean shouldFireDeviceConnectionEvent = true;
		
		if(shouldFireDeviceConnectionEvent)
		{
			if(connect)
			{
				if(!this.connectedDevices.contains(node))
					this.connectedDevices.add(node) ;
			}
			else
			{
				this.connectedDevices.remove(node);
			}
			this.fireDeviceConnectionEvent(node, connect);
		}
	}

	public void startListeningDeviceConnectionEvents() 
	{
	}
	
	
	/**
	 * Always asks the node to stay on; proxy failures are logged and not passed to the caller,
	 * only a null node throws.
	 */
	public void identifyDevice(INodeID node)
	{
		if(null == node)
			throw new IllegalArgumentException("INodeID can not be null !!!");
		try
		{
			navNetCommProxy.identifyNode(node,true);
		} catch (NodeNotResponsiveException e)
		{
			LOG.log(Level.SEVERE, "Error identifying node",e);
		} catch (NodeCommException e)
		{
			LOG.log(Level.SEVERE, "Error identifying node",e);
		}
	}

	/**
	 * Same as the one-argument form but passes the caller's shouldRemainOn; an unresponsive node
	 * is logged by its string only, while other communication errors are logged with their stack
	 * trace.
	 */
	public void identifyDevice(INodeID node, boolean shouldRemainOn)
	{
		if(null == node)
			throw new IllegalArgumentException("INodeID can not be null !!!");
		try
		{
			try
			{
				navNetCommProxy.identifyNode(node, shouldRemainOn);
			} catch (NodeNotResponsiveException e)
			{
				LOG.log(Level.SEVERE, "NodeNotResponsiveException while calling identifyDevice for device : "+node);
			}
		} catch (NodeCommException e)
		{
			LOG.log(Level.SEVERE, e.getMessage(),e);
		}
	}
}
