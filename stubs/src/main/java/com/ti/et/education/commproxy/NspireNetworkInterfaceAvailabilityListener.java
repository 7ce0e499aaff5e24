/* Stand-in for TI's handheld connectivity library (not available): told whether the TI-Nspire proxy could be started. */
package com.ti.et.education.commproxy;

public interface NspireNetworkInterfaceAvailabilityListener {
    void nspireNetworkInterfaceAvailable(ICommProxy proxy);

    void nspireNetworkInterfaceInitException(byte[] supportedNodesTypeCodes, Throwable t);
}
