/*
 * Callback that receives the Swing action event behind a filter change.
 */
package com.ti.eps.pxconnect.app;

import java.util.EventListener;

public interface FilterByListener extends EventListener {

	public void filterUpdated(java.awt.event.ActionEvent e);
}
