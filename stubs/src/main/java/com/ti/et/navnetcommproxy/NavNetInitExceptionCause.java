/* Stand-in for TI's handheld connectivity library (not available): why the TI-Nspire proxy could not start. */
package com.ti.et.navnetcommproxy;

public enum NavNetInitExceptionCause {
    NAVNET_LIB_NOT_FOUND, NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING, NAVNET_SERVER_DID_NOT_START
}
