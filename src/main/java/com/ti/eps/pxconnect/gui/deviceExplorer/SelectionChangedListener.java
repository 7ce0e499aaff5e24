package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.util.EventListener;

import javax.swing.tree.TreeNode;

/** Told when the folder selected in a tree panel changes. */
public interface SelectionChangedListener extends EventListener {
	public void selectionChanged(TreeNode treeNode);
}
