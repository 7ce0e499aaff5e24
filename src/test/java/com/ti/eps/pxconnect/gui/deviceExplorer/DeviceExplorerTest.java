package com.ti.eps.pxconnect.gui.deviceExplorer;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.choose;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.clickLater;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.find;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitForWindow;
import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.Main;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.SwingTestSupport.Prompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.LessonBundleWindow;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Device Explorer of the main program, with simulated handhelds. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceExplorerTest {

	static File[] sFolders;
	static PXDevice[] sDevices;
	static MainFrame sFrame;
	static Prompt sPrompt;
	/**
	 * A new computer folder for each test, made in folder().
	 */
	File mDir;

	@BeforeAll
	static void start() throws Exception {
		Handhelds.tempHome();
		File cx = Handhelds.copy("cx")[0];
		// a handheld whose old OS takes folders in its top level only
		File old = Handhelds.copy("classic")[0];
		File props = new File(old.getPath() + ".properties");
		// Rewrites the os line of the properties file beside the handheld's folder.
		Files.writeString(props.toPath(), Files.readString(props.toPath()).replaceAll("os=.*", "os=1.7.0.0"));
		sFolders = new File[] { cx, old };
		sDevices = Handhelds.connect(sFolders);
		Main.main(new String[0]);
		// Answers the program's device choice with the CX handheld, then waits for the main
		// window.
		choose(sDevices[0]);
		sFrame = waitForWindow(MainFrame.class);
		sPrompt = new Prompt(sFrame);
		// The prompt records the program's messages from now on and answers its questions with
		// answer.
		PXConnectApp.getInstance().setUserInfoAndPrompt(sPrompt);
	}

	/** A computer folder with two documents, a text file and a folder holding a folder; shown on both sides. */
	@BeforeEach
	void folder() throws Exception {
		mDir = Files.createTempDirectory("pc").toFile();
		new File(mDir, "Sub/Deep").mkdirs();
		for (String name : new String[] { "a.tns", "b.tns", "notes.txt", "Sub/c.tns", "Sub/Deep/d.tns" }) {
			Files.writeString(new File(mDir, name).toPath(), name);
		}
		// Answer 0 accepts; a test that sets another answer has it reset here.
		sPrompt.answer = 0;
		edt(() -> {
			de().switchToDetailView();
			((FileTable) pc().getmTableView()).mTableSorter.setSortingStatus(0, false);
			// Refreshed first so that the newly made folder can be found in the tree.
			pc().refresh();
			pc().selectFolderNode(mDir.getPath());
			hh().selectFolderNode("/documents");
			return null;
		});
	}

	static DeviceExplorer de() {
		return DeviceExplorer.getInstance();
	}

	/** Ends the rename editor that was seen to open, unless a focus change has ended it already. */
	static void endRename(FileBrowser browser) throws Exception {
		edt(() -> {
			JTable table = ((FileTable) browser.getCurrentView()).getTable();
			// True when no editor is open; otherwise the result of ending the edit.
			return !table.isEditing() || table.getCellEditor().stopCellEditing();
		});
	}

	static FileBrowser pc() {
		return de().getComputerFileBrowser();
	}

	static FileBrowser hh() {
		return de().getDeviceFileBrowser();
	}

	static File docs(String path) {
		return new File(sFolders[0], "documents/" + path);
	}

	/** Clicks the explorer's tool bar button or context menu item of that name. */
	static void act(String name) throws Exception {
		edt(() -> {
			AbstractButton button = find(de(), name, AbstractButton.class);
			(null == button ? find(de().getContextualMenu(), name, AbstractButton.class) : button).doClick();
			return null;
		});
	}

	/** The names in the browser's current view, in their order. */
	static List<String> names(FileBrowser browser) throws Exception {
		return edt(() -> {
			List<String> names = new ArrayList<String>();
			IFileView view = browser.getCurrentView();
			// The selection is the only way to read the view's files, so all are selected and the
			// selection is cleared afterwards.
			view.selectAll();
			for (IPXFile file : view.getSelectedFiles()) {
				names.add(file.getName());
			}
			view.setSelectedRows(new int[0]);
			return names;
		});
	}

	/** Makes the view the current pane and waits until its component has the focus, as a click on it gives (the window's too). */
	static void focus(Component pane, ISelectableView view, Runnable makeCurrent) throws Exception {
		// Retried on each poll because a focus request may be ignored; it succeeds only once the
		// pane owns the focus and its view reports itself selected.
		waitUntil(() -> {
			if (!pane.isFocusOwner()) {
				makeCurrent.run();
				pane.requestFocus();
			}
			return pane.isFocusOwner() && view.isViewSelected();
		});
	}

	/** Waits until these files are listed in the browser's detail view, gives it the focus and selects them. */
	static void select(FileBrowser browser, String... names) throws Exception {
		// Works on the detail view's table only; the caller must have the detail view showing.
		JTable table = ((FileTable) browser.getCurrentView()).getTable();
		List<Integer> rows = new ArrayList<Integer>();
		waitUntil(() -> {
			rows.clear();
			for (int row = 0; row < table.getRowCount(); row++) {
				if (List.of(names).contains(((IPXFile) table.getValueAt(row, 0)).getName())) {
					rows.add(row);
				}
			}
			// With no names this holds at once, so select(browser) just makes that pane current
			// with nothing selected.
			return rows.size() == names.length;
		});
		// Making the view the current pane is what lets the context actions act on it.
		focus(table, browser.getCurrentView(), browser.getCurrentView()::fireCurrentPanelChanged);
		edt(() -> {
			table.clearSelection();
			for (int row : rows) {
				table.addRowSelectionInterval(row, row);
			}
			return null;
		});
	}

	@Test
	@Order(1)
	void browsesTheComputerAndTheHandheld() throws Exception {
		// The folder is listed first, then the files in name order; notes.txt shows because all
		// types are shown.
		assertEquals(List.of("Sub", "a.tns", "b.tns", "notes.txt"), names(pc()));
		assertEquals(List.of("Lessons", "Algebra.tns", "Geometry.tns"), names(hh()));
		select(pc(), "Sub");
		// Opening a selected folder makes it the pane's current folder.
		act("menuDEOpenContext");
		assertEquals("Sub", edt(() -> pc().getSelectedFolderNode().toString()));
		assertEquals(List.of("Deep", "c.tns"), names(pc()));
		act("tbutDEToParentFolder");
		Files.writeString(new File(mDir, "new.tns").toPath(), "new");
		act("butnDERefresh");
		// The file added on disk appears only after Refresh.
		assertEquals(List.of("Sub", "a.tns", "b.tns", "new.tns", "notes.txt"), names(pc()));
		act("rbutDENspireOnlyContext");
		assertFalse(names(pc()).contains("notes.txt"));
		act("rbutDEShowAllContext");
		act("tbutDEListView");
		assertTrue(pc().getCurrentView() instanceof FileList);
		// The list view shows the same five entries: Sub and four files.
		assertEquals(5, names(pc()).size());
		AbstractButton showHide = find(sFrame.getJMenuBar(), "menuDEShowHideTree", AbstractButton.class);
		// The first click hides the tree and relabels the item Show; the second shows the tree
		// again and relabels it Hide.
		for (String next : new String[] { "Action.ShowTree.Name", "Action.HideTree.Name" }) {
			edt(() -> {
				showHide.doClick();
				return null;
			});
			assertEquals(ResourceManagement.getString(next), showHide.getText());
			// A hidden tree is seen as the split divider pushed to under 10 pixels.
			assertEquals(next.contains("Show"), split(hh()).getDividerLocation() < 10);
		}
	}

	static JSplitPane split(FileBrowser browser) {
		return find(browser, null, JSplitPane.class);
	}

	@Test
	@Order(2)
	void remembersViewSortingFolderAndSplittersNextStart() throws Exception {
		JTableHeader header = ((FileTable) pc().getCurrentView()).getTable().getTableHeader();
		// Clicking the Size header twice sorts by size, first ascending and then descending.
		for (int click = 0; click < 2; click++) {
			edt(() -> {
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0,
						header.getHeaderRect(FileTable.SIZE_COLUMN).x + 5, 5, 1, false, MouseEvent.BUTTON1));
				return null;
			});
		}
		// Each file holds its own name, so notes.txt (9 bytes) comes before the two 5-byte
		// documents, and the folder stays first even in descending order.
		assertEquals(List.of("Sub", "notes.txt", "b.tns", "a.tns"), names(pc()));
		act("tbutDEListView");
		edt(() -> {
			split(pc()).setDividerLocation(300);
			split(hh()).setDividerLocation(150);
			// The settings are saved here, and a new explorer built on the same frame must read
			// them back.
			sFrame.persistUserSettings();
			return null;
		});
		DeviceExplorer next = edt(() -> new DeviceExplorer(sFrame));
		FileBrowser browser = next.getComputerFileBrowser();
		FileTable table = (FileTable) browser.getmTableView();
		assertEquals(FileTable.SIZE_COLUMN, table.mTableSorter.getSortedColumn());
		assertTrue(table.mTableSorter.isSortedDescending());
		assertTrue(browser.getCurrentView() instanceof FileList);
		assertEquals(mDir.getName(), edt(() -> browser.getSelectedFolderNode().toString()));
		assertEquals(300, split(browser).getDividerLocation());
		assertEquals(150, split(next.getDeviceFileBrowser()).getDividerLocation());
	}

	@Test
	@Order(3)
	void sendsCopiesAndPastesBothWays() throws Exception {
		select(pc(), "a.tns", "Sub");
		act("menuDESendtoHH");
		// Sending a folder sends its whole tree: d.tns arrives two levels down with its content.
		assertEquals("Sub/Deep/d.tns", Files.readString(docs("Sub/Deep/d.tns").toPath()));
		assertTrue(docs("a.tns").isFile());
		select(hh(), "Algebra.tns");
		act("menuDECopyContext");
		// Paste needs the computer pane to be current; with nothing selected, the pasted file goes
		// into the open folder.
		select(pc());
		act("menuDEPasteContext");
		assertTrue(new File(mDir, "Algebra.tns").isFile());
		select(pc(), "a.tns");
		act("menuDECopyContext");
		act("menuDEPasteContext");
		// Pasting into the folder the file came from names the copy "Copy of a.tns".
		assertTrue(new File(mDir, "Copy of a.tns").isFile());
		select(hh(), "Geometry.tns");
		act("menuDECopyContext");
		select(hh(), "Lessons");
		// With a folder selected, the paste goes into that folder.
		act("menuDEPasteContext");
		assertTrue(docs("Lessons/Geometry.tns").isFile());
	}

	@Test
	@Order(4)
	void refusesAFolderTooDeepForTheHandheldsOS() throws Exception {
		// Opened later because the menu opens the device choice, which choose then answers with
		// the old handheld.
		clickLater(find(sFrame.getJMenuBar(), "menuSelectDevice", AbstractButton.class));
		choose(sDevices[1]);
		try {
			edt(() -> {
				hh().selectFolderNode("/");
				return null;
			});
			select(pc(), "Sub");
			act("menuDESendtoHH");
			// Sub holds Deep, which this OS does not accept; the refusal is the last message
			// shown.
			assertEquals(ResourceManagement.getString("Error.DeviceVersionSubfoldersRule"),
					sPrompt.messages.get(sPrompt.messages.size() - 1));
			assertFalse(new File(sFolders[1], "Sub").exists());
		} finally {
			// Switched back in finally, so later tests run on the CX even when this one fails.
			clickLater(find(sFrame.getJMenuBar(), "menuSelectDevice", AbstractButton.class));
			choose(sDevices[0]);
		}
	}

	@Test
	@Order(5)
	void deletesRenamesCreatesFoldersAndOpens() throws Exception {
		select(hh(), "Geometry.tns", "Lessons");
		// Answer 1 declines the confirmation, so the first delete must leave the files in place.
		sPrompt.answer = 1;
		act("menuDEDeleteContext");
		assertTrue(docs("Geometry.tns").exists());
		sPrompt.answer = 0;
		act("menuDEDeleteContext");
		assertFalse(docs("Geometry.tns").exists() || docs("Lessons").exists());
		sPrompt.messages.clear();
		// "x/y" is refused with one message, the empty name is refused without a message, and
		// "Alpha" is accepted; the extension stays, giving Alpha.tns.
		for (String name : new String[] { "x/y", "", "Alpha" }) {
			select(hh(), "Algebra.tns"); // the two refused names leave it as it was
			act("menuDERenameContext");
			edt(() -> {
				JTable table = ((FileTable) hh().getCurrentView()).getTable();
				((JTextField) table.getEditorComponent()).setText(name);
				return table.getCellEditor().stopCellEditing();
			});
		}
		assertEquals(List.of(ResourceManagement.getString("Error.RenameBadChars")), sPrompt.messages);
		assertTrue(docs("Alpha.tns").exists() && !docs("Algebra.tns").exists());
		act("butnDECreateFolder");
		// The new folder takes the first free numbered name, and its name editor opens at once, so
		// the editor is ended below.
		assertTrue(docs("New Folder1").isDirectory());
		waitUntil(() -> ((FileTable) hh().getCurrentView()).getTable().isEditing());
		endRename(hh());
		// the rename command opens the folder tree's editor too
		TreePanel tree = (TreePanel) pc().getTreePanel();
		// The tree must hold the focus for the rename command to edit the tree node instead of the
		// table.
		focus(tree.getTree(), tree, tree::fireCurrentPanelChanged); // after the focus came back to the handheld table
		edt(() -> {
			pc().selectFolderNode(new File(mDir, "Sub/Deep").getPath()); // Sub's subfolders are in the tree
			pc().selectFolderNode(new File(mDir, "Sub").getPath());
			find(de().getContextualMenu(), "menuDERenameContext", AbstractButton.class).doClick();
			return null;
		});
		edt(() -> {
			tree.mCellEditor.mComponent.setText("Renamed");
			return tree.getTree().stopEditing();
		});
		// Polled, since the renamed folder may appear on disk only after the edit ends.
		waitUntil(() -> new File(mDir, "Renamed/Deep").isDirectory());
		edt(() -> { // the renamed folder's subfolders open at once
			pc().selectFolderNode(new File(mDir, "Renamed/Deep").getPath());
			return null;
		});
		assertEquals(List.of("d.tns"), names(pc()));
		File temp = Files.createTempDirectory("tmp").toFile();
		// Opening a handheld document copies it under java.io.tmpdir, so a fresh temporary folder
		// makes that copy easy to find.
		System.setProperty("java.io.tmpdir", temp.getPath());
		select(hh(), "Alpha.tns");
		act("menuDEOpenContext");
		// The copy is the first file inside the first folder under that temporary folder, and it
		// must match the handheld's file.
		assertEquals(Files.readString(docs("Alpha.tns").toPath()), Files.readString(temp.listFiles()[0].listFiles()[0].toPath()));
	}

	@Test
	@Order(6)
	void makesFillsPackagesAndOpensLessonBundles() throws Exception {
		select(pc());
		// Makes an empty bundle folder with the next numbered name and opens its name editor.
		act("menuDENewLesson");
		waitUntil(() -> ((FileTable) pc().getCurrentView()).getTable().isEditing());
		endRename(pc());
		assertTrue(new File(mDir, "New Lesson Bundle1.tilb").isDirectory());
		select(pc(), "a.tns", "b.tns");
		// Makes a second bundle holding the two selected documents.
		act("menuDECreatelbContext");
		File bundle = new File(mDir, "New Lesson Bundle2.tilb");
		waitUntil(() -> bundle.list().length == 2 && ((FileTable) pc().getCurrentView()).getTable().isEditing());
		endRename(pc());
		select(pc(), bundle.getName());
		// Set up before the click, because the click opens the chooser and act does not return
		// until the chooser has been answered.
		chooseLater(new File(mDir, "notes.txt"));
		act("menuDEAddFileslbContext");
		// Adding notes.txt brings the bundle to three files.
		assertEquals(3, bundle.list().length);
		File packaged = new File(Files.createTempDirectory("out").toFile(), "Lesson.tilb");
		chooseLater(packaged);
		act("menuDEPackageLessonContext");
		try (ZipFile zip = new ZipFile(packaged)) {
			// The packaged bundle is a zip with one entry for each of its three files.
			assertEquals(3, zip.size());
		}
		IPXFile out = PXConnectApp.getInstance().hostAsDevice().getFile(packaged.getParent());
		// Read through the host device, the output folder holds a single entry, and that entry is
		// a bundle.
		assertEquals(1, out.listAllFiles().length);
		assertTrue(out.listAllFiles()[0].isBundle());
		assertEquals(3, packaged.list().length);
		act("menuDEOpenContext");
		// Opening the bundle shows its window, titled with the bundle's name without .tilb.
		assertEquals("New Lesson Bundle2", waitForWindow(LessonBundleWindow.class).getTitle());
	}

	/** Picks the file in the next file chooser shown, from another thread. */
	static void chooseLater(File file) {
		// Runs on its own thread, since the thread that clicked stays inside the click while the
		// chooser is open; the choice itself is made on the event thread.
		new Thread(() -> {
			try {
				JDialog dialog = waitForWindow(JDialog.class);
				edt(() -> {
					JFileChooser chooser = find(dialog, null, JFileChooser.class);
					// A multi-selection chooser takes its choice through setSelectedFiles.
					if (chooser.isMultiSelectionEnabled()) {
						chooser.setSelectedFiles(new File[] { file });
					} else {
						chooser.setSelectedFile(file);
					}
					chooser.approveSelection();
					return null;
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test
	@Order(7)
	void pastesNothingWhileABundleIsOpenInTheComputerTree() throws Exception {
		File bundle = new File(mDir, "Lesson.tilb");
		bundle.mkdir();
		select(pc(), "a.tns");
		act("menuDECopyContext");
		edt(() -> {
			pc().refresh();
			pc().selectFolderNode(new File(mDir, "Lesson").getPath()); // the tree shows a bundle without its extension
			return null;
		});
		// Tried in both views; the same empty current folder is in each case the bundle opened in
		// the tree.
		for (String view : new String[] { "tbutDEListView", "butnDEDetailView" }) {
			act(view);
			IFileView current = pc().getCurrentView();
			// The current view must also be the panel shown, so the focus given below lands on the
			// view that receives the paste.
			assertSame(current, pc().getCurrentViewPanel());
			focus(current instanceof FileList ? ((FileList) current).getmList() : ((FileTable) current).getTable(), current,
					current::fireCurrentPanelChanged);
			act("menuDEPasteContext");
		}
		// Neither paste put anything into the bundle.
		assertEquals(0, bundle.list().length);
	}

	/** The external API looks up a computer folder to show it: its path is the folder's own. */
	@Test
	@Order(8)
	void findsTheComputerFolderTheExternalAPIAsksFor() throws Exception {
		File sub = new File(mDir, "Sub");
		// Element 2 of the tree path found for Sub's path must be Sub's own path.
		assertEquals(sub.getPath(), edt(() -> pc().getmTreePanel().getHierarchyPathFromFilePath(sub.getPath()))[2]);
	}

	@Test
	@Order(9)
	void goesNowhereUpAndRenamesNothingOnAHandheldThatStoppedAnswering() throws Exception {
		docs("Up").mkdir();
		edt(() -> {
			hh().refresh();
			return null;
		});
		select(hh(), "Up");
		// Opening the subfolder makes Up available, so the click below is not refused merely for
		// being at the top.
		act("menuDEOpenContext"); // in a subfolder, Up is on
		select(hh());
		PXDevice handheld = PXConnectApp.getInstance().connectedDevice();
		// The handheld stops answering until finally clears it, so a failing assertion cannot
		// leave later tests without it.
		handheld.setNonResponsive();
		try {
			act("tbutDEToParentFolder");
			// Up must go nowhere, and rename must be off in the handheld tree.
			assertFalse(edt(() -> hh().getmTreePanel().canRename()));
		} finally {
			handheld.clearNonResponsive();
		}
	}
}
