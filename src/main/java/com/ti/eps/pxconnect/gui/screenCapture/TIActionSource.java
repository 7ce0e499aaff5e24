package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends action events (the selection commands) to the listeners added to it.
 */
public class TIActionSource {
    private final List<ActionListener> mListeners = new ArrayList<ActionListener>();

    public synchronized void addActionListener(ActionListener l) {
        mListeners.add(l);
    }

    public void fireActionPerformed(ActionEvent e) {
        ActionListener[] listeners;
        synchronized (this) {
            // a copy: listeners may fire further events
            listeners = mListeners.toArray(new ActionListener[0]);
        }
        for (ActionListener l : listeners) {
            l.actionPerformed(e);
        }
    }
}
