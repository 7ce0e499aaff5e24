/*
 * No-argument content-change callback; unlike the other listeners here, it does not extend
 * EventListener.
 */
package com.ti.eps.pxconnect.app;

public interface IPXConnectContentListener {

	public void iPXConnectContentChanged();
}
