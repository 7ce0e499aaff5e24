package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/** Takes files dropped on a tree panel: the folder under the cursor is selected, and expands when hovered. */
public class TreeDropTarget extends FileViewDropTarget {
	private final TreePanel mTreePanel;

	public TreeDropTarget(JComponent targetComponent, TreePanel treePanel) {
		super(targetComponent);
		mTreePanel = treePanel;
	}

	/** @return true where the point is in the tree's coordinates */
	private boolean onTree() {
		return mTargetComponent == mTreePanel.getTree();
	}

	@Override
	protected void dragOverAt(Point point, boolean hovered) {
		if (onTree()) {
			mTreePanel.selectFolderAtPoint(point);
			if (hovered) {
				mTreePanel.expandFolderAtPoint(point);
			}
		}
	}

	@Override
	protected IPXFile getDestination(Point point) {
		TreePath path = onTree() ? mTreePanel.getPathAtPoint(point) : null;
		return null == path ? mTreePanel.getSelectedFolder() : ((FileNode) path.getLastPathComponent()).getFile();
	}

	@Override
	protected IRefreshable getRefreshable() {
		return mTreePanel.getFileBrowser();
	}
}
