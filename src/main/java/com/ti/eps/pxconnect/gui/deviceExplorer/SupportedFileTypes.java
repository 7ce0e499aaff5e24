package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.fileConversion.IFileConversionAPI;

/** File name extensions of handheld documents, OS files and backups. */
public class SupportedFileTypes {

	/** The extension of the connected handheld's documents (the first of its list). */
	public static String docExt = ".tns";
	public static final String backupExt = ".tnsbk";
	public static final String bckFileMapExt = ".map";

	private static final String[] OS_EXTENSIONS = { ".tnc", ".tno", ".tcc", ".tco", ".tmc", ".tmo", ".tlo" };
	private static String[] sDocExtensions = { docExt };

	/** @param extensions the handheld's document extensions separated by ";", e.g. ".tns;.tng;" */
	public static void setDocExt(String extensions) {
		String[] list = extensions.toLowerCase().replace(" ", "").split(";+");
		if (list.length > 0 && list[0].length() > 0) {
			sDocExtensions = list;
			docExt = list[0];
		}
	}

	public static boolean isDocumentFileType(String fileName) {
		return endsWithOneOf(fileName, sDocExtensions);
	}

	/** @return true for a document, or a file a converter can turn into one */
	public static boolean isDocumentFileTypeSupported(String path) {
		IFileConversionAPI converter = PXConnectApp.getInstance().getFileConversionAPI();
		return isDocumentFileType(path)
				|| (null != converter && converter.isConverterAvailableToSupportedFormat(getFileExtension(path)));
	}

	public static boolean isOSType(String fileName) {
		return endsWithOneOf(fileName, OS_EXTENSIONS);
	}

	private static boolean endsWithOneOf(String fileName, String[] extensions) {
		String name = fileName.toLowerCase();
		for (String extension : extensions) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	/** @return the extension with its dot, or "" when the name has none */
	public static String getFileExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1 ? fileName.substring(dot) : "";
	}

	public static String getFileNameNoExt(String fileName) {
		return fileName.substring(0, fileName.length() - getFileExtension(fileName).length());
	}
}
