package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * "Adapter" class for <code>DragSourceListener</code> and
 * <code>DragGestureListener</code> to make implementation where only a
 * subset of the interface methods are required easier. This class
 * provides a check whether a drag gesture was started with the left
 * mouse button. On the Mac it also resets the drag cursor when the drag
 * leaves the main frame. 
 */
public abstract class DragSourceAdapter
implements DragSourceListener,
DragGestureListener {

	/** {@inheritDoc} */
	public abstract void dragGestureRecognized( DragGestureEvent dge );

	// Must check to ensure that this event was a drag and not 
	// a click before continuing with the drag
	protected boolean isLeftMouseDrag( DragGestureEvent dge ) {
		// True only for a mouse trigger with button 1. Other buttons and non-mouse triggers return
		// false.
		InputEvent inputEvent = dge.getTriggerEvent();
		if( inputEvent instanceof MouseEvent ) {
			MouseEvent mouseEvent = (MouseEvent)inputEvent;
			if( mouseEvent.getButton() == MouseEvent.BUTTON1 ) {
				return true;
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	public abstract void dragEnter( DragSourceDragEvent dsde );

	/** {@inheritDoc} */
	public void dragExit( DragSourceEvent dse ) {
		// The drag location is compared with the main frame's location and size. Comparisons are
		// strict, so a frame at (100,50) sized 800x600 counts as inside only for x 101..899 and y
		// 51..649.
		Point p = dse.getLocation();

		JFrame fr = MainFrame.getJFrame();

		Point p_frame = fr.getLocation();
		Dimension frame = fr.getSize();

		int p_frame_x_end = p_frame.x + frame.width;
		int p_frame_y_end = p_frame.y + frame.height; 
		DragSourceContext context = dse.getDragSourceContext();

		// On the Mac, show the default cursor once the drag is outside the main frame
		if (!((p.x < p_frame_x_end) && (p.x > p_frame.x) && (p.y > p_frame.y)
				&& (p.y < p_frame_y_end)) && PlatformManagement.isMac()) {
			// Other platforms keep whatever cursor the drag already shows.
			context.setCursor(Cursor.getDefaultCursor());
		}
	}

	/** {@inheritDoc} */
	public abstract void dragOver( DragSourceDragEvent dsde );

	/** {@inheritDoc} */
	public abstract void dropActionChanged( DragSourceDragEvent dsde );

	/** {@inheritDoc} */
	public abstract void dragDropEnd( DragSourceDropEvent dsdte );

}
