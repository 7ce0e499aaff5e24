/*
 * Presents another table model's rows in sorted order without moving them. sort builds
 * mViewToModel and its inverse mModelToView, and every read or write by view row goes through
 * modelIndex. Any change event from the wrapped model re-sorts and refires as a full data change,
 * so view row indices kept across a change may point at other rows. Header clicks reach
 * setSortingStatus through the listener that setTable adds.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column; a click on a column header sorts by it,
 * a second click reverses the order. Folders always come before files.
 */
public class SortableTableModelDecorator extends AbstractTableModel implements TableModelListener {
	private static final long serialVersionUID = 1L;

	protected TableModel mModel;
	/**
	 * View row i shows model row mViewToModel[i]; the elements are Integer so that Arrays.sort can
	 * use a comparator.
	 */
	private Integer[] mViewToModel = new Integer[0];
	/**
	 * Inverse of mViewToModel: mModelToView[m] is the view row that shows model row m.
	 */
	private int[] mModelToView = new int[0];
	private int mSortedColumn = 0;
	private boolean mDescending = false;

	public SortableTableModelDecorator(TableModel model) {
		mModel = model;
		mModel.addTableModelListener(this);
		sort();
	}

	/** Sorts the table by the column whose header is clicked. */
	public void setTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
				if (column >= 0) {
					// A click on the column already sorted ascending turns it descending; any
					// other click sorts ascending, so a third click on the same column goes back
					// to ascending.
					setSortingStatus(column, column == mSortedColumn && !mDescending);
				}
			}
		});
	}

	public void setSortingStatus(int column, boolean descending) {
		// A column outside the model's range falls back to column 0.
		mSortedColumn = column < getColumnCount() ? column : 0;
		mDescending = descending;
		sort();
		fireTableDataChanged();
	}

	public int getSortedColumn() {
		return mSortedColumn;
	}

	public boolean isSortedDescending() {
		return mDescending;
	}

	public int modelIndex(int viewIndex) {
		return mViewToModel[viewIndex];
	}

	public int viewIndex(int modelIndex) {
		return mModelToView[modelIndex];
	}

	public void tableChanged(TableModelEvent e) {
		sort();
		fireTableDataChanged();
	}

	private void sort() {
		int rows = mModel.getRowCount();
		mViewToModel = new Integer[rows];
		for (int i = 0; i < rows; i++) {
			mViewToModel[i] = i;
		}
		// Arrays.sort on objects is stable, so rows that compare equal keep their model order.
		Arrays.sort(mViewToModel, this::compareRows);
		mModelToView = new int[rows];
		for (int i = 0; i < rows; i++) {
			mModelToView[mViewToModel[i]] = i;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compareRows(int row1, int row2) {
		// Folders rank 0 and files 1; this difference is returned before the descending flip, so
		// folders come first in both directions.
		int result = rank(mModel.getValueAt(row1, 0)) - rank(mModel.getValueAt(row2, 0));
		if (result != 0) {
			return result;
		}
		// Ties on the sorted column fall back to column 0; when column 0 is the sorted one, it is
		// simply compared twice.
		for (int column : new int[] { mSortedColumn, 0 }) {
			Object v1 = mModel.getValueAt(row1, column);
			Object v2 = mModel.getValueAt(row2, column);
			// A value that is not Comparable, or a null second value, leaves result at 0 for this
			// column.
			if (v1 instanceof Comparable && v2 != null) {
				result = ((Comparable) v1).compareTo(v2);
			}
			if (result != 0) {
				break;
			}
		}
		return mDescending ? -result : result;
	}

	/** 0 for a folder (not a lesson bundle), 1 for anything else. */
	private static int rank(Object value) {
		try {
			// A folder that is a bundle ranks with the files, and a DeviceException from either
			// query ranks the value 1.
			return value instanceof IPXFile && ((IPXFile) value).isFolder() && !((IPXFile) value).isBundle() ? 0 : 1;
		} catch (DeviceException e) {
			return 1;
		}
	}

	public int getRowCount() {
		return mViewToModel.length;
	}

	public int getColumnCount() {
		return mModel.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return mModel.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return mModel.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The view row is mapped to its model row; the column is passed through unchanged.
		return mModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return mModel.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		mModel.setValueAt(value, modelIndex(row), column);
	}
}
