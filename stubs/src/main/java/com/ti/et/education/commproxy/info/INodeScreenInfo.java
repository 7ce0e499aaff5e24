/* Stand-in for TI's handheld connectivity library (not available): the size and depth of a handheld screen. */
package com.ti.et.education.commproxy.info;

public interface INodeScreenInfo {
    int getHeight();

    int getWidth();

    int getBitsPerPixel();
}
