package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.fileConversion.FileConversionException;
import com.ti.et.education.commproxy.IProgressListener;

import javax.swing.Icon;

/**
 * This class provide the abstract implementation for the file system
 * represented on the Handheld or TI1x.
 * 
 */
public interface IPXFile extends Comparable
{
    // prefixes used to identify the difference between a file and a folder
    // when comparing IPXFiles
    static final String FOLDER_PREFIX = "1";
    /**
     * When prepended to a string used for comparison, "1" orders before "2", so folders sort ahead
     * of files with the same name.
     */
    static final String FILE_PREFIX = "2";
    
    /**
     * Declared without DeviceException, unlike the existence and type checks below, so callers
     * need no device error handling to read a name.
     */
    public String getName();

	public String getDisplayName();
    
	/**
	 * The install dictionary dialog shows this value, not getName(), in its name column.
	 */
	public String getRenameablePortionOfName();

    public String getExtension();
    
	/**
	 * The install dictionary code passes this path on as the file to install and checks its
	 * extension against the connected device type.
	 */
	public String getFullPath();
	
	public String getParentPath();
	public String getParentName();
    
    /**
     * Returns the device this file belongs to. The copy methods use host versus device placement
     * to decide the copy direction.
     */
    public IPXDevice getDevice();
    
    /**
     * May throw DeviceException because the answer can require a round trip to the device; a lost
     * connection surfaces here, not as false.
     */
    public boolean isFile() throws DeviceException;
    
    /**
     * Same failure rule as isFile(): the result is not simply the negation of isFile() when the
     * device cannot be reached.
     */
    public boolean isFolder() throws DeviceException;

	/**
	 * Declared without DeviceException, so it can be called while the device is unreachable.
	 */
	public boolean isBundle();
	
    /**
     * Check the existance of this file / directory.
     * 
     * @return true if this file / directory exists, false if it does not
     */
    public boolean doesExist() throws DeviceException;
    
    /**
     * Check to see if this IPXFile is writable
     * 
     * @return true if the IPXFile is writable, false otherwise
     */
    public boolean isWritable() throws DeviceException;
    
    /**
     * Check to see if this IPXFile is readable
     * 
     * @return true if the IPXFile is readable, false otherwise
     */
    public boolean isReadable() throws DeviceException;
    
    
    /**
     * 
     * @return						an array of IPXFiles of this IPXFile if this is a
     *								directory, otherwise and empty array is returned
     * @throws DeviceException		if the device connection fails or a device error occurs
     */
    public IPXFile[] listFiles() throws DeviceException;
    
	
    // This will list all files, including compound ones, as one entity with internals not displayed
	public IPXFile[] listAllFiles() throws DeviceException;
    
    /**
     * Copies the file provided by <code>source</code> to the parent folder (either host or device)
	 * represented by this IPXFile.
     *  
     * <p>Supports single files or directories to be copied.</p>
     * 
     * <p>The direction of copy is determined by the source and destination parent IPXFiles.
	 * If the source (<b>this</b>) is host and the destination (provided by <code>source</code>)
     * is device, this is a copy from host to device.  The opposite is: this is a copy
     * from device to host.</p>
     * 
     * @param source            instance of IPXFile to be copied
     * @param listener          progress listener for progress and cancel of the copy
     */
    public void copyFrom(IPXFile source, IProgressListener listener) throws DeviceException;


    /**
     * Copies the compound lesson bundle provided by <code>source</code> to the parent folder (either host or device)
     * represented by this IPXFile.
     *  
     * <p>Supports single files or directories to be copied.</p>
     * 
     * <p>The direction of copy is determined by the source and destination parent IPXFiles.
     * If the source (<b>this</b>) is host and the destination (provided by <code>source</code>)
     * is device, this is a copy from host to device.  The opposite is: this is a copy
     * from device to host.</p>
     * 
     * @param source            instance of IPXFile to be copied
     * @param newName           name of the copy
     * @param listener          progress listener for progress and cancel of the copy
     */
    public void copyFromWithNewName(IPXFile source, String newName, IProgressListener listener) throws DeviceException;


    /**
     * Get the size of the IPXFile
     * 
     * @return  the size of the IPXFile in forms of byte.
     */
    public long getSize() throws DeviceException;

    
    /**
     * Get the hierarchy of the file or directory. A hierarchy is simply the
     * delimited full path from the root.  From the following file / directory
     * structure for an example:
     * 
     * top level directory:  simple top-level
     * path to file: one/two/three/four
     *  
     * <code>
     * ./
     * ./simple top-level/
     * ./simple top-level/one/
     * ./simple top-level/one/two/
     * ./simple top-level/one/two/three/
     * ./simple top-level/one/two/three/four/
     *                                     /file.xyz
     * </code>
     * String array returned by the getHierarchy() will be:
     * <code>
     * array[0] = "one"
     * array[1] = "two"
     * array[2] = "three"
     * array[3] = "four"
     * <code>
     * 
     * @return 	String array with the delimited hierarchy path
     */   										
	public String[] getHierarchy();																			    							
    
    
    /**
     * Get the Icon image associated with the file type represented by this file.
     * 
     * @return the Image of the icon
     */
    public Icon getIcon() throws DeviceException;
    	
	/**
	 * Returns the user meaningful dynamically-generated type string corresponding to this IPXFile.
	 * 
	 * @throws DeviceException
	 */    
	public String getTypeString() throws DeviceException;    
	

    
    /**
     * Get the last modified time/date for this file
     * 
     * @return a long that contains the date/time. Suitable for passing to java.util.Date
     */
    public long getModifiedDate() throws DeviceException;

    
    /**
     * Make a directory represented by this file
     */
    public void mkDir() throws DeviceException;
    
    
    /**
     * Make a unique directory if a directory by the specified 'name' exists
     * 
     * @param name name to use as a base for determining a unqiue name
     * @return directory file reference, if created
     */
    public IPXFile mkUniqueChildDir(String name) throws DeviceException;

    /** @return a child named "prefix1 prefix2 filename", or "prefix1 (n) prefix2 filename", that does not exist yet */
    public IPXFile mkUniqueCopyFile(String prefix1, String prefix2, String filename) throws DeviceException;

    
    /**
     * Create or return to the user to select a lesson bundle. A lesson bundle
     * is a particular compound structure that consists of certain internal
     * structure requiremnents for the various lesson based applications on the handheld.
     * In the case of an already existing lesson bundle, this method creates a unique
     * one based on the name provided and returns a reference to that newly created bundle.
     * 
     * @param 	name		The name of the lesson bundle in question
     * @return 				The reference to the lesson bundle that was created
     * @throws DeviceException
     */
    public IPXFile mkUniqueLessonBundle(String name) throws DeviceException;
    
    
    /**
     * Return true if the file or folder represented by <b>this</b> is deleteable. If it is
     * deleteable then it can be deleted using the IPXFile.delete method.
     * 
     * @return true if <b>this</b> is deleteable
     */
    public boolean isDeleteable();	
    
    /**
     * Delete the item represented by <b>this</b> if it is in-fact deleteable.  If not, nothing happens.
     */
    public void delete() throws DeviceException;


    /**
     * Hard delete the item represented by <b>this</b> if it is in-fact deleteable.  If not, nothing
     * happens.  This is a special case call which removes lock files and folders from the 
     * device as well. Only use when absolutely required.
     */
    public void hardDelete() throws DeviceException;

    
    /**
     * Rename the item represented by <b>this</b> to the name provided in <b>newName</b> the given name does not specify a full path.
     * The given name should only be a name and should not contain any path information. It will be renamed to a name that has the same
     * parent or renamed in place.
     * 
     * @param newName
     * @throws DeviceException
     */
   	public void rename(String newName) throws DeviceException;

    
    /**
     * Get the parent directory of this file
     *  
     * @return	an instance of <b>IPXFile</b> representing the parent directory of this file
     */
	public IPXFile getParent();				

	/**
	 * Declared without a checked exception, so any failure has to be handled inside the
	 * implementation.
	 */
	public void openTIFile();
		
	/**
	 * Reports whether a conversion to a supported format is available. Check it before calling
	 * convert() or convertToTempFile().
	 */
	public boolean isConvertibleToSupported();
	public boolean isConvertibleFromSupported();

	public void setIsConverted(boolean isConverted);	// Mark the file as converted
	public boolean isConverted();						// Return whether or not the file is converted
	
	/**
	 * Returns the converted file as a new IPXFile; callers should use the returned object rather
	 * than this one.
	 */
	public IPXFile convert(String convertFileName) throws DeviceException;
	public IPXFile convertToTempFile(String convertFileName) throws DeviceException;
	
	/**
	 * Unlike the other file operations, this reports failure as FileConversionException rather
	 * than DeviceException.
	 */
	public void open() throws FileConversionException;
	
	public boolean IsSendToHandheld();
	public String getCanonicalPath();


}
