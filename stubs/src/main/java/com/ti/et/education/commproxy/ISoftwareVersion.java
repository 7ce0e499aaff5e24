/* Stand-in for TI's handheld connectivity library (not available): a handheld software version. */
package com.ti.et.education.commproxy;

public interface ISoftwareVersion {
    int getMajor();

    int getMinor();

    int getBuild();
}
