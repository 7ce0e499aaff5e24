package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends action events (the selection commands) to the listeners added to it.
 */
public class TIActionSource {
    // copy on write: listeners may add listeners or fire further events
    private final List<ActionListener> mListeners = new CopyOnWriteArrayList<ActionListener>();

    public void addActionListener(ActionListener l) {
        mListeners.add(l);
    }

    public void fireActionPerformed(ActionEvent e) {
        for (ActionListener l : mListeners) {
            l.actionPerformed(e);
        }
    }
}
