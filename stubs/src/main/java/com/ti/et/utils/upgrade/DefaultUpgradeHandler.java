/*
 * Stand-in for TI's web-update client library (not available): the callbacks of one update check run by UpgradeAPI.
 * Subclasses are told when it connects, when the offered file is downloaded (upgradeVersion) and when it is done.
 */
package com.ti.et.utils.upgrade;

import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PlatformManagement;

import java.io.File;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class DefaultUpgradeHandler {
    public static final Logger LOG = Logger.getLogger(DefaultUpgradeHandler.class.getName());

    /** The product checked: a handheld OS, or else the desktop software. */
    final TISoftware mSoftware;
    private final File mDownloadsFolder;
    /** Name of the file the server offers, set by UpgradeAPI before getFile(). */
    String mOfferedFileName;

    protected final JFrame parentFrame;
    /** The downloaded file, set before downloadComplete(). */
    protected File upgradeVersion;

    public DefaultUpgradeHandler(TIDesktopSoftware desktopSoftware, TISoftware device, File downloadsFolder,
            JFrame parentFrame, Properties upgradeProperties) {
        mSoftware = device != null ? device : desktopSoftware;
        mDownloadsFolder = downloadsFolder;
        this.parentFrame = parentFrame;
    }

    /** Checks the desktop software itself; downloads go to the downloads folder, else the temporary folder. */
    public DefaultUpgradeHandler(TIDesktopSoftware desktopSoftware, File downloadsFolder, JFrame parentFrame,
            Properties upgradeProperties) {
        this(desktopSoftware, null, downloadsFolder, parentFrame, upgradeProperties);
    }

    /** @return where the offered file is to be downloaded */
    public File getFile() {
        return new File(mDownloadsFolder != null ? mDownloadsFolder : PlatformManagement.getTmpDir(), mOfferedFileName);
    }

    public void connecting() {
        LOG.info("Checking for an update of " + mSoftware.getName());
    }

    public void downloadComplete() {
    }

    public void done() {
    }
}
