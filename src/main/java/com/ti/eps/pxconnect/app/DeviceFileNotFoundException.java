/*
 * Device error for a missing file; the no-argument form supplies the default not-found resource
 * key.
 */
package com.ti.eps.pxconnect.app;

public class DeviceFileNotFoundException extends DeviceException {

	public DeviceFileNotFoundException(String message) {
		super(message);
	}

	public DeviceFileNotFoundException() {
		this("Error.DeviceFileNotFound");
	}
}
