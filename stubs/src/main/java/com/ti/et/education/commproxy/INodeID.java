/* Stand-in for TI's handheld connectivity library (not available): identifies one connected handheld (map key; toString is its id string). */
package com.ti.et.education.commproxy;

public interface INodeID {
}
