/* Stand-in for TI's handheld connectivity library (not available): the multiplexer over the handheld proxies in use;
 * here the one TI-Nspire proxy. */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

public class CommProxyMux {
    private static final CommProxyMux INSTANCE = new CommProxyMux();

    public static CommProxyMux getInstance() {
        return INSTANCE;
    }

    public void addNodeConnectionListener(INodeConnectionListener listener) {
        NavNetCommProxy.getInstance().addNodeConnectionListener(listener);
    }

    public void removeNodeConnectionListener(INodeConnectionListener listener) {
        NavNetCommProxy.getInstance().removeNodeConnectionListener(listener);
    }

    public INodeID[] getConnectedNodes() {
        return NavNetCommProxy.getInstance().getConnectedNodes();
    }

    public INodeInfo getNodeInfo(INodeID node) throws NodeNotResponsiveException, NodeCommException {
        return NavNetCommProxy.getInstance().getNodeInfo(node);
    }

    /** Starts the TI-Nspire proxy if needed and hands it to the listener. */
    public void addNspireNetworkInterfaceAvailabilityListener(NspireNetworkInterfaceAvailabilityListener listener) {
        listener.nspireNetworkInterfaceAvailable(NavNetCommProxy.getInstance());
    }
}
