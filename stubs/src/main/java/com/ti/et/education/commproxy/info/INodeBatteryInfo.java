/* Stand-in for TI's handheld connectivity library (not available): the battery state of a handheld. */
package com.ti.et.education.commproxy.info;

public interface INodeBatteryInfo {
    int getBatteryLevel();

    int getCharging();

    int getRechargeableBatteryCapacity();

    int getRechargeableBatteryCharging();
}
