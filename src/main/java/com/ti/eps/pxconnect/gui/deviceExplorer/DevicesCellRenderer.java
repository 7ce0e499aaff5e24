package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The Class DevicesCellRenderer. This is used to display devices in the pane
 */

// Note: this class extends JLabel as that is what is returned from the default
// TableCellRenderer
class DevicesCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	// Column Constants
	private static final int NAME_COL = 0;

	private static final int NICKNAME_COL = 1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax
	 * .swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		// DeviceValueHolder cells get the nickname text and, in the name column, an icon. Any
		// other value is shown as plain text.
		if (value instanceof DeviceValueHolder) {

			if (column == NAME_COL) {
				// If the icon cannot be loaded, the cell renders without one instead of failing.
				try {
					setIcon(UIUtilities.createImageIcon(ResourceManagement
							.getString("All.connected.handhelds.icon")));
				}
				catch (Exception e) {
					setIcon(null);
				}
				setText(((DeviceValueHolder) value).getNickname());
				setHorizontalAlignment(SwingConstants.LEFT);
			}

			else if (column == NICKNAME_COL) {
				setText(((DeviceValueHolder) value).getNickname());
				setIcon(null);
				setHorizontalAlignment(SwingConstants.LEFT);
			}

			// Get the type and electronic ID for the tooltip
			String toolTipText = ((DeviceValueHolder) value).getHandheldType()
					+ " " + ((DeviceValueHolder) value).getElectronicID();
			// If both type and ID are empty, the text is a single space, which trims to empty. A
			// null tooltip shows no tooltip at all.
			setToolTipText(toolTipText.trim().length() == 0 ? null : toolTipText);
		}

		// Not a device value holder
		else {
			setToolTipText(null);
			if (null == value) {
				setText("");
				setIcon(null);
			}
			else {
				// The two leading spaces indent plain values.
				setText("  " + value.toString());
				setIcon(null);
				setHorizontalAlignment(SwingConstants.LEFT);
			}
		}

		// set the background color if selected
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		}
		else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		// set the rest of the properties
		setEnabled(table.isEnabled());
		setFont(table.getFont());
		// JLabel is not opaque by default, so without this the background set above would not
		// paint.
		setOpaque(true);

		// This one instance renders every cell, so every property must be set again on each call.
		return this;
	}

}
