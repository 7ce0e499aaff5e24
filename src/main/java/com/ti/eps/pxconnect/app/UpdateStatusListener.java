/*
 * No-argument callback for a status update.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface UpdateStatusListener extends EventListener {

	public void updateStatus();
}
