/*
 * Signals a failed file conversion as a DeviceException, with a message given by the caller or a
 * fixed conversion-failed default.
 */
package com.ti.eps.pxconnect.fileConversion;

import com.ti.eps.pxconnect.app.DeviceException;

public class FileConversionException extends DeviceException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 */
	public FileConversionException(String message) {
		super(message);
	}

	/**
	 * Constructs FileConversionException with default message 
	 */
	public FileConversionException() {
		// Chains to the message constructor.
		this("Error.Open.FileConversionFailed");
	}

}
