/* Stand-in for TI's native document converters (JNI, not available; the formats are not rebuilt): it claims, both
 * ways, the extensions listed in the setting fileconverter.types (e.g. ".doc;.pdf"), and a conversion copies the
 * bytes unchanged. Without the setting there is no converter. Results: 0 = OK. */
package com.ti.eps.fileConverter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileConverter {

    private static boolean claims(String ext) {
        for (String type : System.getProperty("fileconverter.types", "").split(";")) {
            if (!type.isBlank() && strip(type).equalsIgnoreCase(strip(ext))) {
                return true;
            }
        }
        return false;
    }

    private static String strip(String ext) {
        ext = ext.trim();
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }

    public static int CATInitialize(String libDir) {
        return System.getProperty("fileconverter.types", "").isBlank() ? -1 : 0;
    }

    /** direction 0: to .tns, 1: from .tns. */
    public static int CATQueryOne(String ext, int direction) {
        return claims(ext) ? 0 : -1;
    }

    public static int CCConvertFile(String src, String dst, String srcExt, String dstExt) {
        if (!claims(srcExt) && !claims(dstExt)) {
            return -1;
        }
        try {
            Files.copy(Path.of(src), Path.of(dst), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }
}
