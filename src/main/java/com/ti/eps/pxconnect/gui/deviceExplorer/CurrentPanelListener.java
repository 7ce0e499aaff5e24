package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.util.EventListener;

/** Told when another view of the device explorer gets the focus. */
public interface CurrentPanelListener extends EventListener {
	public void panelChanged(ISelectableView view);
}
