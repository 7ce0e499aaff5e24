/*
 * Device error for a failed file transfer; the caller supplies the message key.
 */
package com.ti.eps.pxconnect.app;

public class DeviceFileXferException extends DeviceException {

	public DeviceFileXferException(String message) {
		super(message);
	}
}
