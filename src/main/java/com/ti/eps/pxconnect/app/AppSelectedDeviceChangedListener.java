/*
 * No-argument callback for a change of the application's selected device.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface AppSelectedDeviceChangedListener extends EventListener {

	public void appSelectedDeviceChanged();
}
