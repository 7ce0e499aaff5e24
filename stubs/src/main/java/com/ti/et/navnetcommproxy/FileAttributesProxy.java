/* Stand-in for TI's handheld connectivity library (not available): one entry of a handheld folder listing. */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.FileAttributes;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class FileAttributesProxy extends FileAttributes {
    private final byte[] mName;

    FileAttributesProxy(File file, String terminator) {
        super(file);
        mName = (file.getName() + terminator).getBytes(StandardCharsets.UTF_8);
    }

    /** The UTF-8 name, NUL-terminated as a handheld sends it. */
    public byte[] getNameAsBytes() {
        return mName;
    }
}
