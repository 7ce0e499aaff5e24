/*
 * Device error whose message is always the resource key for a failed folder creation.
 */
package com.ti.eps.pxconnect.app;

public class MkDirException extends DeviceException {

	public MkDirException() {
		super("Error.MkDirFailed");
	}
}
