/*
 * Renaming for a view, with a check whether it applies now.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface IRenameable {
	public boolean canRename();

	public void rename();
}
