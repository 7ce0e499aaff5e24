package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;

/** The tree look; it does not paint while its tree panel rebuilds the tree. */
public class MyTreeUI extends BasicTreeUI {
	private final TreePanel mTreePanel;

	public MyTreeUI(TreePanel treePanel) {
		mTreePanel = treePanel;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		if (!mTreePanel.mDontPaint) {
			super.paint(g, c);
		}
	}
}
