package com.ti.eps.pxconnect.app;

public class MkDirException extends DeviceException {

	public MkDirException(String message) {
		super(message);
	}

	public MkDirException() {
		this("Error.MkDirFailed");
	}
}
