package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

import java.awt.Point;

import javax.swing.JPopupMenu;

/** A view (table or list) of the files of the folder selected in its tree panel. */
public interface IFileView extends ISelectableView, SelectionChangedListener, IRefreshable, IRenameable {
	public FileNode getFolderNode();

	/** @return the selected rows as model indexes */
	public int[] getSelectedRows();

	public void setSelectedRows(int[] rows);

	public IPXFile[] getSelectedFiles();

	public boolean selectFile(IPXFile file);

	public void selectAll();

	public boolean isEditing();

	public TreePanel getTreePanel();

	public void fireCurrentPanelChanged();

	public JPopupMenu getComponentPopupMenu();

	public void persistUserSettings();

	public boolean openFolderAtPoint(Point point);

	public IPXFile getFileAtPoint(Point point);

	/** @return the model row at the point, or -1 */
	public int getRowAtPoint(Point point);
}
