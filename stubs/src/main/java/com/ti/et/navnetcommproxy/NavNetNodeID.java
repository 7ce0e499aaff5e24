/* Stand-in for TI's handheld connectivity library (not available): a simulated TI-Nspire, identified by its folder. */
package com.ti.et.navnetcommproxy;

import com.ti.et.education.commproxy.INodeID;

import java.io.File;

public class NavNetNodeID implements INodeID {
    final File mFolder;

    NavNetNodeID(File folder) {
        mFolder = folder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NavNetNodeID && mFolder.equals(((NavNetNodeID) o).mFolder);
    }

    @Override
    public int hashCode() {
        return mFolder.hashCode();
    }

    @Override
    public String toString() {
        return mFolder.getPath();
    }
}
