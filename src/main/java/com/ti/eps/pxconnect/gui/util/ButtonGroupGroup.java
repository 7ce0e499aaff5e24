package com.ti.eps.pxconnect.gui.util;

import java.awt.event.ItemEvent;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Keeps two button groups in step: selecting a button in one selects the button with the same action command
 * in the other.
 */
public class ButtonGroupGroup
{
    public ButtonGroupGroup(ButtonGroup first, ButtonGroup second)
    {
        follow(first, second);
        follow(second, first);
    }

    private static void follow(ButtonGroup leader, ButtonGroup follower)
    {
        for (AbstractButton button : Collections.list(leader.getElements()))
        {
            button.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    for (AbstractButton other : Collections.list(follower.getElements()))
                        if (other.getActionCommand().equals(button.getActionCommand()))
                            other.setSelected(true);
            });
        }
    }
}
