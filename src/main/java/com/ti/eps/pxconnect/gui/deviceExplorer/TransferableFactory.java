package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHostFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the clipboard and drag content for files: computer files as a java file list (so that other
 * programs take them too), handheld files as a DeviceFileList.
 */
public class TransferableFactory {

	public static Transferable createIPXFileListTransferable(List<IPXFile> files) {
		final DataFlavor flavor;
		final Object data;
		if (!files.isEmpty() && files.get(0) instanceof PXHostFile) {
			List<File> hostFiles = new ArrayList<File>();
			for (IPXFile file : files) {
				hostFiles.add(new File(file.getFullPath()));
			}
			flavor = DataFlavor.javaFileListFlavor;
			data = hostFiles;
		} else {
			flavor = DeviceFileList.deviceFileListFlavor;
			data = new DeviceFileList(files);
		}
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(f)) {
					throw new UnsupportedFlavorException(f);
				}
				return data;
			}
		};
	}
}
