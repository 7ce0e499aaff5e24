/* Stand-in for TI's web-update client library (not available): a product the update server knows by its web key. */
package com.ti.et.utils.upgrade.software;

public class TISoftware {
    private final String mName;
    private final String mWebKey;
    private final SoftwareVersion mVersion;

    public TISoftware(String name, String webKey, SoftwareVersion version) {
        mName = name;
        mWebKey = webKey;
        mVersion = version;
    }

    public String getName() {
        return mName;
    }

    public String getWebKey() {
        return mWebKey;
    }

    public SoftwareVersion getVersion() {
        return mVersion;
    }

    public String getDisplayableVersion() {
        return mVersion.toString();
    }
}
