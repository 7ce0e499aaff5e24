/* Stand-in for TI's handheld connectivity library (not available): the TI-Nspire proxy could not start. */
package com.ti.et.navnetcommproxy;

public class NavNetInitException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final NavNetInitExceptionCause mCause;

    public NavNetInitException(NavNetInitExceptionCause cause) {
        super(cause.name());
        mCause = cause;
    }

    public NavNetInitExceptionCause getNavnetInitExceptionCause() {
        return mCause;
    }
}
