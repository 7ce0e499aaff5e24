/*
 * Runs the device OS upgrade flow on top of DefaultUpgradeHandler. The factory pairs the desktop
 * software with the device's OS software and a downloads folder remembered in user properties.
 * getFile records the folder the user saved into, and downloadComplete hands the downloaded file
 * to InstallOSAction on the Swing event thread. done then reports a download that was saved but
 * not installed, stores the chosen folder, and re-enables the upgrade menu items. installSelected
 * and selectedFolderPath carry state from the earlier callbacks into done.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.DefaultUpgradeHandler;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OSUpgradeHandler extends DefaultUpgradeHandler {
    
    /**
     * Set by downloadComplete so that done skips the "saved" message.
     */
    private boolean installSelected;
    /**
     * Parent folder of a file saved outside the upgrade temp directory. It stays null until
     * getFile sees such a file, and done persists it.
     */
    private String selectedFolderPath;
    
    private static final String DOWNLOAD_FOLDER_KEY = "upgrade.downloads.folder";
    
    public static OSUpgradeHandler createUpgradeHandlerInstanceForDevice( PXDevice device ) {
        ComputerLinkSoftware webClient = ComputerLinkSoftware.getInstance();
        DeviceOSSoftware deviceInstance = DeviceOSSoftware.createInstance(device);
        
        File upgradeDownloadsFolder = new File( PlatformManagement.getApplicationDocumentsDownloadsFolder() );
        
        // A stored folder is reused only if it still exists. If none is stored, or it is gone, the
        // application's default downloads folder is used and written back to the property.
        String folderPath = UserPropertyManagement.getUserProperty( DOWNLOAD_FOLDER_KEY );
        boolean updatePath = false;
        if( null != folderPath ) {
            File tmpFile = new File( folderPath );
            if( tmpFile.exists() ) {
                upgradeDownloadsFolder = tmpFile;
            }
            else {
                updatePath = true;
            }
        }
        else {
            updatePath = true;
        }
        if( updatePath ) {
            UserPropertyManagement.setUserProperty( DOWNLOAD_FOLDER_KEY, upgradeDownloadsFolder.getAbsolutePath() );
        }
        return new OSUpgradeHandler( webClient, deviceInstance, upgradeDownloadsFolder, MainFrame.getJFrame() );
    }
    
    // Instances are created through createUpgradeHandlerInstanceForDevice.
    private OSUpgradeHandler( TIDesktopSoftware desktopSoftware, TISoftware device, File downloadsFolder, JFrame parentFrame ) {
        super( desktopSoftware, device, downloadsFolder, parentFrame, UserPropertyManagement.getWebUpgradePropertiesHandler() );
    }
    
    @Override
    public File getFile() {
        File file = super.getFile();
        if( null != file ) {
            // A file in the upgrade library's temp directory is marked for deletion at JVM exit.
            // Any other location counts as the user's chosen folder.
            if( file.getParentFile().equals( com.ti.et.utils.upgrade.util.PlatformManagement.getTmpDir() ) ) {
                file.deleteOnExit();
            }
            else {
                selectedFolderPath = file.getParent();
            }
        }
        return file;
    }
    
    @Override
    public void downloadComplete() {
        // This is set before the null check, so done shows no message even when nothing could be
        // installed.
        installSelected = true;
        if( null != upgradeVersion ) {
            LOG.log( Level.INFO, "Calling InstallOSAction.installOS( " + upgradeVersion.getAbsolutePath() + " )" );
            Runnable installOSTask = new Runnable() {
                @Override
                public void run() {
                    InstallOSAction.installOS( upgradeVersion.getAbsolutePath() );
                }
            };
            // installOS runs on the event dispatch thread. It runs directly if the caller is
            // already on that thread; otherwise invokeAndWait blocks the caller until installOS
            // returns, and any exception from it is only logged.
            if( SwingUtilities.isEventDispatchThread() ) {
                installOSTask.run();
            }
            else {
                try {
                    SwingUtilities.invokeAndWait( installOSTask );
                }
                catch( Exception e ) {
                    LOG.log( Level.SEVERE, "Exception while calling SwingUtilities.invokeAndWait(installOSTask) : " + e.getMessage() );
                }
            }
        }
        else {
            LOG.log( Level.SEVERE, "Trying to call install OS but upgradeVersion is NULL !!!" );
        }
    }

    @Override
    public void done() {
        super.done();
        // The message naming the file and its folder appears only when the downloaded file exists
        // and installation was never started.
        if( !installSelected && null != upgradeVersion && upgradeVersion.exists() ) {
            String succesTitle = ResourceManagement.getString( "osupdate.succes.title" );
            Object args[] = { upgradeVersion.getName(), upgradeVersion.getParent() };
            String text = ResourceManagement.getFormattedString( "osupdate.succes.text", args, false );
            JOptionPane.showMessageDialog( parentFrame, text, succesTitle, JOptionPane.PLAIN_MESSAGE );
        }
        // The chosen folder becomes the default both for later downloads and for InstallOSAction's
        // install folder.
        if( null != selectedFolderPath ) {
            UserPropertyManagement.setUserProperty( DOWNLOAD_FOLDER_KEY, selectedFolderPath);
            UserPropertyManagement.setUserProperty( InstallOSAction.USER_PROPERTY_INSTALL_FOLDER,selectedFolderPath);
        }
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems( true );
    }    
}
