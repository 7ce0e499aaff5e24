package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;

import java.awt.datatransfer.DataFlavor;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Handheld files being copied or dragged. The clipboard and drag and drop pass a copy made by serialization:
 * the files travel as their paths on the connected handheld.
 */
public class DeviceFileList extends ArrayList<IPXFile> implements Externalizable {
	private static final long serialVersionUID = 1L;

	public static final DataFlavor deviceFileListFlavor = new DataFlavor(DeviceFileList.class, "DeviceFileList");

	public DeviceFileList() {
	}

	public DeviceFileList(List<IPXFile> files) {
		super(files);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(size());
		for (IPXFile file : this) {
			out.writeUTF(file.getFullPath());
		}
	}

	public void readExternal(ObjectInput in) throws IOException {
		IPXDevice device = PXConnectApp.getInstance().connectedDevice();
		for (int n = in.readInt(); n > 0; n--) {
			add(device.getFile(in.readUTF()));
		}
	}
}
