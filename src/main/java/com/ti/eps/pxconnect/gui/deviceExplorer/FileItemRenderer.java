/*
 * Lets the default list renderer set colours and selection first. For IPXFile values it then
 * replaces the text, tooltip and icon with the file's own; other values keep the default
 * rendering.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Draws a file of the list view with its icon and display name. */
public class FileItemRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof IPXFile) {
			IPXFile file = (IPXFile) value;
			setText(file.getDisplayName());
			setToolTipText(file.getDisplayName());
			try {
				// Reading the icon may need the device.
				setIcon(file.getIcon());
			} catch (DeviceException e) {
				// An unreadable icon leaves the cell without an icon instead of breaking the
				// paint.
				setIcon(null);
			}
		}
		return this;
	}
}
