/*
 * Column layout for the dictionary table: column 0 holds JLabel values, the other columns hold
 * strings, and no cell is editable.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

/** Read-only model of the dictionary table: icon, name, electronic ID of the handheld, size. */
public class SetupTableModel extends DefaultTableModel {

	public SetupTableModel() {
		// Column 0 has an empty heading; the other headings are looked up once, at construction,
		// and the model starts with zero rows.
		super(new Object[] {
				"",
				ResourceManagement.getString("InstallDictionary.Column.Name"),
				ResourceManagement.getString("InstallDictionary.Column.ElectronicID"),
				ResourceManagement.getString("InstallDictionary.Column.Size") }, 0);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return (0 == column) ? JLabel.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
