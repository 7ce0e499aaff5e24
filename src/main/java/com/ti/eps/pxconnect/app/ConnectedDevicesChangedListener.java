/*
 * No-argument callback for a change in the set of connected devices.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface ConnectedDevicesChangedListener extends EventListener {

	public void connectedDevicesChanged();
}
