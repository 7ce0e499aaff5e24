/*
 * Device error whose message is always the resource key for a failed delete.
 */
package com.ti.eps.pxconnect.app;

public class DeleteFileException extends DeviceException {

	public DeleteFileException() {
		super("Error.DeleteFailed");
	}
}
