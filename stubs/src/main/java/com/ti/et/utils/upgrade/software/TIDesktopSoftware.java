/* Stand-in for TI's web-update client library (not available): a TI desktop program on one platform. */
package com.ti.et.utils.upgrade.software;

import com.ti.et.utils.upgrade.util.Platform;

import javax.swing.ImageIcon;

public class TIDesktopSoftware extends TISoftware {
    public TIDesktopSoftware(Platform platform, String appName, String appWebKey, SoftwareVersion version, ImageIcon icon) {
        super(appName, appWebKey, version);
    }
}
