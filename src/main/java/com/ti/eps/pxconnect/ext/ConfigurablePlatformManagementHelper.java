package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.util.IPlatformManagementHelper;

import java.io.File;

/**
 * Puts the application data (settings, logs) in the folder the host gives.
 */
public class ConfigurablePlatformManagementHelper implements IPlatformManagementHelper {
    private final File appDataPath;

    public ConfigurablePlatformManagementHelper(File appDataPath) {
        this.appDataPath = appDataPath;
    }

    public File getApplicationDataFolder() {
        return appDataPath;
    }
}
