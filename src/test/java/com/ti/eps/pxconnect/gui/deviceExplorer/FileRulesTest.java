/*
 * Checks, without any window, two rules the explorer relies on: how the sorter orders a file table
 * model built on a temporary folder, and what the static file type rules accept. order() reads
 * display names through the sorter and also checks that its view and model index maps are inverse.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.fileConversion.FileConversionAPI;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the explorer's views rest on: the order of files and the file types. */
class FileRulesTest {

	/** The display names in the sorted order. */
	static List<String> order(SortableTableModelDecorator sorter) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < sorter.getRowCount(); row++) {
			names.add(((IPXFile) sorter.getValueAt(row, 0)).getDisplayName());
			// Mapping a row to the model and back must return the same row.
			assertEquals(row, sorter.viewIndex(sorter.modelIndex(row)));
		}
		return names;
	}

	@Test
	void sortsFoldersFirstInEitherDirectionAndBundlesWithFiles() throws Exception {
		Handhelds.tempHome();
		PXConnectApp.getInstance().setUserInfoAndPrompt(new Prompt(null));
		File dir = Files.createTempDirectory("sort").toFile();
		for (String folder : new String[] { "b", "A", "z.tilb" }) {
			new File(dir, folder).mkdir();
		}
		Files.writeString(new File(dir, "c.tns").toPath(), "ccc");
		Files.writeString(new File(dir, "B.tns").toPath(), "bbbbbbbbbb");
		FileTableModel model = new FileTableModel();
		model.setFolderNode(new FileNode(new PXHostFile(dir)));
		SortableTableModelDecorator sorter = new SortableTableModelDecorator(model);
		// Folders come first and names compare without regard to case; z.tilb shows as z and sorts
		// among the files, after c.tns.
		assertEquals(List.of("A", "b", "B.tns", "c.tns", "z"), order(sorter));
		sorter.setSortingStatus(FileTable.FILE_NAME_COLUMN, true);
		// Descending by name reverses the folders and the files separately, keeping the folders
		// first.
		assertEquals(List.of("b", "A", "z", "c.tns", "B.tns"), order(sorter));
		sorter.setSortingStatus(FileTable.SIZE_COLUMN, false);
		// By size ascending: the bundle z, then c.tns at 3 bytes, then B.tns at 10; the folders
		// stay first.
		assertEquals(List.of("A", "b", "z", "c.tns", "B.tns"), order(sorter));
		// the sorter follows its model
		Files.writeString(new File(dir, "a.tns").toPath(), "a");
		model.refresh();
		// After refreshing the model, the 1-byte a.tns appears before c.tns without the sort being
		// set again.
		assertEquals(List.of("A", "b", "z", "a.tns", "c.tns", "B.tns"), order(sorter));
	}

	@Test
	void knowsDocumentOsAndConvertibleFiles() {
		SupportedFileTypes.setDocExt(".TNS;.tng;");
		// Of ".TNS;.tng;", the first entry becomes docExt in lower case, and .tng is still
		// recognised as a document.
		assertEquals(".tns", SupportedFileTypes.docExt);
		assertTrue(SupportedFileTypes.isDocumentFileType("Notes.tng"));
		assertFalse(SupportedFileTypes.isDocumentFileType("notes.txt"));
		assertTrue(SupportedFileTypes.isOSType("TI-Nspire-CX-4.5.2.tco"));
		assertFalse(SupportedFileTypes.isOSType("Algebra.tns"));
		assertEquals(".tns", SupportedFileTypes.getFileExtension("/a.b/x.tns"));
		assertEquals("", SupportedFileTypes.getFileExtension("/a.b/readme"));
		// A name with no dot, or one whose only dot is its first character, has no extension.
		assertEquals("", SupportedFileTypes.getFileExtension(".profile"));
		// Only the final extension is removed; the dot in the folder name a.b stays.
		assertEquals("/a.b/x", SupportedFileTypes.getFileNameNoExt("/a.b/x.tns"));
		assertFalse(SupportedFileTypes.isDocumentFileTypeSupported("report.doc"));
		System.setProperty("fileconverter.types", ".doc");
		PXConnectApp.getInstance().setFileConversionAPI(FileConversionAPI.getInstance(null));
		// Once the conversion API is set, the types listed in fileconverter.types count as
		// supported; .pdf is not listed.
		assertTrue(SupportedFileTypes.isDocumentFileTypeSupported("report.doc"));
		assertFalse(SupportedFileTypes.isDocumentFileTypeSupported("report.pdf"));
	}
}
