/*
 * A TitledBorder that draws its title through a private JLabel holding the icon before the text.
 * Each time insets are asked for or the border is painted, the label takes the border's font and
 * its title color (or the component's foreground) and is sized to its preferred size. The inner
 * border is then painted, a strip of background is cleared behind the label, and the label is
 * painted into a clipped graphics.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A titled border whose title carries an icon before its text.
 */
public class IconAndTitleBorder extends TitledBorder
{
    private static final long serialVersionUID = 1L;

    private final JLabel mLabel;

    public IconAndTitleBorder(Border border, String title, Icon icon)
    {
        super(border, title);
        mLabel = new JLabel(title, icon, JLabel.LEADING);
    }

    private Dimension layoutLabel(Component c)
    {
        mLabel.setFont(getFont(c));
        mLabel.setForeground(getTitleColor() != null ? getTitleColor() : c.getForeground());
        mLabel.setSize(mLabel.getPreferredSize());
        return mLabel.getSize();
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets)
    {
        Insets inner = getBorder().getBorderInsets(c);
        // The top inset holds the whole label height plus EDGE_SPACING, so the content sits below
        // the title; the sides add TEXT_SPACING.
        insets.set(inner.top + layoutLabel(c).height + EDGE_SPACING, inner.left + TEXT_SPACING,
            inner.bottom + EDGE_SPACING, inner.right + TEXT_SPACING);
        return insets;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Dimension label = layoutLabel(c);
        // Starting the inner border at half the label height makes its top line run through the
        // middle of the title.
        int lineY = label.height / 2;
        getBorder().paintBorder(c, g, x, y + lineY, width, height - lineY);
        g.setColor(c.getBackground());
        g.fillRect(x + TEXT_INSET_H, y, label.width + 2 * TEXT_SPACING, label.height);
        Graphics lg = g.create(x + TEXT_INSET_H + TEXT_SPACING, y, label.width, label.height);
        mLabel.paint(lg);
        lg.dispose();
    }
}
