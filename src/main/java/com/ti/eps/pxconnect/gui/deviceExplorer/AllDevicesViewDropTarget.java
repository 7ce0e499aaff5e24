/*
 * Handles drag-and-drop of host files onto a JTable of connected devices. On drag entry it checks
 * that the transfer is a file list, selects the view, selects the row under the pointer and
 * scrolls the enclosing viewport by one row when the pointer is near its top or bottom edge.
 * During the drag it keeps the pointer row selected. On drop it sends the files to the root of the
 * device under the last tracked pointer position. mCurrentDragLocation is the state shared across
 * these callbacks, so drop depends on dragEnter or dragOver having set it.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

public class AllDevicesViewDropTarget  implements DropTargetListener {
	
	public static final Logger LOG = Logger.getLogger(FileViewDropTarget.class.getName());
	
	DropTarget target;
	JComponent mTargetComponent;
	/**
	 * Last pointer position in table coordinates, taken from getMousePosition, so it is null
	 * whenever the pointer is not over the component.
	 */
	Point mCurrentDragLocation = null;
	long mRecurenceOfSameLocationTime;
	DropTargetDragEvent auxDropTarget = null;
	IFileView allDevicesView = null;

	public AllDevicesViewDropTarget(JComponent targetComponent, IFileView allDevicesView) {
		
		mTargetComponent = targetComponent;
		
		// Creating the DropTarget registers this listener with the component, so the constructor
		// alone enables dropping.
		target = new DropTarget(mTargetComponent, this );
		
		this.allDevicesView = allDevicesView;
	}

	int[] origSelection = new int[0];
	int[] newSelection = new int[0];
	public void dragEnter( DropTargetDragEvent dtde ) {
		auxDropTarget = dtde;
		dtde.acceptDrag( DnDConstants.ACTION_COPY );
				
		Point location = mTargetComponent.getMousePosition();
		// isValidTransfer returns non-null only when the data offers javaFileListFlavor and can be
		// read, so any other drag is rejected.
		if (null != isValidTransfer(auxDropTarget.getTransferable()))
			auxDropTarget.acceptDrag( DnDConstants.ACTION_COPY );
		else
			auxDropTarget.rejectDrag();

		if( !allDevicesView.isViewSelected() ) {
			allDevicesView.selectView( true );
		}
		
		// The selection is reset only when the pointer has moved, so repeated events at one point
		// leave it alone.
		if ( ( null == mCurrentDragLocation )
				|| ( !mCurrentDragLocation.equals( location ) ) ) {

			// Update the _Swing_ Drop Location cursor on the table if the row has changed 
			mCurrentDragLocation = location;
			// The component must be a JTable, or this cast throws.
			ListSelectionModel selectionModel = ((JTable)mTargetComponent).getSelectionModel();
			
			if ( mCurrentDragLocation != null ) {
				int row = ( (JTable)mTargetComponent ).rowAtPoint( mCurrentDragLocation );
				selectionModel.setSelectionInterval( row, row );
			}
		}
		
		// Scroll the JTable accordingly if applicable
		if (mTargetComponent instanceof DragMultipleTable) {
			DragMultipleTable dmt = (DragMultipleTable) mTargetComponent;
			// Assumes the table sits directly in a JViewport, as it does inside a JScrollPane.
			JViewport viewport = (JViewport)dmt.getParent();
			int visiblePanel = viewport.getHeight();
			// Edge bands for scrolling: 5 px at the top and 8 px at the bottom. With a 300 px
			// viewport, inferiorLimit is 292, so a pointer at viewport y 295 scrolls down one row.
			int superiorLimit = 5;
			int downLimit = 8;
			int inferiorLimit = visiblePanel - downLimit;
			Point viewportLocation = viewport.getMousePosition();
			
			// Scrolls down only when the table is taller than the viewport and the pointer is not
			// within the table's last 8 px, which keeps the view from running past the end.
			if (
					(null != viewportLocation) && (viewportLocation.y > inferiorLimit) && (visiblePanel < mTargetComponent.getHeight()) &&
					(location.y < (mTargetComponent.getHeight() - downLimit)) && (new Date().getTime() - mRecurenceOfSameLocationTime > 5)
				) {
				Point position = viewport.getViewPosition();
				position.y += dmt.getRowHeight();
				viewport.setViewPosition(position);
				viewport.updateUI();
			}
			
			// Mirror of the downward case: scrolls up one row while the pointer is in the top band
			// and more than 5 px below the table's top.
			if (
					(null != viewportLocation) && (viewportLocation.y < superiorLimit) && (visiblePanel < mTargetComponent.getHeight())
					&& (location.y > 5) && (new Date().getTime() - mRecurenceOfSameLocationTime > 5)
				) {
				Point position = viewport.getViewPosition();
				position.y -= dmt.getRowHeight();
				viewport.setViewPosition(position);
				viewport.updateUI();
			}
		}
		

		origSelection = ((JTable)mTargetComponent).getSelectedRows();
		newSelection = new int[origSelection.length + 1]; 
	}

	public void dragExit( DropTargetEvent dte ) {
	}

	/**
	 * Unlike dragEnter, this does no validation or scrolling. It only keeps the tracked location
	 * and its selected row current for drop.
	 */
	public void dragOver( DropTargetDragEvent dtde ) {
		
		Point location = mTargetComponent.getMousePosition();
		if ( ( null == mCurrentDragLocation )
				|| ( !mCurrentDragLocation.equals( location ) ) ) {

			// Update the _Swing_ Drop Location cursor on the table if the row has changed 
			mCurrentDragLocation = location;
			ListSelectionModel selectionModel = ((JTable)mTargetComponent).getSelectionModel();
			
			if ( mCurrentDragLocation != null ) {
				int row = ( (JTable)mTargetComponent ).rowAtPoint( mCurrentDragLocation );
				selectionModel.setSelectionInterval( row, row );
			}
		}
	}

	public void drop( DropTargetDropEvent dtde ) {
		// Views that are not an IAllDevicesView leave the drop neither accepted nor rejected.
		if( allDevicesView instanceof IAllDevicesView ) {
			if( dtde.getTransferable().isDataFlavorSupported( DataFlavor.javaFileListFlavor ) ) {
				dtde.acceptDrop( DnDConstants.ACTION_COPY_OR_MOVE );		
				
				// The target device comes from the last tracked location, not from the drop event,
				// and it must be a PXDevice for the cast below.
				IPXDevice device = ( (IAllDevicesView)allDevicesView ).getDeviceAtPoint( mCurrentDragLocation );
				SendProcessing.getInstance().doSendProcessing(
						dtde.getTransferable(), 
						((PXDevice)device).getRoot(),
						null
				);
			} 
			else {
				dtde.rejectDrop();
			}
		}

	}

	public void dropActionChanged( DropTargetDragEvent dtde ) {
		// Do nothing
	}
	
	/**
	 * Maps each dropped File to the host-side IPXFile at its absolute path. It returns null when
	 * the file-list data is missing or cannot be read.
	 */
	private IPXFile[] isValidTransfer( Transferable tr ) {
	    IPXConnectApp app = PXConnectApp.getInstance();
	    // look for a file list flavor
		    if ( tr.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) ) {
				DataFlavor dtFlv = DataFlavor.javaFileListFlavor;
				List<?> fileList = null;
				try {
					fileList = (List<?>)tr.getTransferData( dtFlv );
				} 
				catch ( UnsupportedFlavorException e ) {
				    LOG.log( Level.SEVERE, e.getMessage(), e );
				    return null;
				} 
				catch ( IOException e ) {	
				    LOG.log( Level.SEVERE, e.getMessage(), e );
				    return null;
				}
				IPXFile[] ipxfilelist =  new IPXFile[fileList.size()];
		    	for ( int i = 0; i < fileList.size(); i++ ) {
		    		if ( ( dtFlv.equals( DataFlavor.javaFileListFlavor ) ) ) {
		    			File file = ((File)fileList.get( i ));
		    			ipxfilelist[i] = app.hostAsDevice().getFile( file.getAbsolutePath() );
		    		} 
		    		else {
		    			return null;
		    		}
		    	}
		    	return ipxfilelist;
		    }
	    LOG.log( Level.SEVERE, "isValidTransfer is not returning valid data." );
	    // Otherwise.
	    return null;
	  }

}
