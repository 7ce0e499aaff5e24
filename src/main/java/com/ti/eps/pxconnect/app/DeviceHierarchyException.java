/*
 * Device exception for a broken hierarchy rule, with a fixed default message when none is given.
 */
package com.ti.eps.pxconnect.app;

public class DeviceHierarchyException extends DeviceException {

	public DeviceHierarchyException(String message) {
		super(message);
	}
	
	public DeviceHierarchyException() {
		this("Error.DeviceHirarchyRule");
	}
	
}
