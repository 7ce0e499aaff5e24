/* Stand-in for TI's web-update client library (not available): a handheld OS version a.b.c. */
package com.ti.et.utils.upgrade.software;

public class OSSoftwareVersion extends SoftwareVersion {
    public OSSoftwareVersion(int major, int minor, int build) {
        super(major, minor, build);
    }
}
