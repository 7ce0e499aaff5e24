/*
 * A sender reports whether it can send, then sends files into destFolder and refreshes toRefresh.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;

public interface ISendToHandheld {
	public boolean canSendToHandheld();

	public void sendToHandheld(IPXFile destFolder, IRefreshable toRefresh);
}
