package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ACMenuItem extends JMenuItem
{
    private static final long serialVersionUID = 1L;

    /**
     * @param showIcon false leaves the action's icon out of the menu
     */
    public ACMenuItem(ACAction action, boolean showIcon)
    {
        super(action);
        if (!showIcon)
            setIcon(null);
    }

    /**
     * Make another key stroke (a KeyStroke.getKeyStroke spec) click this item, as its accelerator does.
     */
    public void addAcceleratorBinding(String keyStroke)
    {
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyStroke), "doClick");
    }
}
