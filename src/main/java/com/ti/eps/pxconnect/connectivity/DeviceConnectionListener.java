/*
 * Callback that receives a node and a flag telling whether it is connecting.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.et.education.commproxy.INodeID;

public interface DeviceConnectionListener {

	public void deviceConnectionEvent(INodeID node, boolean connect);
}
