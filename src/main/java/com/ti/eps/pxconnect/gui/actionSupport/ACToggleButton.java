package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * A tool bar toggle button in a group; its action command is the action's id.
 */
public class ACToggleButton extends JToggleButton
{
    private static final long serialVersionUID = 1L;

    public ACToggleButton(ACAction action, ButtonGroup group)
    {
        super(action);
        setHideActionText(getIcon() != null);
        setFocusable(false);
        group.add(this);
    }
}
