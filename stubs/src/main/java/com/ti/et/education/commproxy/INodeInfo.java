/* Stand-in for TI's handheld connectivity library (not available): what a handheld tells about itself. */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.info.INodeBatteryInfo;
import com.ti.et.education.commproxy.info.INodeFilesInfo;
import com.ti.et.education.commproxy.info.INodeMemoryInfo;
import com.ti.et.education.commproxy.info.INodeSWVersionsInfo;
import com.ti.et.education.commproxy.info.INodeScreenInfo;

public interface INodeInfo {
    String getElectronicId();

    String getName();

    byte getNodeTypeCode();

    int getRunLevel();

    String getSerialNumber();

    int getClockSpeed();

    long getHardwareVersion();

    int getKeypadType();

    INodeScreenInfo getNodeScreenInfo();

    INodeSWVersionsInfo getNodeSWVersionsInfo();

    INodeBatteryInfo getBatteryInfo();

    INodeFilesInfo getNodeFilesInfo();

    INodeMemoryInfo getINodeMemoryInfo();
}
