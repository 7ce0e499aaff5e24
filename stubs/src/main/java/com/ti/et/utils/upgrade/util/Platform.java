/* Stand-in for TI's web-update client library (not available): the desktop platforms it serves. */
package com.ti.et.utils.upgrade.util;

public enum Platform {
    MAC, WIN
}
