/*
 * Supplies the files for a drag that starts in a file list, while the inherited gesture handling
 * decides when a drag starts.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.util.JEditableList;

import java.util.ArrayList;
import java.util.List;

/** Drags the files selected in a file list. */
public class ListDragSource extends TableDragSource {
	private final JEditableList mList;
	private final FileListModel mModel;

	public ListDragSource(JEditableList list, FileListModel model, int actions) {
		super(list, actions);
		mList = list;
		mModel = model;
	}

	@Override
	protected List<IPXFile> getDraggedFiles() {
		List<IPXFile> files = new ArrayList<IPXFile>();
		// Selected indices are positions in mModel, so each element is cast to IPXFile; an empty
		// selection gives an empty list and no drag starts.
		for (int index : mList.getSelectedIndices()) {
			files.add((IPXFile) mModel.getElementAt(index));
		}
		return files;
	}
}
