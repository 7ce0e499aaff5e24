/*
 * Checks for updates to the desktop application itself through DefaultUpgradeHandler, with no
 * device software involved. The constructor applies any proxy from the upgrade.proxy system
 * property before a connection is made. Upgrade menu items are disabled while connecting and
 * re-enabled in done. A finished download is opened with the platform's default handler, and an
 * IOException is only logged.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.utils.upgrade.DefaultUpgradeHandler;

import java.io.IOException;
import java.util.logging.Level;

public class SwUpgradeHandler extends DefaultUpgradeHandler {

    public SwUpgradeHandler() {
        super( ComputerLinkSoftware.getInstance(), null, MainFrame.getJFrame(), UserPropertyManagement.getWebUpgradePropertiesHandler() );
        UpgradeProxy.UpgradeProxy();
    }

    @Override
    public void connecting() {
        super.connecting();
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems( false );
    }
    
    @Override
    public void downloadComplete() {
        try {
            PlatformManagement.open( upgradeVersion );
        }
        catch( IOException e ) {
            LOG.log(Level.SEVERE, e.getMessage());
        }
    }

    @Override
    public void done() {
        super.done();
        MainFrame.getMainFrameInstance().enableUpgradeMenuItems( true );
    }
    
}
