/* Stand-in for TI's handheld connectivity library (not available): the handheld no longer answers (a sibling of NodeCommException). */
package com.ti.et.education.commproxy.exceptions;

public class NodeNotResponsiveException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeNotResponsiveException() {
        super("Error.DeviceNotResponse");
    }
}
