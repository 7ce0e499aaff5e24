package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Takes computer or handheld files dropped on a file view and copies them into the folder under the
 * cursor, or else into the view's folder. The row under the cursor is selected, and a folder the cursor
 * stays on for a second opens.
 */
public class FileViewDropTarget implements DropTargetListener {
	private static final long HOVER_TO_OPEN_MILLIS = 1000;

	protected JComponent mTargetComponent;
	private IFileView mFileView;
	private Point mCurrentDragLocation = null;
	private long mRecurenceOfSameLocationTime = 0;

	public FileViewDropTarget(JComponent targetComponent, IFileView fileView) {
		this(targetComponent);
		mFileView = fileView;
	}

	protected FileViewDropTarget(JComponent targetComponent) {
		mTargetComponent = targetComponent;
		new DropTarget(targetComponent, this);
	}

	/** @return true where the point is in the coordinates of the view's rows */
	private boolean onRows() {
		return mTargetComponent != mFileView;
	}

	/** Marks the place under the cursor; opens it after it was hovered long enough. */
	protected void dragOverAt(Point point, boolean hovered) {
		int row = onRows() ? mFileView.getRowAtPoint(point) : -1;
		mFileView.setSelectedRows(row < 0 ? new int[0] : new int[] { row });
		mTargetComponent.scrollRectToVisible(new Rectangle(point.x, point.y - 20, 1, 40));
		if (hovered && onRows()) {
			mFileView.openFolderAtPoint(point);
		}
	}

	/** @return the folder a drop at the point goes into */
	protected IPXFile getDestination(Point point) {
		IPXFile file = onRows() ? mFileView.getFileAtPoint(point) : null;
		try {
			if (null != file && file.isFolder() && !file.isBundle()) {
				return file;
			}
		} catch (DeviceException e) {
			// drop into the view's folder
		}
		return null == mFileView.getFolderNode() ? null : mFileView.getFolderNode().getFile();
	}

	protected IRefreshable getRefreshable() {
		return mFileView.getFileBrowser();
	}

	private static boolean isFileDrag(DropTargetDragEvent dtde) {
		return dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| dtde.isDataFlavorSupported(DeviceFileList.deviceFileListFlavor);
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		dragOver(dtde);
	}

	public void dragOver(DropTargetDragEvent dtde) {
		if (!isFileDrag(dtde)) {
			dtde.rejectDrag();
			return;
		}
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
		Point location = dtde.getLocation();
		long now = System.currentTimeMillis();
		if (!location.equals(mCurrentDragLocation)) {
			mCurrentDragLocation = location;
			mRecurenceOfSameLocationTime = now;
		}
		boolean hovered = now - mRecurenceOfSameLocationTime > HOVER_TO_OPEN_MILLIS;
		if (hovered) {
			mRecurenceOfSameLocationTime = now;
		}
		dragOverAt(location, hovered);
	}

	public void dragExit(DropTargetEvent dte) {
		mCurrentDragLocation = null;
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent dtde) {
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		final IPXFile[] files = PXConnectExternalAPI.extractFilesFromTransferable(dtde.getTransferable());
		final IPXFile destination = getDestination(dtde.getLocation());
		dtde.dropComplete(null != files && null != destination);
		mCurrentDragLocation = null;
		if (null != files && null != destination) {
			// copy after the drag has ended
			SwingUtilities.invokeLater(() -> SendProcessing.getInstance().doSendProcessing(files, destination,
					getRefreshable()));
		}
	}
}
