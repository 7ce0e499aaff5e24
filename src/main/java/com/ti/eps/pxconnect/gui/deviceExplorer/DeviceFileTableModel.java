package com.ti.eps.pxconnect.gui.deviceExplorer;

/** The detail view model of a handheld's files (the table gives it the handheld's column widths). */
public class DeviceFileTableModel extends FileTableModel {
	private static final long serialVersionUID = 1L;
}
