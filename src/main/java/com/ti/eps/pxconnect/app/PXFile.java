package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.NavFileSystemView;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.navnetcommproxy.FileAttributesProxy;
import com.ti.et.navnetcommproxy.MockNavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/******************************************************************************
 * Class Name:          PXFile
 * 
 * Description:
 * This class implements a methods and routines for accessing Files on a device.
 *
 *
 ******************************************************************************/

public class PXFile implements IPXFile {

	//////////////////////////
	// private fields
	//////////////////////////
	
	private String mFullPath = "";
	private IPXDevice mDevice = null;
	private FileAttributes mAttrs = null;
	
	// folders and files type image icons
	///////////////////////////////////////////////////////////////////////////////////////////////////
	static NavFileSystemView fileSystemView = new NavFileSystemView();
	static JFileChooser fileChooser = new JFileChooser();
	static Icon folderIcon = NavFileSystemView.getDefaultDirectoryIcon();
	static String folderDescription = "Folder";
	static Icon fileIcon = NavFileSystemView.getDefaultFileIcon();
	static String fileDescription = "File";
	
	// converter flag create to track whether file is converted or not.
	// and if converter is enabled.
	private boolean mIsConverted = false;
	
	private File mFileObject = null;

    volatile boolean resultCode;
    
    volatile boolean cleanupCalled;
    
	static {
		
		// try to set default icons.
		// set default folder icon to the icon for the temp folder on the host
		File aFolder = new File(PXHost.getInstance().getTempFolder().getFullPath());
		// The static fields above are initialised in textual order before this block runs, so
		// fileSystemView is already available here.
		folderIcon = FileSystemView.getFileSystemView().getSystemIcon(
				aFolder);
		folderDescription = fileSystemView.getSystemTypeDescription(aFolder);

		// temporary Document file type
		File aFile = null;
		try {
			aFile = File.createTempFile("PXC", SupportedFileTypes.docExt);
		} catch (IOException e) {
			// Eat the exception.
		}
		
		// The document icon and description replace the defaults only when a temporary document
		// file could be created to query. Otherwise the generic file icon and "File" remain.
		if (null != aFile) {
			fileIcon = UIUtilities.createImageIcon(ResourceManagement
					.getString("DocumentFileType.Icon"));
			fileDescription = fileSystemView
					.getSystemTypeDescription(aFile);

			// No need to keep this file around after the app exits.
			aFile.deleteOnExit();
		}
	}
	
	// Members for testing.  DO NOT USE for any other purpose! 
	private static NavNetCommProxy connectivityAPIOverride = null;
    
    /**
     * A non-null override replaces the application's proxy for every PXFile until it is reset to
     * null.
     */
    public static void setCommProxyOverride(NavNetCommProxy conAPI) {
        connectivityAPIOverride = conAPI;
    }
    
    private static NavNetCommProxy getCommProxy() {
        if (connectivityAPIOverride == null) 
            return PXConnectApp.getInstance().getCommProxy();
        else
            return connectivityAPIOverride;
    }
    
	//////////////////////////
	// constructors
	//////////////////////////


	public PXFile(IPXDevice device, String fullPath) {
		mDevice = device;
		
		// The root path stays as the bare separator. Any other path loses one trailing separator,
		// so "/a/b/" becomes "/a/b".
		if (fullPath.equals(device.getSeparator())) {
			mFullPath = fullPath;
		} else if (fullPath.endsWith(device.getSeparator())) {
			// Chop off the trailing slash
			mFullPath = fullPath.substring(0, fullPath.length() - 1);
		} else {
			mFullPath = fullPath;
		}
		
		// The File object is built from the path exactly as passed, before trimming or bundle
		// handling.
		mFileObject = new File(fullPath);
		
		// deal with bundles.
		if (LessonBundleAPI.isLessonBundle(mFullPath)) {
			// A lesson bundle path is replaced by the path returned from makeBundleAFolder, so
			// getFullPath() returns that form.
			mFullPath = LessonBundleAPI.makeBundleAFolder(mFullPath);
		}
	}
	
	//////////////////////////
	// public methods 
	//////////////////////////

	/**
	 * Check if the file or folder exists on the Calculator.
	 * 
	 * @return
	 * @throws DeviceException
	 */
	public boolean doesExist() throws DeviceException {
		// Clear attrs so that we don't use a cached value
		mAttrs = null;
		// Because the cache was just cleared, every call asks the device again. Only the not-found
		// message key maps to false.
		try {
			return getAttrs() != null;
		} catch (DeviceException e) {
			// This is a little ugly, but it is making sure that the getAttrs() method
			// returns an error that says the file was not found.
			if (e.getMessage().equals("Error.DeviceFileNotFound")) {
				return false;
			} else {
			    // Any other failure is rethrown as a plain DeviceException carrying the same
			    // message key. Subclasses such as DeviceNotConnectedException therefore reach the
			    // caller as the base type.
			    throw new DeviceException(e.getMessage());
			}
		}
	}

	/**
	 * Get the Device the file lives on
	 */
	public IPXDevice getDevice() {
		return mDevice;
	}

	public String getExtension() {
        String s = getName();
        String ext = "";

        int i = s.lastIndexOf('.');
        // i > 0 means a name starting with its only dot, such as ".x", has no extension. The
        // result keeps the dot, so "a.tns" gives ".tns".
        if (i > 0 && i < s.length()) {
            ext = s.substring(i);
        }
        
		return ext;
	}

	/**
	 * Get the full path name on the Calculator.
	 * @return full path as a string
	 */
	public String getFullPath() {
		return mFullPath;
	}

	public String getName() {
		return getNameOfPath(mFullPath);
	}
	
	public String getDisplayName() {
		// first, check for a root
		if(mFullPath.equals(getDevice().getRoot().getFullPath())){
			return ResourceManagement.getRes().getString("NameOfDocumentsFolder");
		} else {
			// not root. fall back to getName
			return getName();
		}
	
	}
	
	/**
	 * Get just the portion of the name you can rename. If its a folder or no extension, all of the name is renamable. 
	 */
	public String getRenameablePortionOfName() {
		// The display name is used, so the root yields its localised name rather than the
		// separator.
		String fileName = getDisplayName();
		String retVal = fileName;

		
		// Folders keep their whole name
		if (mAttrs != null) {
			// The folder check uses cached attributes only. When none are cached, a folder named
			// "x.y" is cut at the dot like a file.
			if (mAttrs.isFolder()) {
				return fileName;
			}
		}
		
		int i = fileName.lastIndexOf('.');
		if (i > 0) {
			// Only return the portion without the extension.
			retVal = fileName.substring(0, i);
		}
		
		return retVal;
	}

	protected String getNameOfPath(String path) {

		int index = 0;
		index = path.lastIndexOf(mDevice.getSeparator());
		if (index == -1) {
			return path;
		} else {
			return path.substring(index + 1);
		}
	}
	
	public String getParentPath() {

		// Examples: "/a/b" gives "/a", "/a" gives "/", "/" gives "", and "a" with no separator
		// gives "".
		int index = mFullPath.lastIndexOf(mDevice.getSeparator());

		if (index == -1) {
			return "";			// Return empty string instead of null because not really an error.
		} else {
			// Special handling for top-level directory.
			if (index == 0) {	
				// Okay if this is the root directory so return ""
				if (mFullPath.equals(mDevice.getSeparator())) {
					return "";
				} else {
					// Otherwise strip off everything after the separator to get the path.
					return mFullPath.substring(0, index + 1);
				}
			} else {			
				return mFullPath.substring(0, index);
			}
		}
	}

	// Get the filename portion of the parent path
	public String getParentName() {
		return getNameOfPath(getParentPath());
	}

	public boolean isFile() throws DeviceException {
		return !isFolder();
	}

	public boolean isFolder() throws DeviceException {
		
		// Devices reporting code 13 are always treated as folders.
		if(getDevice() != null && getDevice() instanceof PXDevice && ((PXDevice)getDevice()).getDeviceInfo() != null &&
				((PXDevice)getDevice()).getDeviceInfo().getDeviceCode() == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) {
			return true;
		} else {
			return getAttrs().isFolder();
		}
	}

	public boolean isBundle() {
		// Files on the device are never reported as bundles.
		return false;
	}

	public boolean isReadable() {
		// don't know if this is possible, so return true for now. 
		return true;
	}

	public boolean isWritable() {
		// don't know if this is possible, so return true for now. 
		return true;
	}

	/**
	 * Not threaded version of listFiles. 
	 * @throws DeviceException
	 */
	public IPXFile[] nonThreadedListFiles() throws DeviceException {
		IPXFile[] files;
		Vector<FileAttributes> fileAttrsVec;
		Vector<FileAttributesProxy> fileAttrsNavnet;		
		
		// Devices reporting code 13 have nothing to list.
		if(getDevice() != null && getDevice() instanceof PXDevice && ((PXDevice)getDevice()).getDeviceInfo() != null &&
				((PXDevice)getDevice()).getDeviceInfo().getDeviceCode() == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) {
			return new IPXFile[0];
		} else {
			// Refuse to talk to a device that stopped responding.
			if (getDevice().isNonResponsive()) {
				throw new DeviceNotConnectedException();
			}

			try {

				// A non-folder path yields null rather than an empty array, and listFiles() passes
				// that null on.
				if (!isFolder())
					return null;
				
				// Get the full array of attributes.
				fileAttrsVec = new Vector<FileAttributes>();
            	// This cast assumes the device is a PXDevice. The same assumption holds in every
            	// method that needs the node ID.
            	fileAttrsNavnet = getCommProxy().enumDirectory(((PXDevice)mDevice).getINodeID(), mFullPath);
                    
            	FileAttributes pxFileAttrs;
            	
            	for(int i = 0; i < fileAttrsNavnet.size(); i++){
            		pxFileAttrs = new FileAttributes();
            		pxFileAttrs.setDate(fileAttrsNavnet.get(i).getDate());
            		pxFileAttrs.setIsFolder(fileAttrsNavnet.get(i).isDirectory());
            		try {
            			// Mock names are not NUL-terminated, so they are used whole.
            			boolean isMockNavNetCommProxyInstance = MockNavNetCommProxy.getInstance().equals(getCommProxy()); 
            			if (isMockNavNetCommProxyInstance) {
            				String name = new String(fileAttrsNavnet.get(i).getNameAsBytes(), "UTF-8");
            				pxFileAttrs.setName(name);
            			} else {
	        				String name = new String(fileAttrsNavnet.get(i).getNameAsBytes(), "UTF-8");
	            			// Names from the live proxy are NUL-terminated byte buffers, so
	            			// everything from the first NUL byte on is dropped. Each such name
	            			// must contain a NUL byte for this substring to succeed.
	            			pxFileAttrs.setName(name.substring(0, name.indexOf(0)));
            			}
            		} catch (UnsupportedEncodingException uee) {
            		    pxFileAttrs.setName("");
            		}
            		pxFileAttrs.setSize(fileAttrsNavnet.get(i).getSize());
            		fileAttrsVec.add(pxFileAttrs);
            	}
            	
            	FileAttributes[] fileattrs = fileAttrsVec.toArray(new FileAttributes[fileAttrsVec.size()]);
				files = new IPXFile[fileattrs.length];   

				for (int i = 0; i < fileattrs.length; i++) {
					PXFile file = 
						new PXFile(mDevice, mDevice.makeFullPath(mFullPath,
								fileattrs[i].getName()));
					// Presetting the attributes from the directory listing lets isFolder() and
					// getSize() on each child skip a device query. This includes the compareTo
					// calls made while sorting below.
					file.mAttrs = fileattrs[i];
					files[i] = file;
				}
				
				// File array is not guaranteed to be sorted, so sort it.
				Arrays.sort(files);
				
				return files;
				
				} catch (NodeNotResponsiveException e) {
					// Once marked non-responsive, the device is refused by every later call that
					// checks isNonResponsive(), before any communication is attempted.
					getDevice().setNonResponsive();
					throw new DeviceException("Error.DeviceNotResponse");
				}  catch (NodeCommException e) {
					// This is a little ugly, but it is trying to make the exception text simple and appropriate for the situation.
					if (e.getMessage().equals("Error.DeviceFileNotFound") && isFolder() ) {
						// Report in terms of the "folder" for consistency.
						throw new DeviceException("Error.DeviceFolderNotFound");
					} else {
						throw new DeviceException(e.getMsg());
					}
				}
		}
	}
	
	/**
	 * Returns a list of files and folders in the Current Directory by calling nonThreadedListFiles. 
	 * IMPORTANT: If the number of files is very large and then this operation could take a while. 
	 * You should call this method only after displaying activity cursor or in some other thread.
	 * @return
	 * @throws DeviceException 
	 */
    private static IPXFile[] currentDirListing = null;
    private static DeviceException currentDirListingException = null;
    private static final Collator collator = Collator.getInstance(Locale.getDefault());
	public IPXFile[] listFiles() throws DeviceException {
		IPXFile[] files;
		
		if(getDevice() != null && getDevice() instanceof PXDevice && ((PXDevice)getDevice()).getDeviceInfo() != null &&
				((PXDevice)getDevice()).getDeviceInfo().getDeviceCode() == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) {
			return new IPXFile[0];
		} else {	
	    	// The listing result and error live in static fields shared by every instance. They
	    	// are reset, filled and read under the class lock so that two listings cannot mix
	    	// their results.
	    	synchronized(getClass()) {
			    currentDirListing = null;
			    currentDirListingException = null;
				CouldTakeAwhile work = new CouldTakeAwhile(new Runnable() {
					public void run() {
						try {
							currentDirListing = nonThreadedListFiles();
						} catch (DeviceException e) {
							currentDirListingException = e;
						}
					}
				});
				work.start();
				// The fields are read straight after start(), so this depends on start() having
				// run the task by the time it returns. A null listing means the path was not a
				// folder.
				if(currentDirListingException != null) {
					throw currentDirListingException;
				} else if (currentDirListing == null) {
					return null;
				} else {
					// The caller gets a copy, so later listings that reset the shared field do not
					// touch the returned array.
					return currentDirListing.clone();
				}
			}
		}
	}
	

	/**
	 * Get an array of all the file names.
	 * @see com.ti.eps.pxconnect.app.IPXFile#listAllFiles()
	 */
	public IPXFile[] listAllFiles() throws DeviceException {
		// Right now listAllFiles works only one level deep; this performs the same operation as listFiles(),
		// since listFiles() returns only one level deep of files or folders.
		
		return listFiles();
	}
	
	/**
	 * This Utility method inserts a number into the file name if necessary
	 * so that the file name does not clash with a previously copied file.
	 * 
	 * @param prefix1 -
	 *            prefix string placed before the number
	 * @param prefix2 -
	 *            prefix string placed after the number
	 * @param filename -
	 *            the file to duplicate
	 * @return new file name.
	 * @throws DeviceException
	 */
	public PXFile mkUniqueCopyFile(String prefix1, String prefix2,
			String filename) throws DeviceException {
		PXFile file = null;
		int num = 1;
		
		// At most 998 names are tried (num 1 to 998), and null is returned when all are taken.
		// With prefixes "A" and "B" and file "f.tns", the names are "A B f.tns", then "A (2) B
		// f.tns", "A (3) B f.tns", and so on.
		while (null == file && num < 999) {
			if (num == 1) {
				file = new PXFile(mDevice, mDevice.makeFullPath(getFullPath(),
						prefix1 + " " + prefix2 + " " + filename));
			} else {
				file = new PXFile(mDevice, mDevice.makeFullPath(getFullPath(),
						prefix1 + " (" + num + ") " + prefix2 + " " + filename));
			}
						
			if (file.doesExist()) {
				num++;
				file = null;
			}
		}
		return file;
	}
	
	/**
	 * Copy sourceFile to given folder.
	 * @param srcFile
     * @param alias alternate/new destination path
	 * @param status used for synchronous rename commands
	 * @throws DeviceException
	 */
	public void copyFromWithNewName(IPXFile srcFile, String alias, IProgressListener status)
	throws DeviceException {

		if (getDevice().isNonResponsive()) {
			throw new DeviceNotConnectedException();
		}

        String destFullPath = getDevice().makeFullPath(getFullPath(), alias);
        copy(srcFile, destFullPath, status);
	}
	
	/**
	 * Copy sourceFile to given folder.
	 * @param srcFile
	 * @param status used for synchronous rename commands
	 * @throws DeviceException
	 */
	public void copyFrom(IPXFile srcFile, IProgressListener status)
			throws DeviceException {
	
		if (getDevice().isNonResponsive()) {
			throw new DeviceNotConnectedException();
		}

		String destFullPath = getDevice().makeFullPath(getFullPath(), srcFile.getName());
	    copy(srcFile, destFullPath, status);
	}
	
	/**
     * Copy sourceFile to given folder.
     * @param srcFile
     * @param status used for synchronous rename commands
     * @throws DeviceException
     */
    private synchronized void copy(IPXFile srcFile, String destFullPath, IProgressListener status)
            throws DeviceException {

        NavNetCommProxy connectAPI = getCommProxy();
        
        // The destination must be a folder or must not exist yet. A destination that exists and is
        // a file is reported through the listener instead of throwing.
        if (doesExist() && !isFolder()) {
            status.setError("InternalError.MustCopyToFolder");
        } else if (srcFile instanceof PXFile) {
            // Process copy to Device.
            
            // check to see if we are copying to the same directory under the same name.
            // this logic also applies to folders and bundles.
            if (srcFile.getParentPath().equals(getFullPath()) && getNameOfPath(destFullPath).equals(srcFile.getName())) {
                // need to make dest file unique
                PXFile destFile = mkUniqueCopyFile(
                        ResourceManagement.getRes().getString("DuplicateFileName.Prefix1"),
                        ResourceManagement.getRes().getString("DuplicateFileName.Prefix2"), srcFile.getName());
                destFullPath = destFile.getFullPath();
            } 
            
            try {
                connectAPI.copyFile(((PXDevice) mDevice).getINodeID(),
                        srcFile.getFullPath(), destFullPath, status);
            } catch (NodeNotResponsiveException e) {
                getDevice().setNonResponsive();
                throw new DeviceException("Error.DeviceNotResponse");
            } catch (NodeCommException e) {
                throw new DeviceException(e.getMsg());
            }
        } else if (srcFile.isFolder()) {
            status.setError("InternalError.CantSendFolder");
        } else if (srcFile.getDevice() == PXConnectApp.getInstance()
                .hostAsDevice()) {
            // Else process a file Send
            try {
                // For a Folder target check to make sure new folders/bundles are supported.
                if (getDevice().getRoot().equals(this) && 
                        !getDevice().isNestedFoldersSupported() ) {
                    throw new DeviceFileXferException("Error.DeviceFileInTopFolder");
                }
                connectAPI.sendFile(((PXDevice) mDevice).getINodeID(),
                        srcFile.getFullPath(), destFullPath, status);
            } catch (NodeNotResponsiveException e) {
                getDevice().setNonResponsive();
                throw new DeviceException("Error.DeviceNotResponse");
            } catch (NodeCommException e) {
                throw new DeviceException(e.getMsg());
            }
        } else {
            status.setError("Error.BadSendDestination");
        }
    }
	
	/**
	 * Create a new  folder.
	 * @throws DeviceException 
	 */
	public synchronized void mkDir() throws DeviceException {
		if (getDevice().isNonResponsive()) {
			throw new DeviceNotConnectedException();
		}
		
		NavNetCommProxy connectAPI = getCommProxy();
		
		try {
		       connectAPI.mkDir(((PXDevice) mDevice).getINodeID(), getFullPath());
		} catch (NodeNotResponsiveException e) {
			getDevice().setNonResponsive();
			throw new DeviceException("Error.DeviceNotResponse");
		} catch (NodeCommException e) {
			throw new DeviceException(e.getMsg());
		}

	}
	
	/**
	 * Creates a new unique folder under this folder. 
	 * 
	 * @param prefix the folder name to append a numeric suffix to.
	 * @return
	 * @throws DeviceException
	 */
	public IPXFile mkUniqueChildDir(String prefix) throws DeviceException {
		if (getDevice().isNonResponsive()) {
			throw new DeviceNotConnectedException();
		}
		
		PXFile file = null;
		int num = 1;
		// Candidate names are prefix + number: "NSPIRE1", "NSPIRE2", and so on up to "NSPIRE998".
		// The folder is created only after a free name is found.
		while (null == file && num < 999) {
			file = new PXFile(mDevice, mDevice.makeFullPath(getFullPath(), prefix
					+ num));
			if (file.doesExist()) {
				num++;
				file = null;
			}
		}
		
        if (null == file) {
            throw new MkDirException();
        }
		
		file.mkDir();
		return file;
	}

    /**
     * Deletes a file off the Device it lives on by calling hardDelete.
     *
     * @throws DeviceException
     */
    public void delete() throws DeviceException {
        hardDelete();
    }

    /**
     * Hard-deletes a file off the Device it lives on.
     *
     * @throws DeviceException
     */
    public void hardDelete() throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        }
        
        NavNetCommProxy connectAPI = getCommProxy();

        try {
            if (isFile()) {
                connectAPI.deleteFileFromNode(((PXDevice) mDevice).getINodeID(),
                        getFullPath());
            } else {
                // Can't remove a top-level folder.
                if (this.equals(getDevice().getRoot())) {
                    throw new DeleteFileException();
                }
                connectAPI.rmDir(((PXDevice) mDevice).getINodeID(), getFullPath());
            }

        } catch (NodeNotResponsiveException e) {
            getDevice().setNonResponsive();
            throw new DeviceException("Error.DeviceNotResponse");
        } catch (NodeCommException e) {
            throw new DeviceException(e.getMsg());
        }
    }

	/**
	 * Renames a file on the Device it lives on. 
	 * Also updates the File objects path.
	 * 
	 * @param newNameMinusExtension - used as new file name.
	 */
	public void rename(String newNameMinusExtension) throws DeviceException {
		
		// Check for no rename.
		if (newNameMinusExtension.trim().length() == 0) {
			// This is ok, it is just no name.
			return;
		}
		
		if (getDevice().isNonResponsive()) {
			throw new DeviceNotConnectedException();
		}
		
		// Can't rename a top-level folder.
		if (getDevice().getRoot().equals(this)) {
			// The device root cannot be renamed.
			throw new RenameFileException();
		}
		
		NavNetCommProxy connectAPI = getCommProxy();
		
		try {
		    
		    String newName = null;
		
		    // Utility to add extension is only for files. 
		    newName = isFile() ? newNameMinusExtension + getExtension() : newNameMinusExtension;
		    
			// getUserDataPath() always yields "/" here, so this keeps the parent path up to and
			// including its last separator. For example, "/docs/a.tns" renamed to "b" gives
			// "/docs/b.tns".
			String newName2Use = getFullPath().substring(0, getFullPath().lastIndexOf(getUserDataPath(((PXDevice)mDevice).getINodeID()))+1) + newName;
			
			// rename.
            if(newName.contains("/") || newName.contains("\\")){
                // A name containing a separator is always refused. It is reported as a failed
                // rename if the item no longer exists, and as bad characters otherwise.
                if(!doesExist()) {
                    throw new RenameFileException("Error.RenameFailed");
                }
                throw new RenameFileException("Error.RenameBadChars");
            }
            
			connectAPI.rename(((PXDevice) mDevice).getINodeID(), getFullPath(),
					newName, newName2Use);

			// Only change the path after it has been renamed on the Node. 
			
			// append separator so rename works in all paths
			String parentPath = getParentPath();

			if (!parentPath.endsWith(getDevice().getSeparator())){
				parentPath = parentPath + getDevice().getSeparator();
			}

			// The cached path is rebuilt only after the device call returned without an exception,
			// so a failed rename leaves this object pointing at the old path.
			mFullPath = parentPath + newName;
			
		} catch (NodeNotResponsiveException e) {
			getDevice().setNonResponsive();
			throw new DeviceException("Error.DeviceNotResponse");
		} catch (NodeCommException e) {
			throw new DeviceException(e.getMsg());
		}
	}

    @Override
    public String toString() {
        return getDevice().getTypeName() + ":" + getFullPath();
    }

    public long getSize() throws DeviceException {
        return getAttrs().getSize();
    }

    /*
     * "/dada/data/sddfsd" as String[] { "dada", "data", "sddfsd" }
     * @see com.ti.eps.pxconnect.app.IPXFile#getHierarchy()
     */
    public String[] getHierarchy() {
        if (mFullPath.length() == 0) {
            return new String[] { "" };
        } else {
            // The leading separator is dropped before splitting: "/dada/data" gives {"dada",
            // "data"}, and the root "/" gives {""}. The separator is used as a regular expression
            // by split.
            return mFullPath.substring(1).split(mDevice.getSeparator());
        }
    }

    /**
     * Returns FileAttribute field of the File. Will query the device for the attributes if they
     * are invalid.
     * 
     * @return FileAttributes for this file (cached)
     * @throws DeviceException
     */
    private FileAttributes getAttrs() throws DeviceException {
        // Refuse to talk to a device that stopped responding.
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        }
        // An empty path gets fresh default attributes on every call and never reaches the device.
        if (getFullPath() == null || getFullPath().length() == 0) {
            // File object with null or zero length path are returned with default attributes 
        	mAttrs = new FileAttributes();
        } else {
            // For a non-empty path, attributes are fetched once and reused until doesExist()
            // clears them. The name is not filled in from this query.
            if (null == mAttrs) {
                try {
                	// Use NavNet commproxy to obtain file attributes
                	com.ti.eps.navnet.FileAttributes navNetFileAttrs = getCommProxy().getFileAttributes(
                            ((PXDevice) mDevice).getINodeID(), getFullPath());           
                    mAttrs = new FileAttributes();
	                mAttrs.setDate(navNetFileAttrs.getDate());
	                mAttrs.setIsFolder(navNetFileAttrs.isDirectory());
	                mAttrs.setSize(navNetFileAttrs.getSize());
                } catch (NodeNotResponsiveException e) {
                    getDevice().setNonResponsive();
                    throw new DeviceException("Error.DeviceNotResponse");
                } catch (NodeCommException e) {
                    // pattern used when interpreting error from commProxy
                    if (!"Error.DeviceFileNotFound".equals(e.getMessage())) {
                        throw new DeviceException(e.getMsg());
                    }
                    // A not-found result becomes DeviceFileNotFoundException, which doesExist()
                    // turns into false. Every other failure keeps its message key.
                    throw new DeviceFileNotFoundException();
                }
            }
        }
        return mAttrs;
    }

    public int compareTo(Object o) {
        if (o instanceof IPXFile) {
            IPXFile other = (IPXFile) o;
            String thisPrefix = "";
            String otherPrefix = "";

            try {
	            // If this lookup succeeds and the other one throws, only this side keeps its
	            // prefix. The prefixes group folders apart from files before the names are
	            // compared.
	            thisPrefix = isFolder() ? FOLDER_PREFIX : FILE_PREFIX;
	            otherPrefix = other.isFolder() ? FOLDER_PREFIX : FILE_PREFIX;
            } catch (DeviceException e) {
                // Sort without the folder prefix if the device can't tell.
			}

			String prepended = thisPrefix + getDisplayName();
			String otherPrepended = otherPrefix + other.getDisplayName();
			// Use a case insensitive sort of file names.
			return collator.compare(prepended.toLowerCase(), otherPrepended.toLowerCase());
        } else {
            // default behaviour
            return toString().compareTo(o.toString());
        }
    }

	public Icon getIcon() throws DeviceException {
		
		Icon result = null;
	
		if (this.isFolder()) {
			result = folderIcon;
		} else {
			result = fileIcon;
		}
		return result;
	}

	public String getTypeString() throws DeviceException{
		
		String result = "";

		if (this.isFolder()) {
			result = folderDescription;
		} else {
			result = fileDescription;
		}

		return result;
	}

    public long getModifiedDate() throws DeviceException {
        // The stored date is in seconds and is multiplied to milliseconds for Java time, so 1000
        // becomes 1000000.
        return getAttrs().getDate() * 1000L;
    }

    /*
     * Check if the full paths of two PXFile objects are the same or not. Use for checking to see if new folder(s) is
     * unique to the whole path.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Only the full path is compared, so files on different devices with the same path are
        // equal.
        if (obj instanceof PXFile && ((PXFile) obj).getFullPath().equals(this.getFullPath())) {
            return true;
        } else {
            return false;
        }
    }

    public IPXFile getParent() {
        return new PXFile(getDevice(), getParentPath());
    }
    
    public void openTIFile() {
        if (SupportedFileTypes.isDocumentFileType(getName())) {
            // Convert handheld file to PC and open file. 
            try {
                OpenProcessing.getInstance().doOpenProcessing(new IPXFile[] {this});
            } catch (Exception e) {
                // do nothing for now.  
            }
        }

    }

    /**
     * Return flag that holds the converter enable flag of the file.
     * @return true to enable converter, false to disable converter.
     */
    public boolean isConverted() {
        return mIsConverted;
    }
    
    /** This method is place holder in PXFile for conversion.
     */
    public IPXFile convert(String destFullPath) throws DeviceException{
        
        return this;
    }
    
    /** This method is place holder in PXFile for conversion.
     */
    public IPXFile convertToTempFile(String newFileExtension) throws DeviceException{
        return this;
    }
    
    public boolean isConvertibleFromSupported(){
        return false;
    }
    
    public boolean isConvertibleToSupported(){
        return false;
    }
    
    public void setIsConverted(boolean isConverted){
        // always turns the converter off.
        mIsConverted = false;
    }
    
    public IPXFile mkUniqueLessonBundle(String prefix) throws DeviceException {
        // lesson bundles are not created here.
        return null;
    }
    
    public boolean isDeleteable(){
        boolean isDeleteable = true;
        
        if (this.equals(getDevice().getRoot()) ) { 
            isDeleteable = false;
        }
        return isDeleteable;
    }
    
    /**
     * @return the root directory, as there is no separate "user data" path
     */
    public synchronized String getUserDataPath(INodeID node) throws DeviceException{
        //  no "user data" so return the root directory
        return "/";

    }
    
    /**
     * Method used to obtain the canonical path of an object.
     * @return String representing the canonical path.
     */
    public String getCanonicalPath(){
        return getFullPath();
    }

    /**
     * Opens the file. Documents are copied to a temp folder on the host and
     * opened from there; other files are opened directly.
     */
    public void open() {
        if (SupportedFileTypes.isDocumentFileType(this.getName())) {
            if(PXConnectExternalAPI.getInstance().wasInitialized()) {
                openTIFile();
            }
            else {
                try {
                    IPXFile fileArray[] = {this};                
                    resultCode = false;
                    cleanupCalled = false;
                    
                    // Each open copies the document into a newly created, uniquely numbered temp
                    // folder on the host. The copy is then opened from that folder.
                    IPXFile tempFolder = PXHost.getInstance().getTempFolder().mkUniqueChildDir("NSPIRE");
                    mFileObject = getTempFile(tempFolder, this);
                    
                    Runnable successRunnable = new Runnable() {
                        public void run() {
                            try {
                                resultCode = true;
                                // The copy is opened only if the send actually produced the file
                                // on the host.
                                if (mFileObject.exists())
                                    PlatformManagement.open(mFileObject);
                            } catch (Exception exp) {
                            }
                        }
                    };
                    
                    Runnable cleanup = new Runnable() {
                        public void run() {
                            cleanupCalled = true;
                        }
                    };
        
                    SendProcessing.getInstance().doSendProcessing(fileArray, tempFolder, null, ResourceManagement.getString("OpenFile.Progress.Title"),
                            successRunnable, cleanup, ResourceManagement.getString("OpenFile.Progress.Title"),
                            false, false, true, true);
                }
                catch (Exception e) {
                    PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getString(e.getMessage()));
                }
            }
        }
        else {
            // For non-document files, mFileObject is the File built from the constructor's path,
            // unless an earlier document open replaced it.
            PlatformManagementFactory.getInstance().open(mFileObject);
        }
    }
    
    private static File getTempFile(IPXFile tempFolder, IPXFile file) {
        return new File(tempFolder.getFullPath() + File.separator + file.getName());
    }
    
    public boolean IsSendToHandheld() {
        return false;
    }
}
