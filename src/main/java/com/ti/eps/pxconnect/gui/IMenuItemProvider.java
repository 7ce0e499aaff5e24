package com.ti.eps.pxconnect.gui;

import javax.swing.JMenuBar;

/**
 * A tab that adds its own items to the menu bar while it is selected.
 */
public interface IMenuItemProvider
{
    void addMenuItems(JMenuBar menuBar);

    void removeMenuItems(JMenuBar menuBar);
}
