/*
 * A JDialog owned by a JFrame in which Escape, pressed anywhere in the focused window, posts a
 * WINDOW_CLOSING event, so the dialog's close operation and window listeners handle it as they
 * would a click on the close box.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * A dialog that the Escape key closes as its close box does.
 */
public class EscapeDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    public EscapeDialog(JFrame owner)
    {
        super(owner);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                // A closing event is dispatched instead of calling dispose, so listeners can still
                // react or veto.
                dispatchEvent(new WindowEvent(EscapeDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
    }
}
