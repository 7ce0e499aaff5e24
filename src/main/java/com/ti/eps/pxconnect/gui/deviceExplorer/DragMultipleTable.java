package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * A table whose multiple selection survives a press on one of its selected rows (so that they can all
 * be dragged); a right click elsewhere selects the row under the cursor. The table twin of DragMultipleList.
 */
public class DragMultipleTable extends JTable {
	private static final long serialVersionUID = 1L;

	public DragMultipleTable(TableModel model) {
		super(model);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		int modifiers = PlatformManagement.isMac() ? InputEvent.SHIFT_MASK | InputEvent.META_MASK
				: InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK;
		if (e.getID() == MouseEvent.MOUSE_PRESSED && (e.getModifiers() & modifiers) == 0) {
			int row = rowAtPoint(e.getPoint());
			if (!hasFocus()) {
				requestFocus();
			}
			if (row >= 0 && isRowSelected(row)) {
				// keep the selection: the default handling would select this row only
				e.consume();
			} else if (row >= 0 && SwingUtilities.isRightMouseButton(e)) {
				setRowSelectionInterval(row, row);
			}
		}
		super.processMouseEvent(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			e.consume();
		}
		super.processMouseMotionEvent(e);
	}
}
