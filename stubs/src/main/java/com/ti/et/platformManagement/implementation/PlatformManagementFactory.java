/* Stand-in for TI's platform library (not available): open(File) hands the file to the OS shell (explorer.exe on
 * PATH, stubs/bin/explorer.exe here), as PlatformManagement.open does. */
package com.ti.et.platformManagement.implementation;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlatformManagementFactory {
    public static final Logger LOG = Logger.getLogger(PlatformManagementFactory.class.getName());
    private static final PlatformManagementFactory INSTANCE = new PlatformManagementFactory();

    public static PlatformManagementFactory getInstance() {
        return INSTANCE;
    }

    public void open(File file) {
        try {
            PlatformManagement.open(file);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Could not open " + file, e);
        }
    }
}
