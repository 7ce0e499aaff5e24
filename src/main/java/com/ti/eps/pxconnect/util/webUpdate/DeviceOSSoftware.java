package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TISoftware;

/**
 * The operating system of a handheld, as the update client sees it: the device type is its web key.
 */
public class DeviceOSSoftware extends TISoftware {

    private DeviceOSSoftware( String name, String webKey, SoftwareVersion version ) {
        super( name, webKey, version );
    }

    public static DeviceOSSoftware createInstance( PXDevice device ) {
        DeviceInfo info = device.getDeviceInfo();
        String name = ResourceManagement.getFormattedString( "upgrade.os.name", new Object[] { info.getDeviceName() } );
        return new DeviceOSSoftware( name, info.getDeviceType(), device.getOSSoftwareVersion() );
    }
}
