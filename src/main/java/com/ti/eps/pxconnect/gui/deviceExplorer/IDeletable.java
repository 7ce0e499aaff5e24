/*
 * Deletion for a view, with a check whether it applies now.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface IDeletable {
	public boolean canDelete();

	public void delete();
}
