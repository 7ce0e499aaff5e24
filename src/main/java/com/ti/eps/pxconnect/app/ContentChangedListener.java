/*
 * Content-change callbacks: one with no arguments, one with the old full path and the new file
 * name.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface ContentChangedListener extends EventListener {

	public void contentChanged();

	public void contentChanged(String oldFullPath, String newFileName);
}
