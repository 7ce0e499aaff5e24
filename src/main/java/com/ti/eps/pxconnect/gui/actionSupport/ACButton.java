package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A tool bar button: shows the action's icon alone when it has one, else its name.
 */
public class ACButton extends JButton
{
    private static final long serialVersionUID = 1L;

    public ACButton(Action action)
    {
        super(action);
        setHideActionText(getIcon() != null);
        setFocusable(false);
    }
}
