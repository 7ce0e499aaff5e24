/*
 * No-argument callback for a device that has stopped responding.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface DeviceNonResponsiveListener extends EventListener {

	public void deviceNonResponsive();
}
