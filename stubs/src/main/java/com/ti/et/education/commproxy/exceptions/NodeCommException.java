/* Stand-in for TI's handheld connectivity library (not available): a handheld operation failed; the message is a resource key. */
package com.ti.et.education.commproxy.exceptions;

public class NodeCommException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeCommException(String msgKey) {
        super(msgKey);
    }

    public String getMsg() {
        return getMessage();
    }
}
