/*
 * Shows a battery state as a progress bar: setValue turns each battery state into an inverted bar
 * level, a color and a localized label.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Color;

import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

class SmoothColorChangingProgressBar extends JProgressBar{
	
	/**
 * Color Fading Progress Bar for battery bar
 */
public SmoothColorChangingProgressBar(int min, int max) {
		super(min, max);
		setForeground(Color.GREEN);
		setStringPainted(true);
		// Both selection colors are black, so the label stays black over the filled and the empty
		// parts of the bar.
		setUI(new BasicProgressBarUI() {
		@Override
			protected Color getSelectionBackground() { return Color.BLACK; }
		@Override
			protected Color getSelectionForeground() { return Color.BLACK; }
		@Override
			protected int getCellSpacing()			 { return 0; }
		});
	}
	
	@Override
	public void setValue(int n) {
	    // The bar stores 3 - n, so a smaller state number fills more of the bar; for example, n =
	    // 1 stores 2.
	    super.setValue(3 - n);
		if (n==BatteryIndicator.BATTERY_FULL) {
			setForeground(GUIConstants.INDICATOR_GREEN);
			setString(ResourceManagement.getRes().getString("BatteryLevel.Good"));
        } else if (n==BatteryIndicator.BATTERY_LOW) {
            setForeground(GUIConstants.INDICATOR_YELLOW);
			setString(ResourceManagement.getRes().getString("BatteryLevel.Low"));
        } else if (n==BatteryIndicator.BATTERY_VERYLOW) {
            setForeground(GUIConstants.INDICATOR_RED);
			setString(ResourceManagement.getRes().getString("BatteryLevel.VeryLow"));
        } else {
			setString(ResourceManagement.getRes().getString("BatteryLevel.Unknown"));
        }
	}
}
