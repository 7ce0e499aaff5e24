/*
 * Shows storage in use against the total as a horizontal progress bar with its string painted.
 * Callers set the total with setTotalMem and the amount used with setMemInUse, both in KB.
 */
package com.ti.eps.pxconnect.gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JProgressBar;

/**
 * Bar of the handheld's storage in use (KB) against its total.
 */
public class MemoryIndicator extends Box
{
    private static final long serialVersionUID = 1L;

    private final JProgressBar mProgressBar = new JProgressBar(0, 1);

    public MemoryIndicator()
    {
        super(BoxLayout.X_AXIS);
        mProgressBar.setStringPainted(true);
        add(mProgressBar);
    }

    public void setTotalMem(int memInKB)
    {
        mProgressBar.setMaximum(memInKB);
    }

    public void setMemInUse(int memInKB)
    {
        mProgressBar.setValue(memInKB);
    }
}
