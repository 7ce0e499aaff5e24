/*
 * Describes the desktop application itself as upgradable software. A single instance is built
 * lazily, with its version taken from the "version.build" resource split on dots into four
 * integers. Its web key and platform depend on whether the host is a Mac, and
 * getDisplayableVersion shows the raw build string instead of the parsed numbers.
 */
package com.ti.eps.pxconnect.util.webUpdate;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TIDesktopSoftware;
import com.ti.et.utils.upgrade.util.Platform;

import javax.swing.ImageIcon;

public class ComputerLinkSoftware extends TIDesktopSoftware {

    private static ComputerLinkSoftware instance;
    
    private ComputerLinkSoftware( Platform platform, String appName, String appWebKey, SoftwareVersion version, ImageIcon icon ) {
        super( platform, appName, appWebKey, version, icon );
    }
    
    /**
     * The instance is built on the first call, and later calls return that same object.
     */
    public static ComputerLinkSoftware getInstance() {
        if( null == instance ) {
            String buildversion[] = ResourceManagement.getString( "versions", "version.build" ).split( "\\." );
            // Each part defaults to 0 when it is missing or not numeric, because the array index
            // error or NumberFormatException is swallowed. For example, "3.1" gives 3,1,0,0 and
            // "3.x.2" gives 3,0,2,0.
            int x=0,y=0,w=0,z=0;
            try {
                x = Integer.parseInt( buildversion[0] );
            }
            catch( Exception ex ) {;}
            try {
                y = Integer.parseInt( buildversion[1] );
            }
            catch( Exception ex ) {;}
            try {
                w = Integer.parseInt( buildversion[2] );
            }
            catch( Exception ex ) {;}
            try {
                z = Integer.parseInt( buildversion[3] );
            }
            catch( Exception ex ) {;}
            
        	String appName = ResourceManagement.getString("Prompt.Title");
            String appWebKey = PlatformManagement.isMac() ? "SwMacCLink" : "SwWinCLink";
            Platform platform = PlatformManagement.isMac() ? Platform.MAC : Platform.WIN;
            SoftwareVersion version = new SoftwareVersion( x, y, w, z );
            ImageIcon icon = ResourceManagement.getIcon( "upgrade.clink.icon" );
            instance = new ComputerLinkSoftware( platform, appName, appWebKey, version, icon );
        }
        return instance;
    }
    
    @Override
    public String getDisplayableVersion() {
        // Returns the unparsed string, so text after a fourth dot or a non-numeric part still
        // appears here even though the version object holds 0 for it.
        return ResourceManagement.getString( "versions", "version.build" );
    }
    
}
