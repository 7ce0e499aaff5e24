package com.ti.eps.pxconnect.app;

/** Base of the device and file errors; the message is a resource key. */
public class DeviceException extends Exception {

	protected IPXFile mRelatedFile = null;

	public DeviceException(String messageKey) {
		super(messageKey);
	}
}
