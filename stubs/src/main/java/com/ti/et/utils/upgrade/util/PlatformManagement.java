/* Stand-in for TI's web-update client library (not available): where downloads go when no folder is given. */
package com.ti.et.utils.upgrade.util;

import java.io.File;

public final class PlatformManagement {
    private PlatformManagement() {
    }

    public static File getTmpDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
