/* Stand-in for TI's handheld connectivity library (not available): a proxy to one kind of handheld network. */
package com.ti.et.education.commproxy;

public interface ICommProxy {
    byte[] getSupportedNodesTypeCodes();
}
