/*
 * Copy and paste for a view, each with a check whether it applies.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

public interface ICopyPasteable {
	public boolean canCopy();

	public void copy();

	public boolean canPaste();

	public void paste();
}
