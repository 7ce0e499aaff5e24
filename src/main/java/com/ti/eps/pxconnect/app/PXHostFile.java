/*
 * Presents a file or folder on the host computer as an IPXFile, wrapping a java.io.File and
 * caching properties such as display name, folder flag, size, icon, type text and modified date on
 * first use. Directory listings go through listFiles, which holds a class-wide lock, runs bundle
 * extraction and nonThreadedListFiles in a CouldTakeAwhile task, and hands back a copy of a shared
 * static result. Copies into this folder dispatch on the source: host files are copied locally,
 * handheld files are fetched through the NavNetCommProxy. Renaming, unique folder and bundle
 * creation, deletion, conversion through IFileConversionAPI and opening all act directly on the
 * wrapped File.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.fileConversion.FileConversionException;
import com.ti.eps.pxconnect.fileConversion.IFileConversionAPI;
import com.ti.eps.pxconnect.gui.deviceExplorer.PinyinCollator;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FileCopy;
import com.ti.eps.util.FilePathValidator;
import com.ti.eps.util.FileUtility;
import com.ti.eps.util.NavFileSystemView;
import com.ti.eps.util.ShortcutDirectory;
import com.ti.eps.util.ShortcutParser;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.implementation.LessonBundlePXHostFile;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.filechooser.FileSystemView;

public class PXHostFile implements IPXFile {
    private static final Logger LOG = Logger.getLogger(PXHostFile.class
            .getName());

    /**
     * Folders whose name ends with this (case-insensitive) are treated as lesson bundles rather
     * than plain folders.
     */
    public static final String BUNDLE_EXTENSION = ".tilb";
    public static final String PUBLISHER_EXTENSION = ".tnsp";

    /**
     * Icons are loaded once when the class initialises; getIcon picks one from them by extension.
     */
    private static final ImageIcon CAS_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.casOS.icon"));
    private static final ImageIcon NONCAS_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.nonCasOS.icon"));
    private static final ImageIcon CASCOLOR_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.casColorOS.icon"));
    private static final ImageIcon NONCASCOLOR_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.nonCasColorOS.icon"));
    private static final ImageIcon CM_NONCAS_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.cmNonCasColorOS.icon"));
    private static final ImageIcon CM_CASCOLOR_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.cmCasColorOS.icon"));
    private static final ImageIcon LAB_CRADLE_OS_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("InstallOS.labCradleOS.icon"));
    private static final ImageIcon LB_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("LessonBundle.Icon"));
    private static final ImageIcon DOCUMENT_FILE_TYPE_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("DocumentFileType.Icon"));
    private static final ImageIcon PUBLISHER_ICON = UIUtilities.createImageIcon(ResourceManagement.getString("PublisherDocument.Icon"));

    private String mFullPath = "";
    private IPXDevice mDevice = null;
    /**
     * -1 means the size has not been read yet; getSize fills it on first use for non-bundles.
     */
    private long mSize = -1;
    private javax.swing.Icon mIcon = null;
    private String mTypeDescription = null;
    private String mDisplayName = null;
    /**
     * Three-state cache: -1 not checked yet, 1 directory, 0 not a directory.
     */
    private byte mIsFolder = -1;
    /**
     * Stays -1 for drive roots; see getModifiedDate.
     */
    private long mModifiedDate = -1;

    /**
     * Shared by every instance for display names, type descriptions and directory listings.
     */
    static NavFileSystemView fileSystemView = new NavFileSystemView();

    /**
     * Usually the File passed in, but a ShortcutDirectory when the File is a .lnk pointing to a
     * directory.
     */
    private java.io.File mFileObject = null;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean         mIsConverted   = false;
    
    /**
     * For a directory shortcut, mFullPath becomes the shortcut target while mFileObject wraps the
     * .lnk, so later listing uses the target path.
     */
    public PXHostFile(java.io.File fileObj) {
        mFullPath = fileObj.getAbsolutePath();
        mFileObject = fileObj;
        if (mFullPath.endsWith(".lnk")) {
            // shortcuts to directories are followed to their target
            ShortcutParser shortcut = new ShortcutParser(fileObj);
            if (shortcut.isLink() && shortcut.isDirectory()) {
                mFileObject = new ShortcutDirectory(fileObj.getAbsolutePath());
                mFullPath = shortcut.getFullPath();
                // A target of "\\" is not followed; the object falls back to describing the .lnk
                // file itself.
                if (mFullPath.equals("\\")) {
                    mFileObject = fileObj;
                    mFullPath = fileObj.getAbsolutePath();
                }
            }
        }

        mDevice = PXHost.getInstance();
    }

    public PXHostFile(String path) {
        this(new java.io.File(path));
    }

    public boolean doesExist() {
        return mFileObject.exists();
    }

    public IPXDevice getDevice() {
        return mDevice;
    }

    /**
     * Takes the text from the last dot of the name, e.g. "quiz.tns" gives ".tns"; a leading dot as
     * in ".hidden" gives "" because dotIndex is 0.
     */
    public String getExtension() {
        String name = getName();
        String ext = "";
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex > 0 && dotIndex < name.length()) {
            ext = name.substring(dotIndex);
        }
        return ext;
    }

    public String getFullPath() {
        return mFullPath;
    }

    public String getName() {
        return mFileObject.getName();
    }

    /**
     * The result is cached; a failed lookup on a missing file leaves it null, so the next call
     * tries again.
     */
    public String getDisplayName() {
        if (null == mDisplayName) {
            try {
                    mDisplayName = fileSystemView
                            .getSystemDisplayName(mFileObject);
                    // Bundles show without their extension, e.g. "Unit1.tilb" displays as "Unit1".
                    if (isBundle()) {
                        mDisplayName = mDisplayName.substring(0, mDisplayName
                                .lastIndexOf("."));
                    }
            } catch (NullPointerException npe) {
                // if we run into snafus while getting directory name, just get
                // non-localized name
                if (mFileObject.exists()) {
                    mDisplayName = mFileObject.getName();
                }
            }
        }
        return mDisplayName;
    }

    /**
     * Plain folders keep their whole display name; files lose the text from their last dot on,
     * e.g. "quiz.tns" gives "quiz", so rename can add the extension back.
     */
    public String getRenameablePortionOfName() {
        String fileName = getDisplayName();
        if (isFolder() && !isBundle()) {
            return fileName;
        }

        // this gets name minus extension
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            fileName = fileName.substring(0, dotIndex);
        }
        return fileName;
    }

    public boolean isFile() {
        return !isFolder();
    }

    public boolean isFolder() {
        if (mIsFolder == -1) {
            mIsFolder = mFileObject.isDirectory() ? (byte) 1 : (byte) 0;
        }
        return mIsFolder == 1;
    }

    /**
     * Requires the object to be a directory as well as carry the bundle extension, so a plain file
     * named "x.tilb" is not a bundle.
     */
    public boolean isBundle() {
        return isFolder() && determineIfFolderIsBundle();
    }

    public boolean isPublisher() {
        return mFileObject.getName().toLowerCase().endsWith(
                PXHostFile.PUBLISHER_EXTENSION);
    }

    private boolean determineIfFolderIsBundle() {
        return mFileObject.getName().toLowerCase().endsWith(BUNDLE_EXTENSION);
    }

    public boolean isReadable() {
        return mFileObject.canRead();
    }

    public boolean isWritable() {
        return mFileObject.canWrite();
    }

    /**
     * Blocks the calling thread; listFiles wraps it with bundle extraction and a shared lock. A
     * missing folder yields an empty array, while a failure inside getFiles is logged and becomes
     * DeviceFileNotFoundException.
     */
    public IPXFile[] nonThreadedListFiles(boolean filterOutFilesNotSendableToHH)
            throws DeviceException {
        // A directory shortcut is listed through its target path rather than through the .lnk
        // wrapper.
        java.io.File fileObj = mFileObject instanceof ShortcutDirectory ? new java.io.File(
                mFullPath)
                : mFileObject;
        List<IPXFile> pxFiles = new ArrayList<IPXFile>();
        if (null != fileObj && fileObj.exists()) {
            java.io.File files[] = null;
            try {
                    files = fileSystemView.getFiles(fileObj, true);
            } catch (Throwable t) {
                LOG.log(Level.SEVERE,
                        "Exception occured during PXHostFile.listFiles(): " + t, t);
                throw new DeviceFileNotFoundException(
                        "Error.CantAccessHostFolder");
            }
            java.io.File newallFiles[] = null;
            // On a Mac, listing the host root also shows every entry of /Volumes so mounted disks
            // can be reached.
            if (PlatformManagement.isMac()
                    && this.getDevice().getRoot() == this) {
                newallFiles = fileSystemView.getFiles(new java.io.File(
                        "/Volumes"), true);
            }
            if (null != files) {
                for (int ii = 0; ii < files.length; ii++) {
                    // With filtering off every entry passes here; with it on, only folders,
                    // supported documents and OS files pass.
                    if (!filterOutFilesNotSendableToHH || isValidPXConnectFile(files[ii])) {
                        pxFiles.add(new PXHostFile(files[ii]));
                    // publisher files are shown as well
                    } else if ((!filterOutFilesNotSendableToHH || files[ii]
                            .getName().toLowerCase().trim().endsWith(
                                    PXHostFile.PUBLISHER_EXTENSION))) {
                        pxFiles.add(new PXHostFile(files[ii]));
                    }
                }
                
                if (newallFiles != null)
                    for (int i = 0; i < newallFiles.length; i++) {
                        pxFiles.add(new PXHostFile(newallFiles[i]));
                    }
            }
        }
        return pxFiles.toArray(new IPXFile[0]);
    }

    /**
     * Checks if the specified file is a file that can be sent to a handheld
     * using PXConnect. @param file The file to test @return true if the file is
     * a directory, a supported document file type or an OS file, otherwise false
     */
    protected boolean isValidPXConnectFile(java.io.File file) {
        // An entry is accepted if any one of three tests holds: it is a directory, a supported
        // document type or an OS file type.
        if (file.isDirectory() == false
                && SupportedFileTypes.isDocumentFileTypeSupported(file
                        .toString()) == false
                && SupportedFileTypes.isOSType(file.toString()) == false)
{
            return false;
        }
        return true;
    }

    /**
     * Results handed from the listing task back to listFiles; they are static, so every instance
     * shares them and the class lock guards them.
     */
    private static IPXFile[] currentDirListing = null;
    private static DeviceException currentDirListingException = null;

    private IPXFile[] listFiles(final boolean filterOutFilesNotSendableToHH)
            throws DeviceException {
        // Locking on the class keeps two listings from overwriting each other's static result
        // fields.
        synchronized (getClass()) {
            // Both fields are cleared first so a result or error from an earlier listing is never
            // returned for this one.
            currentDirListing = null;
            currentDirListingException = null;
            CouldTakeAwhile couldTakeAwhile = new CouldTakeAwhile(new Runnable() {
                public void run() {
                    try {
                        // Lesson bundles inside a plain folder are extracted before listing; an
                        // IOException there is only logged and the listing still proceeds.
                        if (isFolder() && (!isBundle())) {
                            // this can be very slow
                            try {
                                LessonBundleAPI.extractLessonBundlesFromFolder(getFullPath());
                            } catch (IOException ex) {
                                LOG.log(Level.SEVERE,
                                        ex.getMessage(), ex);
                            }
                        }
                        currentDirListing = nonThreadedListFiles(filterOutFilesNotSendableToHH);
                    } catch (DeviceException e) {
                        currentDirListingException = e;
                    }
                }
            });
            couldTakeAwhile.start();

            if (currentDirListingException != null) {
                throw currentDirListingException;
            }
            // A clone is returned so callers cannot change the array held in the shared static
            // field.
            return currentDirListing.clone();
        } 
    }

    public IPXFile[] listFiles() throws DeviceException {
        // TIP: Use listAllFiles for listing files that have already been
        // filtered
        return listFiles(true);
    }

    public IPXFile[] listAllFiles() throws DeviceException {
        return listFiles(false); // don't filter out non-TI files when we're
                                 // already displaying a
        // filtered directory listing.
    }

    public String toString() {
        return getDevice().getTypeName() + ":" + getFullPath();
    }

    /**
     * Bundle sizes are computed by LessonBundlePXHostFile on every call; file sizes are read once
     * and cached.
     */
    public long getSize() {
        if (isBundle()) {
            return new LessonBundlePXHostFile(mFileObject).getSize();
        }

        if (mSize == -1) {
            mSize = mFileObject.length();
        }

        return mSize;
    }

    /**
     * The separator is escaped for String.split's regex, e.g. "\\" becomes the pattern "\\\\",
     * which matches one backslash.
     */
    public String[] getHierarchy() {
        return mFullPath.split("\\" + mDevice.getSeparator());
    }

    /**
     * Chinese, Simplified Chinese and Traditional Chinese locales, as reported by a new JTable,
     * sort by pinyin; any other locale uses the default locale's collator.
     */
    private static Collator getCollator() {
        JTable dummyTable = new JTable();
        if (dummyTable.getLocale().equals(Locale.CHINESE)
                || dummyTable.getLocale().equals(Locale.SIMPLIFIED_CHINESE)
                || dummyTable.getLocale().equals(Locale.TRADITIONAL_CHINESE)) {
            return PinyinCollator.getPinyinCollator();
        } else {
            return Collator.getInstance(Locale.getDefault());
        }
    }

    /**
     * Built once when the class loads, so a later change of locale does not affect sorting.
     */
    private static final Collator collator = getCollator();

    /**
     * Prefixing each name with FOLDER_PREFIX or FILE_PREFIX keeps plain folders and files (bundles
     * count as files) in separate groups, then names are compared lower-cased with the collator.
     * Objects that are not IPXFile are compared by toString.
     */
    public int compareTo(Object o) {
        if (o instanceof IPXFile) {
            IPXFile f = (IPXFile) o;

            String thisPrefix = "";
            String fPrefix = "";
            try {
                // If the other file throws while being classified, the prefixes stay empty and
                // only the names decide the order.
                thisPrefix = (isFolder() && !isBundle()) ? FOLDER_PREFIX : FILE_PREFIX;
                fPrefix = (f.isFolder() && !f.isBundle()) ? FOLDER_PREFIX : FILE_PREFIX;
            } catch (DeviceException ex) {
                // not important
            }

            String prepended = thisPrefix + getDisplayName();
            String otherPrepended = fPrefix + f.getDisplayName();

            return collator.compare(prepended.toLowerCase(), otherPrepended
                    .toLowerCase());
        } else {
            return toString().compareTo(o.toString());
        }
    }

    /**
     * Cached after the first call. OS image extensions are tested before document types, the
     * publisher extension after them, and anything unmatched gets the platform's system icon.
     */
    public javax.swing.Icon getIcon() {
        if (null == mIcon) {
            if (isBundle()) {
                mIcon = LB_ICON;
            } else {
                // The dot is prepended so the result can be compared with literals such as ".tnc",
                // case-insensitively.
                String fileExtension = "." + FileUtility.getExtension(mFileObject);
                if (mFileObject != null && fileExtension != null) {
                    if (fileExtension.equalsIgnoreCase(".tnc")) {
                        mIcon = CAS_OS_ICON;
                    } else if (fileExtension.equalsIgnoreCase(".tno")) {
                        mIcon = NONCAS_OS_ICON;
                    } else if (fileExtension.equalsIgnoreCase(".tcc")) {
                        mIcon = CASCOLOR_OS_ICON;
                    } else if (fileExtension.equalsIgnoreCase(".tco")) {
                        mIcon = NONCASCOLOR_OS_ICON;
                    } else if (fileExtension.equalsIgnoreCase(".tmc")) {
                        mIcon = CM_CASCOLOR_OS_ICON;
                    } else if (fileExtension.equalsIgnoreCase(".tmo")) {
                        mIcon = CM_NONCAS_OS_ICON;
                    } else if (fileExtension.equalsIgnoreCase(".tlo")) {
                        mIcon = LAB_CRADLE_OS_ICON;
                    }else if (SupportedFileTypes.isDocumentFileType(mFileObject
                            .getName())) {
                        mIcon = DOCUMENT_FILE_TYPE_ICON;
                    }else if (fileExtension.equalsIgnoreCase(".tnsp")) {
                    mIcon = PUBLISHER_ICON;                		
                    }else {
                        mIcon = FileSystemView.getFileSystemView().getSystemIcon(mFileObject);
                    }
                
                }
            }
        }
        return mIcon;
    }

    /**
     * Tries "prefix1 prefix2 filename" first, then "prefix1 (2) prefix2 filename", "prefix1 (3)
     * ...", up to number 998; e.g. with prefixes A and B and "x.tns" the second try is "A (2) B
     * x.tns". Nothing is created on disk, and null is returned when every name is taken.
     */
    public PXHostFile mkUniqueCopyFile(String prefix1, String prefix2,
            String filename) throws DeviceException {
        PXHostFile file = null;
        int num = 1;

        while ((null == file) && (num < 999)) {
            if (num == 1) {
                file = new PXHostFile(mDevice.makeFullPath(getFullPath(),
                        (prefix1 + " " + prefix2 + " " + filename)));
            } else {
                file = new PXHostFile(mDevice.makeFullPath(getFullPath(),
                        (prefix1 + " (" + num + ") " + prefix2 + " " + filename)));
            }
            if (file.doesExist()) {
                num++;
                file = null;
            }
        }

        return file;
    }

    /**
     * Copy the file to this directory but with the new name
     * 
     * @param srcFile
     *            the file to copy
     * @param newFileName
     *            the new file name
     * @param status
     *            the progress listener
     * @throws DeviceException
     */
    public void copyFromWithNewName(IPXFile srcFile, String newFileName,
            IProgressListener status) throws DeviceException {
        String destFullPath = getDevice().makeFullPath(getFullPath(),
                newFileName);
        copy(srcFile, destFullPath, status);

    }

    /**
     * @throws DeviceFileXferException
     */
    public void copyFrom(IPXFile srcFile, IProgressListener status)
            throws DeviceException {
        String destFullPath = getDevice().makeFullPath(getFullPath(),
                srcFile.getName());
        copy(srcFile, destFullPath, status);
    }

    /**
     * Errors are reported in two ways: some through status.setError, others as a thrown
     * DeviceException, so callers must watch both.
     */
    private void copy(IPXFile srcFile, String destFullPath,
            IProgressListener status) throws DeviceException {
        NavNetCommProxy connectAPI = PXConnectApp.getInstance().getCommProxy();
        // An existing destination that is not a folder is refused; a destination that does not
        // exist yet is let through.
        if (doesExist() && !isFolder()) {
            status.setError("InternalError.MustCopyToFolder");
        } else if (srcFile instanceof PXHostFile) {
            PXHostFile srcHostFile = (PXHostFile) srcFile;
            // The destination File is taken from the device's own lookup of the path built by the
            // caller.
            PXHostFile destHostFile = (PXHostFile) (getDevice().getFile(destFullPath));

            // this check prevents overwriting files with same name already in
            // folder (a copy under a new name keeps that name)
            if (srcFile.getParentPath().equals(this.getFullPath())
                    && destHostFile.getName().equals(srcFile.getName())) {
                destHostFile = mkUniqueCopyFile(ResourceManagement.getRes()
                        .getString("DuplicateFileName.Prefix1"),ResourceManagement.getRes()
                                .getString("DuplicateFileName.Prefix2"), srcFile.getName());
            }            

            try {
                FileCopy.copy(srcHostFile.mFileObject, destHostFile.mFileObject);
                // Host-to-host copies report no progress while copying, only 100% at the end.
                status.setProgressPercentage(100);
            } catch (IOException ex) {
                status.setError("Error.DeviceFileXfer.HostIOFailed");
            }
        } else if (srcFile.isFolder()) {
            status.setError("InternalError.CantSendFolder");
        } else if (srcFile.getDevice() instanceof PXDevice) {
            // A device already marked non-responsive is refused before any transfer is tried.
            if (srcFile.getDevice().isNonResponsive()) {
                throw new DeviceNotConnectedException();
            } else {
                try {
                    // The handheld file name is checked against reserved host names before
                    // fetching.
                    if (isInvalidFileNameOnHost(srcFile.getName())) {
                        throw new DeviceFileXferException("Error.InvalidFileName");
                    } else {
                        connectAPI.getFile(((PXDevice) srcFile.getDevice()).getINodeID(),
                                srcFile.getFullPath(), destFullPath, status);
                    }

                } catch (NodeNotResponsiveException ex) {
                    // The device is marked non-responsive so that later copies from it fail
                    // quickly at the check above.
                    srcFile.getDevice().setNonResponsive();
                    throw new DeviceException("Error.DeviceNotResponse");
                } catch (NodeCommException ex) {
                    // Map the exception specific exception to generic
                    // deviceException
                    throw new DeviceException(ex.getMsg());
                }
            }

        } else {
            status.setError("Error.BadSendDestination");
        }
    }

    /**
     * Windows reserved device names, compared case-insensitively and without extension.
     */
    private static String invalidNames[] = {"lpt1",
            "lpt2",
            "lpt3",
            "lpt4",
            "lpt5",
            "lpt6",
            "lpt7",
            "lpt8",
            "lpt9",
            "com1",
            "com2",
            "com3",
            "com4",
            "com5",
            "com6",
            "com7",
            "com8",
            "com9" };

    /**
     * Always false on a Mac. Otherwise the extension is stripped first, e.g. "COM3.tns" becomes
     * "COM3", which matches "com3" and gives true; "com10" matches nothing and gives false.
     */
    private boolean isInvalidFileNameOnHost(String a_fileName) {
        if (PlatformManagement.isMac()) { //in Mac OS all above file names are valid
            return false;
        }
        // Strip the extension, if any
        int dotIndex = a_fileName.lastIndexOf('.');
        if (dotIndex > 0 && dotIndex < a_fileName.length()) {
            a_fileName = a_fileName.substring(0, dotIndex);
        }

        // Check if name is not allowed
        for (int index = 0; index < invalidNames.length; index++) {
            if (a_fileName.equalsIgnoreCase(invalidNames[index])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates only this one folder, so the parent must already exist; it also fails if the folder
     * is already there.
     */
    public void mkDir() throws DeviceException {
        boolean success = mFileObject.mkdir();
        if (!success) {
            throw new MkDirException();
        }
    }

    /**
     * Tries prefix followed by 1, 2, ... up to 998 with no space, creates the first unused one,
     * and throws MkDirException if all are taken.
     */
    public IPXFile mkUniqueChildDir(String prefix) throws DeviceException {
        PXHostFile file = null;
        int num = 1;

        while ((null == file) && (num < 999)) {
            file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix
                    + num));
            if (file.doesExist()) {
                num++;
                file = null;
            }
        }

        if (null == file) {
            throw new MkDirException();
        } else {
            file.mkDir();
        }

        return file;
    }

    /**
     * Same search as mkUniqueChildDir, but each candidate name ends with the bundle extension, so
     * the new folder counts as a bundle.
     */
    public IPXFile mkUniqueLessonBundle(String prefix) throws DeviceException {
        PXHostFile file = null;
        int num = 1;

        while ((null == file) && (num < 999)) {
            file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix
                    + num + BUNDLE_EXTENSION));
            if (file.doesExist()) {
                num++;
                file = null;
            }
        }

        if (null == file) {
            throw new MkDirException();
        } else {
            file.mkDir();
        }

        return file;
    }

    /**
     * Sends the file to the platform's recycle bin; hardDelete removes it outright.
     */
    public void delete() throws DeviceException {
        boolean success = PlatformManagement.send2RecycleBin(mFileObject);
        if (!success) {
            throw new DeleteFileException();
        }
    }

    public void hardDelete() throws DeviceException {
        boolean success = mFileObject.delete();
        if (!success) {
            throw new DeleteFileException();
        }
    }

    /**
     * Files and bundles keep their current extension, e.g. renaming "quiz.tns" to "test" gives
     * "test.tns"; plain folders take the new name unchanged. A blank name does nothing, while a
     * name with a separator, a rename of the device root, too long a path or an existing target
     * throws RenameFileException.
     */
    public void rename(String newNameMinusExtension)
            throws DeviceException {
        if (newNameMinusExtension.trim().length() == 0) {
            return;
        }

        if (newNameMinusExtension.indexOf(File.separatorChar) == -1
                && newNameMinusExtension.indexOf("/") == -1) {
            if (getDevice().getRoot().equals(this)) {
                throw new RenameFileException();
            }

            String newName = isFile() || isBundle() ? newNameMinusExtension
                    + getExtension() : newNameMinusExtension;
            LOG.log(Level.FINER, this.getExtension());
            String newPath =
                getParentPath() + getDevice().getSeparator() + newName;
            File newFile = new File(newPath);
            FilePathValidator pathValidator = 
                new FilePathValidator(newFile);

            if (!pathValidator.isPathLengthValid()) {
                throw new RenameFileException(
                        "Error.RenameFailedOnHost");
            }

            // Renaming to the same name leaves the file untouched and raises no error.
            if (!newPath.equals(getFullPath())) {

                // log host rename before going there
                LOG.log(Level.FINER, "host file rename: " + newPath);

                // an already existing file is never replaced
                if (newFile.exists()) {
                    throw new RenameFileException(
                            "Error.RenameFailedOnHost");
                } else {
                    boolean success = mFileObject.renameTo(newFile);
                    if (!success) {
                        throw new RenameFileException(
                            "Error.RenameFailedOnHost");
                    } else {
                        // After success the cached path and File follow the new name, and the
                        // display name is cleared so it is worked out again.
                        mFullPath = newPath;
                        mDisplayName = null;
                        mFileObject = newFile;
                    }
                }
            }
        } else {
            throw new RenameFileException("Error.RenameFailedOnHost");
        }
    }

    public String getTypeString() {
        if (null == mTypeDescription) {
            mTypeDescription = fileSystemView
                    .getSystemTypeDescription(mFileObject);
        }
        return mTypeDescription;
    }

    /**
     * Paths ending in ":\\" such as "C:\\" are never queried and return -1; other paths are
     * queried again while their stored value is still -1.
     */
    public long getModifiedDate() {
        if (-1 == mModifiedDate) {
            if (!mFullPath.endsWith(":\\")) {
                mModifiedDate = mFileObject.lastModified();
            }
        }

        return mModifiedDate;
    }

    public String getParentPath() {
        return mFileObject.getParent();
    }

    public String getParentName() {
        return ((mFileObject.getParentFile()).getName());
    }

    /**
     * Two objects are equal when their full paths match exactly as strings, case included.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PXHostFile
                && ((PXHostFile) obj).getFullPath().equals(getFullPath())) {
            return true;
        }
        return false;
    }

    public IPXFile getParent() {
        return null != mFileObject.getParentFile()?new PXHostFile(mFileObject.getParentFile()):null;
    }

    /**
     * Only supported document types are opened; any failure from the platform open is ignored.
     */
    public void openTIFile() {

        if (SupportedFileTypes.isDocumentFileType(getName())) {

            try {
                PlatformManagement.open(this.mFileObject);
            } catch (Exception ex) {
                // not important - fail silently
            }
        }
    }
    
    public boolean isConverted() {

        return mIsConverted;
    }
    
    public void setIsConverted(boolean isConverted) {

        mIsConverted = isConverted;
    }
    
    /**
     * The destination object is created before conversion, and the conversion API writes the
     * converted content to it.
     */
    public IPXFile convert(String destFullPath)   throws DeviceException {
        IFileConversionAPI fileConversionAPI = PXConnectApp.getInstance().getFileConversionAPI();
        PXHostFile convertedFile = new PXHostFile(destFullPath);
        fileConversionAPI.convert(this, convertedFile);
        return convertedFile;
    }

    public boolean isConvertibleFromSupported(){
        IFileConversionAPI fileConversionAPI = PXConnectApp.getInstance().getFileConversionAPI();
        return fileConversionAPI.isConvertibleFromSupported(this);
    }

    public boolean isConvertibleToSupported(){
        IFileConversionAPI fileConversionAPI = PXConnectApp.getInstance().getFileConversionAPI();
        return fileConversionAPI.isConvertibleToSupported(this);
    }
    
    /**
     * The temp name is the renameable name plus the new extension, e.g. "quiz" with ".tns" gives
     * the temp folder, separator and "quiz.tns". The result is marked for deletion at JVM exit
     * only if it exists after conversion.
     */
    public IPXFile convertToTempFile(String newFileExtension) throws DeviceException {
        IPXDevice host = PXConnectApp.getInstance().hostAsDevice();
        String fullTempPath =
            host.getTempFolder().getFullPath() +
            host.getSeparator() +
            getRenameablePortionOfName() +
            newFileExtension;
        IPXFile convertedFile = convert(fullTempPath);
        if (null != convertedFile && convertedFile.doesExist()) {
            new File(convertedFile.getFullPath()).deleteOnExit();
        }
        return convertedFile;
    }

    /**
     * Bundles may always be deleted, plain folders never, files only when they are supported
     * documents or carry the publisher extension (compared case-insensitively).
     */
    public boolean isDeleteable() {
        if (isBundle()) {
            // always allow deletion of bundles
            return true;
        } else if (isFolder()) {
            return false;
        } else if ((SupportedFileTypes.isDocumentFileType(getName())) || (this.getExtension().toUpperCase().equals(PUBLISHER_EXTENSION.toUpperCase()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Choices are tried in order: external open processing when that API is initialised and the
     * file can be opened or converted; conversion to a temporary ".tns" then opening that; opening
     * supported documents; otherwise the platform's default open. A missing convertible file does
     * nothing, and any failure during conversion or opening becomes FileConversionException.
     */
    public void open() throws FileConversionException {
        if (PXConnectExternalAPI.getInstance().wasInitialized() &&
                ( isOpenable() || this.isConvertibleToSupported() ) ) {
            OpenProcessing.getInstance().doOpenProcessing( new IPXFile[] { this } );
        } else if (this.isConvertibleToSupported() ) {
            if (doesExist()) {
                try {
                    IPXFile tempFile = convertToTempFile(".tns");
                    tempFile.open();
                } catch (Exception ex) {
                    throw new FileConversionException();
                }
            }
        } else if (SupportedFileTypes.isDocumentFileType( getName() ) ) {
            openTIFile();
        } else {
            PlatformManagementFactory.getInstance().open(mFileObject);
        }
    }

    public boolean isOpenable() {
        if ((SupportedFileTypes.isDocumentFileType(getName())) || (this.getExtension().toUpperCase().equals(PUBLISHER_EXTENSION.toUpperCase()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for supported documents, bundles, any folder, or files the conversion API can convert.
     */
    public boolean IsSendToHandheld(){
        if ((SupportedFileTypes.isDocumentFileType(getName())) || (this.isBundle()) || (this.isFolder())|| (this.isConvertibleToSupported())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Falls back to the stored full path when the canonical path cannot be read because of an I/O
     * or security error.
     */
    public String getCanonicalPath(){
        String path;

        try{
            path = this.mFileObject.getCanonicalPath();
        }
        catch(IOException e){
        	path = this.mFullPath;
        }
        catch(SecurityException e){
        	path = this.mFullPath;
        }
        
        return path;
	}
    
}
