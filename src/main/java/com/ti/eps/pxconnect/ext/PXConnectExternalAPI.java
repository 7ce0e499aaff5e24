/*
 * A single shared instance lets a host application embed the handheld-connectivity views and
 * actions. `init` runs once: it stores the host frame, paths and saveable factory, wires the
 * prompt, platform, file-conversion and comm-proxy services into `PXConnectApp`, and connects the
 * dummy non-responsive device. It then listens for the network interface, which later swaps in the
 * NavNet proxy or falls back with an error message. The device explorer, both file browsers and
 * the actions are built lazily on first request and reused afterwards. Save-as connects the dummy
 * device while its dialog is shown and reconnects the earlier device afterwards, and the
 * transferable helpers turn drag data into `IPXFile` arrays for checking and opening.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.ext.gui.OpenProcessing;
import com.ti.eps.pxconnect.ext.gui.SaveProcessing;
import com.ti.eps.pxconnect.ext.gui.SaveToHandheldDialog;
import com.ti.eps.pxconnect.fileConversion.FileConversionAPI;
import com.ti.eps.pxconnect.fileConversion.FileConversionException;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceFileList;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileBrowser;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CopyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DeleteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PasteAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetInitException;
import com.ti.et.navnetcommproxy.NavNetInitExceptionCause;
import com.ti.et.navnetcommproxy.NullNavNetCommProxy;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Holds values and factories returned to the client applications.
 */
public class PXConnectExternalAPI implements IPXConnectExternalAPI, NspireNetworkInterfaceAvailabilityListener {
    /**
     * Public and static so the static `extractFilesFromTransferable` and other classes in the
     * package can log through the same logger.
     */
    public static final Logger  LOG              = Logger.getLogger(PXConnectExternalAPI.class.getName());
    /**
     * Created on the first `getInstance` call; because that method is synchronized, concurrent
     * first calls still produce a single instance.
     */
    private static IPXConnectExternalAPI sAPI = null;

    /**
     * Built by `getDeviceExplorerInstance` on first use; the file browsers and the copy, paste,
     * delete and install-OS actions are all taken from it.
     */
    private DeviceExplorer              deviceExplorer       = null;
    private SelectHandheldAction        selectHandheldAction = null;
    private SaveAsToHandheldAction      saveAsToHandheldAction = null;

    private JFrame                      mainFrame           = null;
    private SaveableFactory             saveableFactory     = null;
    private File                        appDataPath         = null;
    private File                        converterLibsPath   = null;
    /**
     * Both wrappers stay null until `setupFileBrowsers` runs, so the refresh helpers check for
     * null before touching them.
     */
    private FileBrowser2                computerFileBrowser2= null;
    private FileBrowser2                handheldFileBrowser2= null;
    /**
     * Starts false; `allowDeviceUpgradeChecks` sets it to true, and nothing in this class sets it
     * back.
     */
    private boolean                     areDeviceUpgradeChecksAllowed = false;
    private File                        logFolder           = null;
    /**
     * Read when the device explorer is first constructed, so changing it after that has no effect
     * on the explorer already built.
     */
    private boolean                     handheldSpecificsAllow;

    /**
     * Optional; while it is null, `isDocumentOpen` reports every file as not open.
     */
    private INspireDocumentHelper nspireDocumentHelper = null;

    public static synchronized IPXConnectExternalAPI getInstance() {
        if (null == sAPI) {
            sAPI = new PXConnectExternalAPI();
        }
        return sAPI;
    }

    /**
     * Expected to be called before the getters that build views and actions, since those read the
     * frame and factory stored here.
     */
    public synchronized void init(JFrame mainFrame,
                                  String appTitle,
                                  File appDataPath,
                                  File converterLibsPath,
                                  SaveableFactory saveableFactory,
                                  File logsFolder,
                                  boolean handheldSpecificsAllow) {

        // A non-null `mainFrame` is the "initialized" marker that `wasInitialized` also checks, so
        // a second call changes nothing; if the first call passed a null frame, a later call runs
        // the full setup again.
        if (this.mainFrame != null) {
            return;
        }


        // Fields are stored before any service setup, because the actions created at the end of
        // this method read `mainFrame` and `saveableFactory`.
        this.mainFrame = mainFrame;
        this.saveableFactory = saveableFactory;
        this.appDataPath = appDataPath;
        this.converterLibsPath = converterLibsPath;
        this.logFolder = logsFolder;
        this.handheldSpecificsAllow = handheldSpecificsAllow;

        // Init relevant services:
        // init the Main Frame
        MainFrame.setAlternativeFrame(new AlternativeMainFrame(mainFrame),
                                      mainFrame);

        // init the User Info and Prompt functionality.

        PXConnectApp.getInstance().setUserInfoAndPrompt(new ConfigurableUserInfoAndPrompt(mainFrame,
                                                                                          appTitle));

        // init the Platform Management with the App Data path.

        PlatformManagement.setPlatformManagementHelper(new ConfigurablePlatformManagementHelper(appDataPath));

        // init the File Conversion API:

        PXConnectApp.getInstance().setFileConversionAPI(FileConversionAPI.getInstance(converterLibsPath));


        // init the NavNet CommProxy
        PXConnectApp.getInstance().setCommProxy(NullNavNetCommProxy.getInstance());


        // Set the dummy non-responsive device
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());

        // switch to the TI-Nspire proxy once the connectivity library has it
        CommProxyMux.getInstance().addNspireNetworkInterfaceAvailabilityListener(this);

        // init the actions
        getSelectHandheldAction();
        // Both action getters are called only to create the shared instances now, using the frame
        // and factory just stored; the save-as action starts out disabled.
        getSaveAsToHandheldAction();

    }

    @Override
    public void nspireNetworkInterfaceAvailable(ICommProxy availableInstance) {
        // The first supported node code that belongs to a TI-Nspire type switches to the NavNet
        // proxy; if no code matches, the null proxy set in `init` stays in place.
        final byte[] supportedNodesCodes = availableInstance.getSupportedNodesTypeCodes();
        for(byte code : supportedNodesCodes){
            // TI-Nspire node type codes
            if( code == DeviceInfo.UNIT_NSPIRE ||
                code == DeviceInfo.UNIT_NSPIRE_CAS ||
                code == DeviceInfo.UNIT_NSPIRE_COLOR ||
                code == DeviceInfo.UNIT_NSPIRE_CAS_COLOR ||
                code == DeviceInfo.UNIT_NSPIRE_CM ||
                code == DeviceInfo.UNIT_NSPIRE_CAS_CM ||
                code == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE) {
                
        		// The proxy is swapped on the listener's calling thread, while only the browser
        		// refresh is deferred to the Swing event thread.
        		PXConnectApp.getInstance().setCommProxy(NavNetCommProxy.getInstance());

                // Force Handheld File Browser in Refresh:
                SwingUtilities.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        // Refresh the handheld file browser:
                        if (handheldFileBrowser2 != null) {
                            // The handheld browser is null if no client has requested it yet, in
                            // which case there is nothing to refresh.
                            handheldFileBrowser2.refresh();
                        }
                    }
                });
                // Stops after the first match, so the proxy is set and a refresh is queued at most
                // once per notification.
                break;
            }
        }
    }

    @Override
    	public void nspireNetworkInterfaceInitException(byte[] supportedNodesTypeCodes, Throwable t) {
    	
    	
        // Any TI-Nspire code in the list triggers the fallback; the whole reset and the error
        // dialog run later on the Swing event thread.
        for(byte code : supportedNodesTypeCodes) {
            // TI-Nspire node type codes
            if( code == DeviceInfo.UNIT_NSPIRE ||
                code == DeviceInfo.UNIT_NSPIRE_CAS ||
                code == DeviceInfo.UNIT_NSPIRE_COLOR ||
                code == DeviceInfo.UNIT_NSPIRE_CAS_COLOR ||
                code == DeviceInfo.UNIT_NSPIRE_CM ||
                code == DeviceInfo.UNIT_NSPIRE_CAS_CM ||
                code == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE){
                // Note: this should done in the Swing Event Dispatch Thread:
                SwingUtilities.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        // Returns to the null proxy and the dummy device, the same state that
                        // `init` sets up, so the application keeps working with no handheld
                        // connected.
                        PXConnectApp.getInstance().setCommProxy(NullNavNetCommProxy.getInstance());
                        
                        // Also setup the "Non-Responsive Device"
                        final PXDevice nonResponsiveDevice = PXDevice.getDummyNonResponsiveDevice();
                        PXConnectApp.getInstance().connect(nonResponsiveDevice );

                        // This default message is kept when `t` is neither a `NavNetInitException`
                        // nor an `ExceptionInInitializerError` wrapping one.
                        String msg = ResourceManagement.getStringAndWrap("Error.connectivityLibsMissing.TINspire");
                        NavNetInitException ex = null;
                        // When a static initializer throws, Java wraps the exception in
                        // `ExceptionInInitializerError`, so the NavNet cause is unwrapped here.
                        if(t instanceof ExceptionInInitializerError) {
                            final Throwable cause = t.getCause();
                            if(cause instanceof NavNetInitException) {
                                ex = (NavNetInitException) cause;
                            }
                        } else if(t instanceof NavNetInitException) {
                            ex = (NavNetInitException) t;
                        }
                        
                        if(null != ex) {
                        	NavNetInitExceptionCause niec= ex.getNavnetInitExceptionCause();
                        	// Example: a cause of `NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING`
                        	// selects the "another app is already using connectivity" text,
                        	// `NAVNET_LIB_NOT_FOUND` keeps the libraries-missing text, and any
                        	// other cause selects "server does not start".
                        	switch(niec){
                        	
                        	case NAVNET_LIB_NOT_FOUND:
                        		msg = ResourceManagement.getStringAndWrap("Error.connectivityLibsMissing.TINspire");
                        		break;
                        		
                        	case NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING:
                        		msg = ResourceManagement.getStringAndWrap("error.anotherAppIsAlreadyUsingConnectivity.TINspire");
                        		break;
                        		
                        	default:
                        		msg = ResourceManagement.getStringAndWrap("error.connectivityServerDoesNotStart.TINspire");
                        		break;
                        	}
                        }
                        
                        // Exactly one error is shown per failure notification, because the loop
                        // breaks after scheduling this task.
                        PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(msg);

                        // Refresh the handheld file browser, which should be empty.
                        if (handheldFileBrowser2 != null) {
                            handheldFileBrowser2.refresh();
                        }
                    }
                });
                // Leaves the loop so that several matching codes cannot queue duplicate resets and
                // dialogs.
                break;
            }
        }
    }

    public boolean isHandheldSpecificsAllow() {
		return handheldSpecificsAllow;
	}

    public boolean wasInitialized() {
        return mainFrame != null;
    }

    public synchronized void shutdown()
    {
        // Creates the device explorer if it does not exist yet, so shutdown always has an instance
        // whose settings it can persist.
        getDeviceExplorerInstance().persistUserSettings();
    }

    public synchronized PXDevice getActiveHandheld() {
        return PXConnectApp.getInstance().connectedDevice();
    }

    /*
     * Returns a complete File Browser for displaying the computer file
     * system. It contains controls for folder navigation.
     */
    public synchronized JComponent getComputerFileBrowser()
    {
        // Both wrappers are built together, so the first call to either browser getter creates
        // both and later calls reuse them.
        if (computerFileBrowser2 == null)
            setupFileBrowsers();
        return computerFileBrowser2;
    }

    /*
     * Returns a complete File Browser for the view of the handheld file
     * system. It contains controls for folder navigation.
     */
    public synchronized JComponent getHandheldFileBrowser()
    {
        if (handheldFileBrowser2 == null)
            setupFileBrowsers();
        return handheldFileBrowser2;
    }

    /**
     * The current view is captured and cast to `FileTable` before `switchToDetailView` is called,
     * so it must already be a `FileTable` at that moment or the cast throws `ClassCastException`.
     */
    private void setupFileBrowsers() {
        // Set up the computer and handheld file browsers
        // Get the normal browser out of the deviceExplorer
        // and swap in the table version.
        FileBrowser deviceFileBrowser = getDeviceExplorerInstance().getDeviceFileBrowser();
        handheldFileBrowser2 = new FileBrowser2((FileTable)deviceFileBrowser.getCurrentView());
        deviceFileBrowser.switchToDetailView();
        FileBrowser computerFileBrowser = getDeviceExplorerInstance().getComputerFileBrowser();
        computerFileBrowser2 = new FileBrowser2((FileTable)computerFileBrowser.getCurrentView());
        computerFileBrowser.switchToDetailView();
    }

    public boolean saveAsToHandheld(Saveable saveable) {

        // Get the connected handheld status:
        IPXDevice originalConnectedDevice = null;
        // A real device is remembered only when something other than the dummy is connected;
        // otherwise `originalConnectedDevice` stays null and the dummy is reconnected afterwards.
        if (!PXConnectApp.getInstance().connectedDevice().equals(PXDevice.getDummyNonResponsiveDevice()))
        {
            originalConnectedDevice = PXConnectApp.getInstance().connectedDevice();
        }

        //temporary disconnect for SaveAs dialog
        PXConnectApp.getInstance().setPreviousConnectedHandheld(PXConnectApp.getInstance().connectedDevice());
        // The current device is recorded as the previous handheld before the dummy is connected,
        // so the dialog runs with the dummy as the active device.
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());

        // Display the dialogs for the "Save" part:
        SaveToHandheldDialog dlg = new SaveToHandheldDialog(mainFrame, saveable);
        // `userApprovedSave` is read immediately after `setVisible` returns.
        dlg.setVisible(true);

        // Completion codes sent to the saveable are 0 for success, 1 for cancel and 2 for error;
        // the approved path gets 0 or 2 from `saveToHandheld`.
        if (dlg.userApprovedSave()) {
            //set the saveable to editable
            saveable.setReadOnly(false);
            boolean successful = saveToHandheld(saveable);

            //connect last active device (if there was one non-dummy)
            if (originalConnectedDevice == null || originalConnectedDevice.isNonResponsive())
            {
                // With no real device to restore, the dummy stays connected and `refresh` queues a
                // refresh of both browsers on the Swing event thread.
                PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
                getInstance().refresh();
            }
            else
                PXConnectApp.getInstance().connect((PXDevice) originalConnectedDevice);
            
            //clear saved device 
            PXConnectApp.getInstance().clearPreviousConnectedHandheld_STHH();
            // Both saved-device records are cleared on this path and on the cancel path, so
            // neither carries over to the next save-as.
            PXConnectApp.getInstance().clearPreviousConnectedHandheld();
            return successful;
        }
        else {
            // Inform the Saveable that the user cancelled the save:
            saveable.saveComplete(1);
        }
        // Only the cancel path reaches this point; it refreshes the handheld browser directly
        // before restoring the connection.
        refreshHandheldFileBrowser();
        //connect last active device (if there was one non-dummy)
        if (originalConnectedDevice == null || originalConnectedDevice.isNonResponsive())
        {
            PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
            getInstance().refresh();
        }
        else
            PXConnectApp.getInstance().connect((PXDevice) originalConnectedDevice);
        
        //clear saved device 
        PXConnectApp.getInstance().clearPreviousConnectedHandheld_STHH();
        PXConnectApp.getInstance().clearPreviousConnectedHandheld();
        // A cancelled save always reports false after the connection has been restored.
        return false;
    }

    public boolean saveToHandheld(Saveable saveable) {
        // Saving is delegated to `SaveProcessing`; the saveable always hears the outcome, but the
        // handheld browser is refreshed only on success.
        boolean rc = SaveProcessing.getInstance().doSaveProcessing(saveable);
        // Inform the Saveable client that we finished (0: success, 2: error).
        saveable.saveComplete(rc ? 0 : 2);

        if (rc) {
            refreshHandheldFileBrowser();
        }

        return rc;
    }

    public synchronized SelectHandheldAction getSelectHandheldAction() {
        if (selectHandheldAction == null) {
            // `init` runs only once, when the action is first created.
            selectHandheldAction = new SelectHandheldAction(mainFrame);
            selectHandheldAction.init();
        }
        return selectHandheldAction;
    }

    public synchronized SaveAsToHandheldAction getSaveAsToHandheldAction() {
        if (saveAsToHandheldAction == null) {
            // Nothing in this class enables the action, so enabling it is left to code outside it.
            saveAsToHandheldAction = new SaveAsToHandheldAction(mainFrame, saveableFactory);
            // We disable the action by default:
            saveAsToHandheldAction.setEnabled(false);
        }
        return saveAsToHandheldAction;
    }

    public boolean isTransferableValid(Transferable tr) {

        // A transferable with neither the host file-list flavor nor the device file-list flavor is
        // rejected before any extraction is tried.
        if (!tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor) &&
            !tr.isDataFlavorSupported(DeviceFileList.deviceFileListFlavor))
            return false;

        // Example: one host file and one folder gives false, an empty list gives true because the
        // loop never runs, and a failed extraction (null) gives false.
        IPXFile[] ipxFileList = extractFilesFromTransferable(tr);
        if (ipxFileList != null) {
            for (IPXFile file : ipxFileList) {

                // folders are not valid
                try {
                    if (file.isFolder()) {
                        return false;
                    }
                } catch (DeviceException e) {
                    // A device error while checking for a folder makes the whole transferable
                    // invalid, because the file type cannot be confirmed.
                    LOG.log(Level.SEVERE, "Device communication failed!");
                    // consider this as an error, since we can't
                    // determine if file/directory is valid or not
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isOpenFromComputer(Transferable tr) {
        return tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor);

    }
    public boolean isOpenFromDevice(Transferable tr) {
        return tr.isDataFlavorSupported(DeviceFileList.deviceFileListFlavor);
    }

    public boolean openFiles(Transferable transferableWithFiles) {
        // Only the device flavor is opened here; a transferable that carries only host files
        // returns false and nothing is opened.
        if (!isOpenFromDevice(transferableWithFiles))
            return false;

        return openTransferable(transferableWithFiles);
    }


    public boolean openComputerFiles(String[] files) {

        // Every path is tried even after one fails, and the result stays true only if each path is
        // a regular file that opened without an exception; an empty array returns true.
        boolean result = true;
        for (String filePath : files) {
            try {
                PXHostFile file = new PXHostFile(filePath);
                if (file.isFile()) {
                    file.open();
                }
                else
                    result = false;
            } catch (FileConversionException e) {
                // The exception message is used as a resource key, and the error is displayed only
                // when the API has not been initialized.
                if (!getInstance().wasInitialized())
                    PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
                            ResourceManagement.getRes().getString(e.getMessage()));

                result = false;
            } catch (Exception e) {
                // Any other failure is logged with its stack trace, marks the result false, and
                // the loop moves on to the next path.
                LOG.log(Level.SEVERE , e.getMessage(), e);
                result = false;
            }
        }
        return result;
    }

    private boolean openTransferable(Transferable transferableWithFiles) {

        // Retrieve a list of File from the FileTransferable:
        IPXFile[] ipxFileList = extractFilesFromTransferable(transferableWithFiles);
        // A null result means extraction failed, so opening is reported as unsuccessful without
        // calling `OpenProcessing`.
        if (ipxFileList == null)
            return false;

        return OpenProcessing.getInstance().doOpenProcessing(ipxFileList);
    }

    public CopyAction getCopyAction() {
        return getDeviceExplorerInstance().getCopyAction();
    }

    public PasteAction getPasteAction() {
        return getDeviceExplorerInstance().getPasteAction();
    }

    public DeleteAction getDeleteAction() {
        return getDeviceExplorerInstance().getDeleteAction();
    }

    public CheckOSUpdateAction getCheckOSUpdateAction() {
        // Wait until the MainFrame singleton is available
        while (MainFrame.getMainFrameInstance() == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LOG.log(Level.SEVERE, "MainFrame is not initialized yet.");
            }
        }
        return MainFrame.getMainFrameInstance().getCheckOSUpdateAction();
    }

    public Action getInstallOSAction() {
        return getDeviceExplorerInstance().getInstallOSAction();
    }

    private synchronized DeviceExplorer getDeviceExplorerInstance() {
        if (deviceExplorer ==  null) {
            // The `false` argument is fixed, and `handheldSpecificsAllow` is passed through from
            // `init`; both views and the actions share this single explorer.
            deviceExplorer = new DeviceExplorer(mainFrame, false, handheldSpecificsAllow);
        }
        return deviceExplorer;
    }

    public SaveableFactory getSaveableFactory(){
        return saveableFactory;
    }

    public void allowDeviceUpgradeChecks() {
        areDeviceUpgradeChecksAllowed = true;
    }

    public boolean areDeviceUpgradeChecksAllowed() {
        return areDeviceUpgradeChecksAllowed;
    }


    /***************************************************************************
     *             Private methods to implement the FileTransferable
     **************************************************************************/

    /**
     * Returns the list of IPXFile from Tranferable tr
     *
     * @param tr provides of set of File
     * @return the files, or null if they could not be extracted
     */
    public static IPXFile[] extractFilesFromTransferable(Transferable tr){
        // Returns null when neither flavor is present or when reading the data throws; errors are
        // logged rather than passed on to the caller.
        IPXFile[] ipxFileList = null;
        final IPXConnectApp  app = PXConnectApp.getInstance();
        try {
            // The host file-list flavor is checked first, so a transferable that supports both
            // flavors is always read as host files.
            if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
                List fileList;
                fileList = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
                ipxFileList = new IPXFile[fileList.size()];
                for(int i = 0; i< fileList.size() ; i++){
                    File file = (File)fileList.get(i);
                    // Each `java.io.File` is looked up by absolute path on the host-as-device, so
                    // host and handheld files share the `IPXFile` type.
                    ipxFileList[i] = app.hostAsDevice().getFile(file.getAbsolutePath());
                }

            }
           else if (tr.isDataFlavorSupported(DeviceFileList.deviceFileListFlavor)) {
                List fileList;
                fileList = (List)tr.getTransferData(DeviceFileList.deviceFileListFlavor);
                // The device flavor already holds `IPXFile` objects, so the list is copied into an
                // array of the same size.
                ipxFileList = (IPXFile[])fileList.toArray(new IPXFile[fileList.size()]) ;
            }
        } catch (UnsupportedFlavorException e) {
            LOG.log(Level.SEVERE, "Unsopported flavor");
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Error extracting files");
        }

        return ipxFileList;
    }

    public void refresh() {
        // Both refreshes run later on the Swing event thread, the computer browser first and then
        // the handheld browser.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                refreshComputerFileBrowser();
                refreshHandheldFileBrowser();
            }
        });

    }
    
    public void refreshComputerFileBrowser() {
        if (computerFileBrowser2 != null)
            computerFileBrowser2.refresh();
    }

    @Override
    public void selectFileInComputerFileBrowser(String filePath){
        computerFileBrowser2.selectFile(filePath);
    }
    
    public void refreshHandheldFileBrowser(){
        if (handheldFileBrowser2 != null)
            handheldFileBrowser2.refresh();
    }

    public void connectDevice(IPXDevice device) {
        // Only a `PXDevice` is connected; any other `IPXDevice` is logged and ignored, leaving the
        // current connection unchanged.
        if(device instanceof PXDevice) {
            PXConnectApp.getInstance().connect((PXDevice)device);
        } else {
            LOG.log(Level.SEVERE, "Trying to connect something else than a PXDevice...");
        }
    }

    /**
     * The argument is not used; the dummy non-responsive device is connected regardless of which
     * device is passed.
     */
    public void disconnectDevice(IPXDevice device) {
        // Set the dummy non-responsive device
        PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
    }

    public IPXDevice getConnectedDevice() {
        return PXConnectApp.getInstance().connectedDevice();
    }

    public void setNspireDocumentHelper(INspireDocumentHelper nspireDocumentHelper) {
        this.nspireDocumentHelper = nspireDocumentHelper;
    }

    public boolean isDocumentOpen(IPXFile file) {
        if(this.nspireDocumentHelper != null) {
            // The helper is queried with a host `File` built from the `IPXFile`'s full path.
            return this.nspireDocumentHelper.isDocumentOpen(new File(file.getFullPath()));
        } else {
            return false;
        }
    }
}
