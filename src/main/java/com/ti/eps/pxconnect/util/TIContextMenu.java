package com.ti.eps.pxconnect.util;

import javax.swing.JPopupMenu;

/** The program's context menus. */
public class TIContextMenu extends JPopupMenu {
}
