package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;

public class FileProcessingUtils {

	/** @return the bytes taken by the documents among the files and inside the folders, recursively */
	public static long CalcTotalSizeOfDocuments(IPXFile[] files) throws DeviceException {
		long total = 0;
		for (IPXFile file : files) {
			// A folder adds no size of its own; only the documents in it count, at any depth.
			if (file.isFolder()) {
				total += CalcTotalSizeOfDocuments(file.listAllFiles());
			} else if (SupportedFileTypes.isDocumentFileType(file.getName())) {
				total += file.getSize();
			}
		}
		return total;
	}
}
