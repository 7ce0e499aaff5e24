/*
 * Builds a panel with a title bar along the top and one swappable content component in the centre.
 * The title label on the left also carries the icon, and the description fills the rest of the
 * bar.
 */
package com.ti.eps.pxconnect.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a title bar (icon, title and a description after it) above its content.
 */
public class TitledPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JLabel mTitle = new JLabel();
    private final JLabel mDescription = new JLabel();
    private JComponent mContent = null;

    public TitledPanel()
    {
        super(new BorderLayout());
        mTitle.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        JPanel bar = new JPanel(new BorderLayout());
        bar.add(mTitle, BorderLayout.WEST);
        bar.add(mDescription, BorderLayout.CENTER);
        add(bar, BorderLayout.NORTH);
    }

    public void setContentPane(JComponent content)
    {
        // The old content is removed first so that only one component holds the centre. revalidate
        // then lays the panel out again.
        if (mContent != null)
            remove(mContent);
        mContent = content;
        add(content, BorderLayout.CENTER);
        revalidate();
    }

    public void setTitle(String title)
    {
        mTitle.setText(title);
    }

    public void setDescription(String description)
    {
        mDescription.setText(description);
    }

    public void setIcon(Icon icon)
    {
        mTitle.setIcon(icon);
    }
}
