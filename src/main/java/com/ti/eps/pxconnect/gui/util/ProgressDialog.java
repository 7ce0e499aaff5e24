/*
 * A progress dialog for work that runs on another thread: the caller sets the message, value or
 * indeterminate mode, may show a Cancel button, and the worker polls hasBeenCanceled. Both the
 * Cancel button and the window's close box call cancel, which sets the flag only while the button
 * is visible, so a dialog that was not made cancelable ignores those requests. The flag is never
 * reset once set.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A dialog with a message, a progress bar and, when cancelable, a Cancel button. The work runs elsewhere and
 * polls hasBeenCanceled(); closing the window counts as cancelling.
 */
public class ProgressDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private final JLabel mMessage = new JLabel();
    private final JLabel mImage = new JLabel();
    private final JProgressBar mProgressBar;
    private final JButton mCancelButton = new JButton(ResourceManagement.getRes().getString("Prompt.Cancel"));
    /**
     * volatile so a worker on another thread sees the change made by the Swing event handlers.
     */
    private volatile boolean mCanceled = false;

    public ProgressDialog(JFrame owner, boolean modal, int min, int max)
    {
        super(owner, modal);
        mProgressBar = new JProgressBar(min, max);
        // Stays invisible until setCancelable(true); cancel checks this visibility.
        mCancelButton.setVisible(false);
        mCancelButton.addActionListener(e -> cancel());
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        JPanel south = new JPanel(new BorderLayout(10, 10));
        south.add(mProgressBar, BorderLayout.CENTER);
        south.add(mCancelButton, BorderLayout.EAST);
        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(mImage, BorderLayout.WEST);
        content.add(mMessage, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(400, 160);
        setLocationRelativeTo(owner);
    }

    /**
     * @param showAnimation true shows the transfer animation beside the message
     */
    public ProgressDialog(JFrame owner, boolean modal, int min, int max, boolean showAnimation)
    {
        this(owner, modal, min, max);
        // If the image is not found, createImageIcon gives null and the label simply shows no
        // icon.
        if (showAnimation)
            setImage(UIUtilities.createImageIcon("phx_xfer_animation.gif"));
    }

    private void cancel()
    {
        if (mCancelButton.isVisible())
        {
            mCanceled = true;
            // Disabling the button stops repeated requests and shows the cancel was taken; the
            // work itself ends only when it next polls.
            mCancelButton.setEnabled(false);
        }
    }

    public void setMessage(String message)
    {
        mMessage.setText(message);
    }

    public void setProgress(int value)
    {
        // Values outside the min and max given at construction are clamped by the progress bar's
        // model.
        mProgressBar.setValue(value);
    }

    public void setIndeterminate(boolean indeterminate)
    {
        mProgressBar.setIndeterminate(indeterminate);
    }

    public void setCancelable(boolean cancelable)
    {
        mCancelButton.setVisible(cancelable);
    }

    public boolean hasBeenCanceled()
    {
        return mCanceled;
    }

    public void setImage(ImageIcon image)
    {
        mImage.setIcon(image);
    }
}
