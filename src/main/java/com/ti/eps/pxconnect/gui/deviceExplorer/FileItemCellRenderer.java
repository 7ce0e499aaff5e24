/*
 * Renders one table cell as a label, choosing its text, icon and alignment by the value's type:
 * files show their icon and name, dates show a date-time, sizes in the size column show rounded-up
 * kilobytes, and other values show their string. When the external API was initialized, file names
 * are shortened to fit the column. Colors, enabled state and font come from the table, and a
 * tooltip carries the full text.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.util.Filename;

import java.awt.Component;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class FileItemCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	private FontMetrics fm = getFontMetrics(getFont());
	/**
	 * Space held back from the column width when fitting names: three underscore widths plus two
	 * pixels.
	 */
	private int offset = fm.charWidth('_') * 3 + 2;
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof IPXFile) {
			IPXFile file = (IPXFile) value;
			try {
				setIcon (file.getIcon());			
			} catch (DeviceException e) {
				setIcon (null);
			}
			String name = file.getDisplayName();
			if (PXConnectExternalAPI.getInstance().wasInitialized()) {
				/* truncate the name to fit the column, measured in the table's font */
				fm = getFontMetrics(table.getFont());
				offset = fm.charWidth('_') * 3 + 2;
				int availableWidth = table.getColumnModel().getColumn(column).getWidth();
				availableWidth = (int) (availableWidth - table.getIntercellSpacing().getWidth());
				availableWidth -= offset;
				int lenghty = name.length();
				// Post-decrement means the first pass keeps the full length. For a 10-character
				// name the passes try lengths 10, 9, ... and stop once the name fits or the length
				// reaches 4, since lenghty is then 3.
				do {
					name = Filename.truncate(file.getDisplayName(), lenghty--, true);
				} while ((fm.stringWidth(name) > availableWidth) & (lenghty > 3));				
			} 
			setText (name);
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if (value instanceof java.util.Date) {
			java.util.Date date = (java.util.Date) value;
			// The epoch date means "no date" and shows blank.
			if (date.equals(new java.util.Date(0))) {
				setText("");
			} else {
				setText("  " + DateFormat.getDateTimeInstance().format(date));
			}
			setIcon (null);	
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if (value instanceof Long && column==FileTable.SIZE_COLUMN) {
			// A size of -1 shows as blank.
			if (((Long)value).longValue() == -1) {
				setText("");
			} else {
				// Rounds up, so 1500 bytes gives 1.46, shown as 2 KB, and 1 byte shows as 1 KB.
				double kbSize = ((Long)value).doubleValue() / 1024.0;
				long kbAsLong = (long) Math.ceil(kbSize);
				setText(NumberFormat.getInstance().format(kbAsLong) + " KB  ");
			}
			setIcon (null);
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if (null==value) {
			setText("");
			setIcon (null);
		} else {
			setText("  " + value.toString());
			setIcon (null);
			setHorizontalAlignment(SwingConstants.LEFT);
		}
		if (isSelected) {
			setBackground (table.getSelectionBackground());
			setForeground (table.getSelectionForeground());
		} else {
			setBackground (table.getBackground());
			setForeground (table.getForeground());
		}
		setEnabled (table.isEnabled());
		setFont (table.getFont());
		setOpaque(true);
        // For files the tooltip reads the model value again, so it shows the untruncated name.
        String toolTipText    = "";
		if (PXConnectExternalAPI.getInstance().wasInitialized() && 
			table.getValueAt(row, column) instanceof IPXFile) { 
			/* untruncated name */
			toolTipText = ((IPXFile)table.getValueAt(row, column)).getDisplayName();
		} else {
			toolTipText = getText();
		}
        // An empty text becomes null, so no tooltip appears.
        setToolTipText(toolTipText.length() == 0 ? null : toolTipText);
		return this;
	}
}
