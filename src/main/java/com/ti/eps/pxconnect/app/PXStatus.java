package com.ti.eps.pxconnect.app;

/** Status of an operation of the deprecated connectivity layer; the error is a resource key. */
public class PXStatus {

	private String mError = null;

	public void setError(String error) {
		mError = error;
	}

	public String getError() {
		return mError;
	}
}
