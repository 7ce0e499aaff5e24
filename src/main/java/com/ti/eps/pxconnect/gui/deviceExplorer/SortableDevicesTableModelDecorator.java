/*
 * Sorts a DevicesTableModel's rows like any sortable decorator and reads a row's electronic ID
 * from the DeviceValueHolder in column 0.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

/** The sorted list of connected handhelds. */
public class SortableDevicesTableModelDecorator extends SortableTableModelDecorator {
	private static final long serialVersionUID = 1L;

	public SortableDevicesTableModelDecorator(DevicesTableModel model) {
		super(model);
	}

	public String getElectronicIDAt(int row) {
		return ((DeviceValueHolder) getValueAt(row, 0)).getElectronicID();
	}
}
