package com.ti.eps.pxconnect.gui.util;

/**
 * List model whose cells a JEditableList may edit.
 */
public interface EditableListModel
{
    boolean isCellEditable(int index);

    void setValueAt(Object value, int index);
}
