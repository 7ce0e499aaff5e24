package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JList;

/**
 * Editor of a cell of a JEditableList.
 */
public interface ListCellEditor extends CellEditor
{
    Component getListCellEditorComponent(JList list, Object value, boolean isSelected, int index);
}
