/*
 * Shared colours given as RGB values: green, yellow and red indicator levels, plus a light gray.
 */
package com.ti.eps.pxconnect.gui;

import java.awt.Color;

public interface GUIConstants
{
    Color INDICATOR_GREEN = new Color(0, 170, 0);
    Color INDICATOR_YELLOW = new Color(230, 200, 0);
    Color INDICATOR_RED = new Color(210, 0, 0);
    Color LIGHTER_GRAY = new Color(224, 224, 224);
}
