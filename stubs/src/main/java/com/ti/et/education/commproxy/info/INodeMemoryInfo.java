/* Stand-in for TI's handheld connectivity library (not available): the memory of a handheld in bytes. */
package com.ti.et.education.commproxy.info;

public interface INodeMemoryInfo {
    long getRam();

    long getRamAvailable();

    long getStorage();

    long getStorageAvailable();
}
