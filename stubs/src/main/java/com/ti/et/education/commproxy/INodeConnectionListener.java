/* Stand-in for TI's handheld connectivity library (not available): told when a handheld connects or disconnects. */
package com.ti.et.education.commproxy;

public interface INodeConnectionListener {
    void nodeConnected(INodeID node);

    void nodeDisconnected(INodeID node);
}
