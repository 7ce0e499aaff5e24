/*
 * Drags the tree panel's selected folder rather than the node under the gesture; with no folder
 * selected, the list is empty and no drag starts.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

/** Drags the folder selected in a tree panel. */
public class TreeDragSource extends TableDragSource {
	private final TreePanel mTreePanel;

	public TreeDragSource(JTree tree, TreePanel treePanel, int actions) {
		super(tree, actions);
		mTreePanel = treePanel;
	}

	@Override
	protected List<IPXFile> getDraggedFiles() {
		List<IPXFile> files = new ArrayList<IPXFile>();
		if (null != mTreePanel.getSelectedFolder()) {
			files.add(mTreePanel.getSelectedFolder());
		}
		return files;
	}
}
