/*
 * A radio-button menu item driven by an ACAction that can leave the action's icon out of the menu.
 */
package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JRadioButtonMenuItem;

public class ACRadioButtonMenuItem extends JRadioButtonMenuItem
{
    private static final long serialVersionUID = 1L;

    public ACRadioButtonMenuItem(ACAction action, boolean showIcon)
    {
        super(action);
        if (!showIcon)
            setIcon(null);
    }
}
