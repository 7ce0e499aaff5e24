package com.ti.eps.pxconnect.gui.deviceExplorer;

/** Something that shows files and can read them again. */
public interface IRefreshable {
	public void refresh();
}
