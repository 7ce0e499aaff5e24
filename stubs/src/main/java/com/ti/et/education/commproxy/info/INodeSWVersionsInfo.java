/* Stand-in for TI's handheld connectivity library (not available): the OS and boot versions of a handheld. */
package com.ti.et.education.commproxy.info;

import com.ti.et.education.commproxy.ISoftwareVersion;

public interface INodeSWVersionsInfo {
    ISoftwareVersion getVersion();

    ISoftwareVersion getBoot1Version();

    ISoftwareVersion getBoot2Version();
}
