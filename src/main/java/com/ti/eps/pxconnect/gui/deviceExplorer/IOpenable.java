/*
 * Opening for a view, with a check whether it applies now.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface IOpenable {
	public boolean canOpen();

	public void open();
}
