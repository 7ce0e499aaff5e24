package com.ti.eps.pxconnect.app;

public class DeleteFileException extends DeviceException {

	public DeleteFileException(String message) {
		super(message);
	}

	public DeleteFileException() {
		this("Error.DeleteFailed");
	}
}
