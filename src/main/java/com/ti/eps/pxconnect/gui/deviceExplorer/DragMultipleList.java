package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.gui.util.JEditableList;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * List that keeps a multi-selection when the press lands on an already selected item, so the items
 * can be dragged together. A right click on an unselected item selects only that item.
 */
public class DragMultipleList extends JEditableList {

	private static final Logger LOG = Logger.getLogger( DragMultipleList.class.getName() );

    public DragMultipleList( ListModel dataModel ) {
        super( dataModel );
    }
    
    @Override
    protected void processMouseEvent(MouseEvent e) {
        LOG.log(Level.FINER, "DragMultipleList.processMouseEvent(" + e + ")");
        switch(e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            boolean isMac = PlatformManagement.isMac();
            // On the Mac, Shift or Cmd with a non-right button goes to the default handling.
            // Elsewhere, Shift or Ctrl does.
            if (isMac && e.getButton() != MouseEvent.BUTTON3 && (e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.META_MASK)) != 0) {
            	// Mac Shift or Cmd clicking uses the default selection handling
            	super.processMouseEvent(e);
            	return;
            }
            if (!isMac && (e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) != 0) {
            	// Shift or Ctrl clicking elsewhere uses the default selection handling
            	super.processMouseEvent(e);
            	return;
            }
        	// For an empty list this is -1, which matches no selected index.
        	int row = this.getUI().locationToIndex(this, e.getPoint());
        	int[] selRows = this.getSelectedIndices();
        	boolean keepSelection = false;
        	for (int i = 0; i < selRows.length; ++i) {
        		if (selRows[i] == row) {
        			keepSelection = true;
        		}
        	}

            if (!hasFocus()) {
                requestFocus();
            }
            if (keepSelection) {
            	// consume the event so that the default handling of the MouseEvent handled
            	// by the BasicListUI_MouseHandler doesn't continue. when a right click on a
            	// JList is performed, that handler is deselecting all selections.
            	e.consume();
            }
            else if (SwingUtilities.isRightMouseButton(e)) {
            	// Right click on an unselected item: only that item is selected before the default
            	// handling runs.
            	ListSelectionModel selModel = this.getSelectionModel();
            	selModel.clearSelection();
                selModel.addSelectionInterval(row, row);
            }
            // The press is still passed on, consumed or not, so other mouse listeners receive it.
            super.processMouseEvent( e );
            break;
        default:
            super.processMouseEvent( e );
        }
        
    }
    
    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        switch(e.getID()) {
        case MouseEvent.MOUSE_DRAGGED:
            // Drag events are consumed before being passed on, so the list's default drag handling
            // does not change the selection while dragging.
            e.consume();
            super.processMouseMotionEvent( e );
            break;
        default:
            super.processMouseMotionEvent( e );
        }
        
    }
}
