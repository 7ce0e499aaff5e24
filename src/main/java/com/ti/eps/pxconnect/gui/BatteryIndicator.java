package com.ti.eps.pxconnect.gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JProgressBar;

/**
 * Graphical representation of the device remaining battery.
 */
public class BatteryIndicator extends Box {

	// Battery Levels
	public static final int BATTERY_FULL = 0;
	public static final int BATTERY_LOW = 1;
	public static final int BATTERY_VERYLOW = 2;
	public static final int BATTERY_UNKNOWN = 3;

	private JProgressBar mProgressBar = null;

	// ///////////////
	// PUBLIC METHODS
	// ///////////////
	public BatteryIndicator() {
		super(BoxLayout.X_AXIS);

		// The range 0 to 3 matches BATTERY_FULL through BATTERY_UNKNOWN, so a level maps directly
		// to a bar value. The bar's model clamps values outside that range.
		mProgressBar = new SmoothColorChangingProgressBar(0, 3);
		add(mProgressBar);
		mProgressBar.setValue(0);
	}

	/**
	 * update the battery indicator with new battery level
	 * 
	 * @param batteryLevel
	 */
	public void setLevel(int batteryLevel) {
		mProgressBar.setValue(batteryLevel);
	}
}
