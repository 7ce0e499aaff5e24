package com.ti.eps.pxconnect.gui.actionSupport;

import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;

/**
 * A menu item that stands for whichever of two actions is enabled (e.g. Hide Tree / Show Tree).
 */
public class ACDualMenuItem extends JMenuItem
{
    private static final long serialVersionUID = 1L;

    public ACDualMenuItem(ACAction first, ACAction second, boolean showIcon)
    {
        PropertyChangeListener follow = e -> {
            setAction(first.isEnabled() ? first : second);
            if (!showIcon)
                setIcon(null);
        };
        first.addPropertyChangeListener(follow);
        second.addPropertyChangeListener(follow);
        follow.propertyChange(null);
    }
}
