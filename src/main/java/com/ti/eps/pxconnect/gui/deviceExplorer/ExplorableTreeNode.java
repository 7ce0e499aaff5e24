package com.ti.eps.pxconnect.gui.deviceExplorer;

/** A tree node whose children are read when it is expanded. */
public interface ExplorableTreeNode {
	/**
	 * Called when the node is expanded, to read its children.
	 */
	public void explore();

	public void unExplore();
}
