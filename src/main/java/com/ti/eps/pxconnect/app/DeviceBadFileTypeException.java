/*
 * Exception for a device file of an unsupported type, optionally recording the file it concerns.
 */
package com.ti.eps.pxconnect.app;

public class DeviceBadFileTypeException extends DeviceException {

	public DeviceBadFileTypeException(String message) {
		super(message);
	}

	public DeviceBadFileTypeException() {
		this("SendFile.UnsupportedFilesSkipped.Message");
	}
	
	public DeviceBadFileTypeException(IPXFile relatedFile) {
		this();
		mRelatedFile = relatedFile;
	}

}
