package com.ti.eps.util;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/** The computer's file system as the platform's view shows it (roots, names, type descriptions, listing). */
public class NavFileSystemView extends FileSystemView {

	public static Icon getDefaultDirectoryIcon() {
		return UIManager.getIcon("FileView.directoryIcon");
	}

	public static Icon getDefaultFileIcon() {
		return UIManager.getIcon("FileView.fileIcon");
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		return FileSystemView.getFileSystemView().createNewFolder(containingDir);
	}
}
