/*
 * Device exception for a handheld that is not responding, with a fixed default message.
 */
package com.ti.eps.pxconnect.app;

public class DeviceNotConnectedException extends DeviceException {

	public DeviceNotConnectedException(String message) {
		super(message);
	}

	public DeviceNotConnectedException() {
		this("Error.DeviceNotResponse");
	}
	
}
