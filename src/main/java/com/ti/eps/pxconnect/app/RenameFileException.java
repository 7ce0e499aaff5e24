/*
 * Device error for a failed rename; without arguments it uses the default rename-failed key.
 */
package com.ti.eps.pxconnect.app;

public class RenameFileException extends DeviceException {

	public RenameFileException(String message) {
		super(message);
	}

	public RenameFileException() {
		this("Error.RenameFailed");
	}
}
