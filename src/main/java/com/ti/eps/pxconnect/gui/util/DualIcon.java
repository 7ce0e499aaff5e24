/*
 * Paints two icons in a row, the left at x and the right just after it, each centred vertically in
 * the height of the taller one; a null icon counts as zero by zero and is skipped.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Two icons side by side (either may be null).
 */
public class DualIcon implements Icon
{
    private final Icon mLeft;
    private final Icon mRight;

    public DualIcon(Icon left, Icon right)
    {
        mLeft = left;
        mRight = right;
    }

    private static int width(Icon icon)
    {
        return icon == null ? 0 : icon.getIconWidth();
    }

    private static int height(Icon icon)
    {
        return icon == null ? 0 : icon.getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // Example: with the left icon 16 high and the right 24 high, the total height is 24, so
        // the left is drawn at y + 4 and the right at y, starting at x plus the left width.
        if (mLeft != null)
            mLeft.paintIcon(c, g, x, y + (getIconHeight() - height(mLeft)) / 2);
        if (mRight != null)
            mRight.paintIcon(c, g, x + width(mLeft), y + (getIconHeight() - height(mRight)) / 2);
    }

    public int getIconWidth()
    {
        return width(mLeft) + width(mRight);
    }

    public int getIconHeight()
    {
        return Math.max(height(mLeft), height(mRight));
    }
}
