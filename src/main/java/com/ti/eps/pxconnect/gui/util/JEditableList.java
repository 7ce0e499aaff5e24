/*
 * Adds in-place editing to a JList: editCellAt asks the ListCellEditor for a component, lays it
 * over the cell as a child of the list and registers the list as the editor's listener. When the
 * editor stops, its value goes to the model through EditableListModel.setValueAt if the model
 * implements it; when it cancels, or Escape is pressed, the component is just removed. Only one
 * cell is edited at a time, tracked by mEditorComponent and mEditingIndex.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A JList whose cells can be edited in place by a ListCellEditor, as a JTable's are.
 */
public class JEditableList extends JList implements CellEditorListener
{
    private static final long serialVersionUID = 1L;

    private ListCellEditor mCellEditor = null;
    /**
     * Non-null exactly while a cell is being edited; isEditing relies on this.
     */
    private Component mEditorComponent = null;
    private int mEditingIndex = -1;

    public JEditableList(ListModel model)
    {
        super(model);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ESCAPE"), "cancelEditing");
        getActionMap().put("cancelEditing", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                if (isEditing())
                    mCellEditor.cancelCellEditing();
            }
        });
    }

    public void setCellEditor(ListCellEditor cellEditor)
    {
        mCellEditor = cellEditor;
    }

    public boolean isEditing()
    {
        return mEditorComponent != null;
    }

    /**
     * Start editing the cell at index when the editor and the model accept the event.
     * @return true when editing started
     */
    public boolean editCellAt(int index, EventObject event)
    {
        // An edit already in progress is committed first; if the editor refuses to stop, the new
        // edit does not start.
        if (isEditing() && !mCellEditor.stopCellEditing())
            return false;
        if (mCellEditor == null || index < 0 || index >= getModel().getSize() || !mCellEditor.isCellEditable(event)
            || (getModel() instanceof EditableListModel && !((EditableListModel) getModel()).isCellEditable(index)))
            return false;
        mEditingIndex = index;
        mEditorComponent = mCellEditor.getListCellEditorComponent(this, getModel().getElementAt(index),
            isSelectedIndex(index), index);
        mCellEditor.addCellEditorListener(this);
        // The editor is placed by absolute bounds over the cell's rectangle, in list coordinates.
        mEditorComponent.setBounds(getCellBounds(index, index));
        add(mEditorComponent);
        mEditorComponent.validate();
        repaint();
        return true;
    }

    public void editingStopped(ChangeEvent e)
    {
        Object value = mCellEditor.getCellEditorValue();
        // The index and value are read before removeEditor resets mEditingIndex to -1.
        int index = mEditingIndex;
        removeEditor();
        if (getModel() instanceof EditableListModel)
            ((EditableListModel) getModel()).setValueAt(value, index);
    }

    public void editingCanceled(ChangeEvent e)
    {
        removeEditor();
    }

    private void removeEditor()
    {
        mCellEditor.removeCellEditorListener(this);
        remove(mEditorComponent);
        mEditorComponent = null;
        mEditingIndex = -1;
        repaint();
        // Focus goes back to the list so keyboard navigation continues once the editor is gone.
        requestFocusInWindow();
    }
}
