/* Stand-in for TI's web-update client library (not available): TI's web addresses. */
package com.ti.et.utils.upgrade.util;

public final class LinksConstants {
    public static final String TI_EDUCATION_HOME = "https://education.ti.com";

    private LinksConstants() {
    }
}
