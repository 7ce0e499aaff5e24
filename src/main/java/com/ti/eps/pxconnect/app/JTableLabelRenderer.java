/*
 * Lets a table hold ready-made JLabel values, such as icon cells, and draw them directly, while
 * every other value goes to the wrapped renderer.
 */
package com.ti.eps.pxconnect.app;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Draws JLabel cell values as themselves (coloured as the row), other values with the default renderer. */
public class JTableLabelRenderer implements TableCellRenderer {

	private final TableCellRenderer mDefaultRenderer;

	public JTableLabelRenderer(TableCellRenderer defaultRenderer, JTable table) {
		mDefaultRenderer = defaultRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof JLabel) {
			JLabel label = (JLabel) value;
			// A JLabel is transparent by default, so without this the selection or table
			// background set next would not be painted.
			label.setOpaque(true);
			label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return label;
		}
		return mDefaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
