package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * The files of one folder for the detail view: name (the IPXFile), size (Long, -1 for folders),
 * type and modification date. Rows keep the order of FileNode.getAllChildren().
 */
public class FileTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private static final String[] COLUMN_KEYS = { "FileTable.Column.Name", "FileTable.Column.Size",
			"FileTable.Column.Type", "FileTable.Column.Date" };

	private FileNode mFolderNode = null;
	private IPXFile[] mFiles = new IPXFile[0];

	public void setFolderNode(FileNode folderNode) {
		mFolderNode = folderNode;
		mFiles = null == folderNode ? new IPXFile[0] : folderNode.getAllChildren();
		fireTableDataChanged();
	}

	public FileNode getFolderNode() {
		return mFolderNode;
	}

	public void refresh() {
		mFiles = null == mFolderNode ? new IPXFile[0] : mFolderNode.getFreshAllChildren();
		fireTableDataChanged();
	}

	public int getRowCount() {
		return mFiles.length;
	}

	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ResourceManagement.getString(COLUMN_KEYS[column]);
	}

	/** The name cell is edited in place; the editor itself does the rename. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == FileTable.FILE_NAME_COLUMN;
	}

	public Object getValueAt(int row, int column) {
		IPXFile file = mFiles[row];
		try {
			switch (column) {
			case FileTable.SIZE_COLUMN:
				return file.isFolder() && !file.isBundle() ? -1L : file.getSize();
			case FileTable.TYPE_COLUMN:
				return file.getTypeString();
			case FileTable.DATE_COLUMN:
				return new Date(Math.max(0, file.getModifiedDate()));
			default:
				return file;
			}
		} catch (DeviceException e) {
			return null;
		}
	}
}
