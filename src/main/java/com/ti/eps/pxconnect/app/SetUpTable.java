package com.ti.eps.pxconnect.app;

import javax.swing.JTable;

/** The table of the dictionary to install. */
public class SetUpTable extends JTable {

	public SetUpTable(SetupTableModel model) {
		super(model);
	}
}
