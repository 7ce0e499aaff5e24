package com.ti.eps.pxconnect.gui.deviceExplorer;

/** A view (tree or file view) that can hold the device explorer's focus. */
public interface ISelectableView {
	public void selectView(boolean select);

	public boolean isViewSelected();

	public FileBrowser getFileBrowser();

	public boolean canGoToParentFolder();

	public void toParentFolder();
}
