/*
 * A JButton built from its label text, adding no behavior of its own.
 */
package com.ti.eps.pxconnect.gui.util;

import javax.swing.JButton;

public class TIButton extends JButton
{
    private static final long serialVersionUID = 1L;

    public TIButton(String text)
    {
        super(text);
    }
}
