/*
 * Registers itself as the drag-gesture listener of a component. When a left-button drag starts, it
 * packs the files from getDraggedFiles into a transferable built by TransferableFactory and starts
 * a copy drag. The list and tree subclasses override only getDraggedFiles. turnOffDragAndDrop
 * blocks later drags, and the drag-source callbacks do nothing.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/** Drags the files selected in a file table (the list and tree drag sources build on it). */
public class TableDragSource extends DragSourceAdapter {
	private JTable mTable;
	private boolean mEnabled = true;

	public TableDragSource(JTable table, int actions) {
		this((Component) table, actions);
		// Only this constructor sets mTable; the protected one leaves it null, so subclasses built
		// on it must override getDraggedFiles.
		mTable = table;
	}

	protected TableDragSource(Component component, int actions) {
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, actions, this);
	}

	public void turnOffDragAndDrop() {
		mEnabled = false;
	}

	/** @return the files to drag */
	protected List<IPXFile> getDraggedFiles() {
		List<IPXFile> files = new ArrayList<IPXFile>();
		for (int row : mTable.getSelectedRows()) {
			files.add((IPXFile) mTable.getValueAt(row, FileTable.FILE_NAME_COLUMN));
		}
		return files;
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		List<IPXFile> files = getDraggedFiles();
		// The files are read before the checks, so getDraggedFiles runs even with drag turned off;
		// an empty list starts no drag.
		if (mEnabled && isLeftMouseDrag(dge) && !files.isEmpty()) {
			dge.startDrag(DragSource.DefaultCopyDrop, TransferableFactory.createIPXFileListTransferable(files), this);
		}
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}
}
