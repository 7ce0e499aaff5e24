package com.ti.eps.pxconnect.gui.deviceExplorer;

/** What the handheld file table shows: a message, the files or the connected handhelds. */
public enum ViewType {
	MESSAGE, FILES_TABLE, DEVICES_TABLE
}
