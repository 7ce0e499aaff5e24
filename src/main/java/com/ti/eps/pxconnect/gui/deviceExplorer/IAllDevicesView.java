package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXDevice;

import java.awt.Point;

/** A view listing the connected handhelds. */
public interface IAllDevicesView {
	/**
	 * Returns the handheld shown at the given point of the view.
	 */
	public IPXDevice getDeviceAtPoint(Point point);
}
