package com.ti.eps.pxconnect.gui;

import javax.swing.JProgressBar;

/**
 * A progress bar that shows its string, for states that switch between known and unknown progress.
 */
public class IndeterminateProgressBar extends JProgressBar
{
    private static final long serialVersionUID = 1L;

    public IndeterminateProgressBar(int orientation, int max)
    {
        super(orientation, 0, max);
        setStringPainted(true);
    }
}
