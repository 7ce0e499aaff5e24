/*
 * Shows the contents of one folder in a sortable, multi-select table, for either the host computer
 * or a connected handheld. For a device browser, once the external API is initialized, a message
 * panel sits on a layer above a card container. The container switches between the files table and
 * a table of connected devices, and setView moves between these three views as devices connect,
 * disconnect or stop responding. The chosen view is kept in a static field that every instance
 * shares, and each view change is reported to registered FileTableListeners. The tree panel drives
 * which folder the table shows, and row indexes are translated between view and model through the
 * sorting decorator. Copy, paste, delete, rename, open and lesson-bundle actions work on the
 * selected rows, and column widths and sort state are stored as user properties keyed by the tree
 * panel's name.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.DeviceNonResponsiveListener;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.SelectHandheldController;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.ext.gui.LookInComboBox;
import com.ti.eps.pxconnect.fileConversion.FileConversionException;
import com.ti.eps.pxconnect.gui.GUIConstants;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NullNavNetCommProxy;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

/**
 * One Swing layered pane that serves as the file view, the clipboard and folder-creation target,
 * and the listener for device and handheld-selection events; it is built and wired up by init,
 * which both constructors call.
 */
public class FileTable extends JLayeredPane implements IFileView,
		ICopyPasteable, ICreateFolderable, ComponentListener,
		DeviceNonResponsiveListener, ConnectedDevicesChangedListener,
		SelectHandheldController.SelectHandheldControllerListener, IAllDevicesView, ISendToHandheld,
		IOpenable, IDeletable

{
	/**
	 * Model column indexes used by cell lookups such as getValueAt(row, FILE_NAME_COLUMN) and by
	 * the default-width arrays below.
	 */
	public static final int FILE_NAME_COLUMN = 0;
	public static final int SIZE_COLUMN = 1;
	public static final int TYPE_COLUMN = 2;
	public static final int DATE_COLUMN = 3;

	// When we make the TYPE Column "fixed" we have to change the date column
	// index
	public static final int FIXED_DATE_COLUMN = 2;

	/**
	 * Shared logger for all instances; the messages it logs are diagnostic only and drive no
	 * behaviour.
	 */
	public static final Logger LOG = Logger.getLogger(FileTable.class.getName());

	// Properties
	private static final long serialVersionUID = 1L;
	// The type column has no width by default; change DEFAULT_TYPE_COL_WIDTH
	// if it has to be shown.
	private static final int DEFAULT_NAME_COL_WIDTH = 600;
	private static final int DEFAULT_SIZE_COL_WIDTH = 150;
	private static final int DEFAULT_TYPE_COL_WIDTH = 0;
	private static final int DEFAULT_DATE_COL_WIDTH = 250;

	/**
	 * Default widths for a handheld browser; both the type and date columns default to zero here.
	 */
	private static final int DEFAULT_NAME_COL_WIDTH_DEV = 700;
	private static final int DEFAULT_SIZE_COL_WIDTH_DEV = 300;
	private static final int DEFAULT_TYPE_COL_WIDTH_DEV = 0;
	private static final int DEFAULT_DATE_COL_WIDTH_DEV = 0;

	/**
	 * Property key suffixes; each key is prefixed with the tree panel's name, and column widths
	 * also get the column index appended, e.g. the tree name + "FileTable.ColumnWidth" + "1" for
	 * the size column.
	 */
	private static final String USER_PROPERTY_COLUMN_WIDTH = "FileTable.ColumnWidth"; //$NON-NLS-1$
	private static final String USER_PROPERTY_COLUMN_SORTED = "FileTable.ColumnSorted"; //$NON-NLS-1$
	private static final String USER_PROPERTY_SORT_DESCENDING = "FileTable.SortDescending"; //$NON-NLS-1$

	/**
	 * Static, so an override set here applies to every FileTable created afterwards.
	 */
	private static NavNetCommProxy connectivityAPIOverride = null;
	/**
	 * Current view shared by all FileTable instances; it stays null until a setView call from a
	 * non-save-to-handheld instance, and getCurrentView reports MESSAGE until then.
	 */
	private static ViewType VIEW = null;

	/**
	 * Indexed by column position and read by loadUserSettings and persistUserSettings; the array
	 * must have at least as many entries as the table has columns.
	 */
	private int[] defaultColmunWidths = { DEFAULT_NAME_COL_WIDTH,
			DEFAULT_SIZE_COL_WIDTH, DEFAULT_TYPE_COL_WIDTH,
			DEFAULT_DATE_COL_WIDTH };

	private int[] defaultColmunWidths_dev = { DEFAULT_NAME_COL_WIDTH_DEV,
			DEFAULT_SIZE_COL_WIDTH_DEV, DEFAULT_TYPE_COL_WIDTH_DEV,
			DEFAULT_DATE_COL_WIDTH_DEV };
	/**
	 * When true, setView changes the display but leaves VIEW alone and does not notify listeners,
	 * so a save-to-handheld dialog cannot change the shared view that other browsers see.
	 */
	private boolean isSaveToHandhledDialog;

	/**
	 * Overrides the connectivity API returned by getConnectAPI.
	 * 
	 * @param conAPI
	 *            The alternate connectivity API to use.
	 */

	public static void setConnectivityAPIOverride(NavNetCommProxy conAPI) {
		// Affects every instance, because the field is static.
		connectivityAPIOverride = conAPI;
	}

	/**
	 * Returns a reference to our initial connectivity API. This can be
	 * overridden for test purposes through the setConnectivityAPIOverride
	 * method.
	 * 
	 * @return A reference to a connectivity API.
	 */

	private static NavNetCommProxy getConnectAPI() {
		// Falls back to the application's comm proxy whenever no override has been set.
		if (connectivityAPIOverride == null)
			return PXConnectApp.getInstance().getCommProxy();
		else
			return connectivityAPIOverride;
	}

	/**
	 * Set in initFilesTable; isHostPanel and the per-device defaults read it, so it must be set
	 * before anything that calls them.
	 */
	protected FileBrowser mFileBrowser;

	/**
	 * Constructor.
	 * 
	 * @param fileBrowser
	 *            File browser
	 * @param treePanel
	 *            Tree panel
	 */

	public FileTable(FileBrowser fileBrowser, TreePanel treePanel,
			boolean isSaveDialog) {
		super();
		// The flag is stored before init runs so that any view logic reached during construction
		// sees it.
		isSaveToHandhledDialog = isSaveDialog;
		LOG.log(Level.INFO, "save to HH :" + isSaveToHandhledDialog);
		init(fileBrowser, treePanel);
	}
	
	/**
	 * Leaves the save-to-handheld flag false, so this instance updates and broadcasts the shared
	 * view.
	 */
	public FileTable(FileBrowser fileBrowser, TreePanel treePanel) {
		init(fileBrowser, treePanel);
	}

	/**
	 * Obtained from the external API in init and used to switch the connected device, including to
	 * the dummy non-responsive device that stands for "no device".
	 */
	SelectHandheldController selectHandheldController;
	
	/**
	 * Order matters: initFilesTable sets mFileBrowser and creates mTable and scrollPane, both of
	 * which isHostPanel and the layout branch need; mTreePanel must be set before loadUserSettings
	 * reads its name; initDND needs the tables to exist.
	 */
	public void init(FileBrowser fileBrowser, TreePanel treePanel) {
		initFilesTable(fileBrowser);
		selectHandheldController = PXConnectExternalAPI.getInstance()
				.getSelectHandheldAction().getSelectHanheldController();
		// This instance gets select-handheld events through catchSelectHandheldControllerEvent,
		// and both the controller and this table also hear about device-list changes from the
		// application.
		selectHandheldController.addSelectHandheldControllerListener(this);

		PXConnectApp.getInstance().addConnectedDevicesChangedListener(
				selectHandheldController);
		PXConnectApp.getInstance().addConnectedDevicesChangedListener(this);
		mTreePanel = treePanel;
		setLayout(new BorderLayout());
		addComponentListener(this);

		// Host browsers, and runs where the external API was never initialized, get only the files
		// scroll pane; dTable and cardsContainer then stay null, and later code checks for that.
		if (isHostPanel()
				|| !PXConnectExternalAPI.getInstance().wasInitialized()) {
			add(scrollPane);
		} else {
			// The message panel is added to the layered pane directly, so it can be raised above
			// the card container with moveToFront.
			initMessagePanelLayer();

			JScrollPane devicesViewer = getDevicesViewer();
			devicesViewer.getViewport().setBackground(Color.white);

			// The card names must match the names passed to CardLayout.show in setView.
			cardsContainer = new JPanel();
			cardsContainer.setLayout(new CardLayout());
			cardsContainer.add(scrollPane, "Files card");
			cardsContainer.add(devicesViewer, "Devices card");
			add(cardsContainer);
		}

		initDND();

		// The same listener goes on the pane and on the files table, so Tab handling works
		// whichever of the two has focus.
		KeyListener keyListener = getKeyListener(mTable);

		addKeyListener(keyListener);
		mTable.addKeyListener(keyListener);

		// Runs last, because it needs the table columns, the sorter and the tree panel name to be
		// in place.
		loadUserSettings();

	}

	/**
	 * Tab and Shift+Tab bindings are removed from the tables' input map, so focus traversal is
	 * done here through the focus cycle root's policy; the Up/Down keys hide the lesson-bundle
	 * flyout when pressed and show it again on release.
	 */
	private KeyListener getKeyListener(final JTable xTable) {
		return new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				Container container = getFocusCycleRootAncestor();
				int keycode = e.getKeyCode();
				// Only Shift on its own counts as backward traversal, because the modifiers are
				// compared with ==; Tab with any other modifier combination falls through to the
				// forward branch.
				if (e.getKeyCode() == KeyEvent.VK_TAB
						&& e.getModifiers() == KeyEvent.SHIFT_MASK) {
					Component newComponent = container
							.getFocusTraversalPolicy().getComponentBefore(
									container, xTable);
					if (newComponent != null) {
						newComponent.requestFocus();
					}
				} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
					Component newComponent = container
							.getFocusTraversalPolicy().getComponentAfter(
									container, xTable);
					if (newComponent != null) {
						newComponent.requestFocus();
					}
				} else if (keycode == KeyEvent.VK_UP
						|| keycode == KeyEvent.VK_DOWN) {
					LessonBundleAPI.hideFlyoutRegardless(null);
				} else if (keycode == KeyEvent.VK_CONTEXT_MENU) {
					// SHOW CONTEXT MENU
					if (!getFileBrowser().getDevice().isNonResponsive())
						getComponentPopupMenu().show((Component) e.getSource(),
								0, 0);
				} else {
					super.keyPressed(e);
				}
			}

			/*
			 * Shows a flyout for a bundle file selected with the up or down
			 * keys.
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				int keycode = e.getKeyCode();
				if (keycode == KeyEvent.VK_UP || keycode == KeyEvent.VK_DOWN) {
					IPXFile[] files = getSelectedFiles();
					// The flyout appears only when exactly one row is selected and that file is a
					// lesson bundle.
					if (files.length == 1 && files[0].isBundle())
						LessonBundleAPI.showFlyout(FileTable.this, files[0]);
				}
			}
		};
	}

	// Data
	protected FileTableModel mFileTableModel = null;
	/**
	 * Its model is the sorting decorator, so row numbers taken from mTable are view rows and need
	 * modelIndex to reach mFileTableModel.
	 */
	protected JTable mTable = null;
	protected SortableTableModelDecorator mTableSorter = null;
	protected TreePanel mTreePanel = null;
	/**
	 * Updated by selectView; when false, selected rows are painted in a lighter gray.
	 */
	protected boolean mViewSelected = false;
	/**
	 * Captured before any selectView call, so selecting the view again can restore the
	 * look-and-feel colours.
	 */
	protected Color mDefaultSelectionBackground;
	protected Color mDefaultSelectionForeground;
	protected FileViewCommon mFileViewCommon = null;
	/**
	 * Set by noSelectionBorder(); it keeps the highlight border from appearing when the view is
	 * selected.
	 */
	protected boolean noSelectionBorder = false;

	/**
	 * Builds the files table around the sorter and attaches its renderer, editor, focus,
	 * selection, popup and scroll listeners.
	 */
	private void initFilesTable(FileBrowser fileBrowser) {
		mFileBrowser = fileBrowser;

		// Handheld devices get DeviceFileTableModel; anything else, including the host, gets the
		// plain FileTableModel.
		mFileTableModel = fileBrowser.getDevice() instanceof PXDevice ? new DeviceFileTableModel()
				: new FileTableModel();
		mTableSorter = new SortableTableModelDecorator(mFileTableModel);

		mTable = new DragMultipleTable(mTableSorter);
		mTable.setShowGrid(false);
		mTable.setCellSelectionEnabled(false);
		mTable.setRowSelectionAllowed(true);
		mTable.setRowHeight(mTable.getRowHeight() + 2);
		mTable.getTableHeader().setReorderingAllowed(false);
		mTable.getTableHeader().setVisible(true);
		mTable.getTableHeader().setResizingAllowed(true);
		// Saved so that selectView(true) can undo the gray colours that selectView(false) sets.
		mDefaultSelectionBackground = mTable.getSelectionBackground();
		mDefaultSelectionForeground = mTable.getSelectionForeground();

		// Remove unused InputMap/ActionMap keys so they don't interfere with
		// menu accelerators, etc., which we manage at a higher level.

		// From base JComponent.
		InputMap imap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.getParent();
		imap.remove(KeyStroke.getKeyStroke("ctrl pressed C")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("ctrl pressed V")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("meta pressed C")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("meta pressed V")); //$NON-NLS-1$

		// From base JTable.
		imap.remove(KeyStroke.getKeyStroke("pressed DELETE")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("pressed ENTER")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("pressed TAB")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("shift pressed TAB")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("ctrl pressed A")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("pressed F2")); //$NON-NLS-1$

		// Load sorter.

		mTableSorter.setTable(mTable);

		// Create scroll pane

		scrollPane = new JScrollPane(mTable);
		
		scrollPane.setMinimumSize(new Dimension(100, 100));
		scrollPane.getViewport().setBackground(Color.white);

		// The renderer is registered for the class of column 0, so every column reporting that
		// class uses it too.
		mTable.setDefaultRenderer(mTable.getColumnClass(0),
				new FileItemCellRenderer());

		// Add necessary listeners to column required for interaction viz,
		// clicks, renaming, drawing icons etc, to work properly
		mFileViewCommon = new FileViewCommon(this);
		mTable.addMouseListener(mFileViewCommon.getFileViewMouseAdapter());
		TableColumn col = mTable.getColumnModel().getColumn(FILE_NAME_COLUMN);
		col.setCellEditor(mFileViewCommon.getFileViewCellEditor());

		// Keeps the selection across focus changes: model row indexes are saved on focus loss and
		// restored on focus gain, but only if nothing was selected in the meantime.
		mTable.addFocusListener(new FocusAdapter() {
			int[] selectedRowsWhenFocusLost = new int[0];

			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				fireCurrentPanelChanged();
				if (getSelectedRows().length == 0) {
					setSelectedRows(selectedRowsWhenFocusLost);
				}
				// Checks by enum name; raising the message panel again keeps it above the table in
				// MESSAGE view after focus moves.
				if (VIEW != null && VIEW.toString().equals("MESSAGE"))
					moveToFront(messagePanel);
			}

			public void focusLost(FocusEvent e) {
				if (LessonBundleAPI.isFlyoutVisible()
						&& LessonBundleAPI.isFlyoutHasFocus()) {
					LessonBundleAPI.hideFlyout();
				}
				selectedRowsWhenFocusLost = getSelectedRows();
				if (VIEW != null && VIEW.toString().equals("MESSAGE"))
					moveToFront(messagePanel);
			}
		});
		// Each selection change lets the browser enable or disable its actions for the new
		// selection.
		mTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						mFileBrowser.updateActionState();
					}
				});
		// Add popup menu listener
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger() && PlatformManagement.isMac())
				{
					fireCurrentPanelChanged();
					if (!getFileBrowser().getDevice().isNonResponsive())
						getComponentPopupMenu().show((Component) e.getSource(),
								e.getX(), e.getY());
				}
				if (mTable.isEditing())
					mFileViewCommon.getFileViewCellEditor().stopCellEditing();

				super.mousePressed(e);

				mTable.requestFocusInWindow();
			}

			public void mouseReleased(MouseEvent e) {
				// Mac shows popup menu on mouse press
				if (e.isPopupTrigger() && !PlatformManagement.isMac())
				{
					if (!getFileBrowser().getDevice().isNonResponsive())
						getComponentPopupMenu().show((Component) e.getSource(),
								e.getX(), e.getY());
				}
				super.mouseReleased(e);
			}
		});
		// Any vertical scroll hides the flyout, since the flyout's position no longer matches a
		// row.
		scrollPane.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					public void adjustmentValueChanged(AdjustmentEvent e) {
						LessonBundleAPI.hideFlyout();
					}
				});
		// Keeps the name column at least 18 pixels wide when the user drags the header.
		mTable.getColumnModel().getColumn(FILE_NAME_COLUMN).setMinWidth(18);
	}
	
	/**
	 * Picks the "device not active" text, or the "no connectivity" text when the app's comm proxy
	 * is a NullNavNetCommProxy, then adds the panel to the layered pane.
	 */
	public void initMessagePanelLayer(){
		// initialize Message panel
		String message = ResourceManagement
				.getString("Filetable.device.nonactive.message");
		if (PXConnectApp.getInstance().getCommProxy() instanceof NullNavNetCommProxy)
			message = ResourceManagement
					.getString("Filetable.noconnectivity.message");

		messageLabel.setText(message);

		messagePanel.setBackground(Color.WHITE);
		messagePanel.add(messageLabel, BorderLayout.CENTER);
		// A non-zero starting size is required, because placePanelOnCenter does nothing while the
		// panel's width or height is zero.
		messagePanel.setSize(100, 100);

		add(messagePanel);
	}
	
	 /**
	  * Listeners are only ever added, because no remove method exists; each one is told of every
	  * broadcast view change.
	  */
	 List<FileTableListener> list = new ArrayList<FileTableListener>();
	
	public void addListener(FileTableListener l) {
		list.add(l);
	}
	
	/**
	 * Passes the shared static VIEW rather than a per-instance value.
	 */
	public void notifyViewChanged() {
		for (FileTableListener myListener : list) {
			myListener.viewChanged(VIEW);
		}

	}
	

	/**
	 * Connects to the device at the given row of the devices table by first
	 * disconnecting whatever device is connected and then connecting the
	 * device selected from the devices table.
	 * 
	 * @param row
	 */

	protected void connectDeviceAtRow(int row) {

		IPXDevice dev = getDeviceAtRow(row);
		if (dev != null) {
			selectHandheldController
					.connectADevice(PXDevice.getDummyNonResponsiveDevice());

			selectHandheldController.connectADevice((PXDevice) dev);
			resetViewedFolderNode((PXDevice) dev);
			setView(ViewType.FILES_TABLE);
		}

	}

	/**
	 * Connects the single selected device, or the dummy non-responsive device when zero or several
	 * rows are selected or no device matches. It then points the files model at that device's root
	 * without changing the view.
	 */
	public void silentConnectionProcess() {
		int[] selectedRows = dTable.getSelectedRows();
		PXDevice device2Connect = PXDevice.getDummyNonResponsiveDevice();
		if (selectedRows.length == 1) {
			int row = selectedRows[0];	
			IPXDevice deviceSelected = getDeviceAtRow(row);
			if (null != deviceSelected && deviceSelected instanceof PXDevice) {
				device2Connect = (PXDevice) deviceSelected;
			}
		}
		PXConnectApp.getInstance().connect(device2Connect,
				device2Connect.isNonResponsive());
		FileNode root = new FileNode(new PXFile(device2Connect,
				device2Connect.getRoot().getFullPath()));
		mFileTableModel.setFolderNode(root);
	}

	/**
	 * Registered with the application in getDevicesViewer, so its rows follow the connected-device
	 * list.
	 */
	DevicesTableModel dTableModel = null;
	protected SortableTableModelDecorator dTableSorter = null;

	/**
	 * Builds the single-selection devices table with the same key pruning, focus restore and Tab
	 * handling as the files table; Enter or a double-click connects a device, and a plain
	 * selection change connects it silently.
	 */
	protected JScrollPane getDevicesViewer() {

		dTableModel = new DevicesTableModel();
		PXConnectApp.getInstance().addConnectedDevicesChangedListener(
				dTableModel);

		dTableSorter = new SortableDevicesTableModelDecorator(dTableModel);

		dTable = new JTable(dTableSorter);
		dTable.setShowGrid(false);
		dTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dTable.setRowSelectionAllowed(true);

		dTable.setRowHeight(dTable.getRowHeight() + 2);
		dTable.getTableHeader().setReorderingAllowed(false);
		dTable.getTableHeader().setVisible(true);
		dTable.getTableHeader().setResizingAllowed(true);

		dTable.setDefaultRenderer(dTable.getColumnClass(0),
				new DevicesCellRenderer());

		// Remove unused InputMap/ActionMap keys so they don't interfere with
		// menu accelerators, etc., which we manage at a higher level.

		// From base JComponent.
		InputMap imap = dTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent();
		imap.remove(KeyStroke.getKeyStroke("ctrl pressed C")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("ctrl pressed V")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("meta pressed C")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("meta pressed V")); //$NON-NLS-1$

		// From base JTable.
		imap.remove(KeyStroke.getKeyStroke("pressed DELETE")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("pressed ENTER")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("pressed TAB")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("shift pressed TAB")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("ctrl pressed A")); //$NON-NLS-1$
		imap.remove(KeyStroke.getKeyStroke("pressed F2")); //$NON-NLS-1$

		// Load sorter.
		dTableSorter.setTable(dTable);

		// Saved rows are checked against the current row count on restore, because devices may
		// have disconnected while focus was elsewhere; e.g. saved row 2 with only 2 rows left is
		// skipped.
		dTable.addFocusListener(new FocusAdapter() {
			int[] selectedRowsWhenFocusLost = new int[0];

			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				fireCurrentPanelChanged();
				if (dTable.getSelectedRows().length == 0) {
					for (int row : selectedRowsWhenFocusLost) {
						if (row < dTable.getRowCount())
							dTable.addRowSelectionInterval(row, row);
					}
				}
			}

			public void focusLost(FocusEvent e) {
				if (LessonBundleAPI.isFlyoutVisible()
						&& LessonBundleAPI.isFlyoutHasFocus()) {
					LessonBundleAPI.hideFlyout();
				}
				selectedRowsWhenFocusLost = dTable.getSelectedRows();
			}
		});
		// Comes first, so Tab and arrow handling happen before the Enter listener added below.
		dTable.addKeyListener(getKeyListener(dTable));

		dTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					int row = dTable.getSelectedRow();
					// Enter connects to the selected device and shows its
					// files.
					connectDeviceAtRow(row);

					// Consumed so that no other handler acts on this Enter.
					e.consume();
				}
			}

		});

		dTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
						&& e.getClickCount() == 2) {

					int row = dTable.rowAtPoint(e.getPoint());

					connectDeviceAtRow(row);
				}
			}
		});

		// Only a final selection change in the devices view, with no save-to-handheld dialog open,
		// connects silently. The change-view flag it sets is what lets connectedDevicesChanged
		// switch to the files view afterwards.
		dTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (getCurrentView() == ViewType.DEVICES_TABLE
								&& !e.getValueIsAdjusting()
								&& !PXConnectApp.getInstance().isSaveToHandheldOpen()) {
							silentConnectionProcess();
							PXConnectApp.getInstance().setChangeViewOnConnect(
									true);
						}
					}
				});

		// Fills the table with the devices already connected, since the listener above only fires
		// on later changes.
		dTableModel.connectedDevicesChanged();
		JScrollPane devicesViewer = new JScrollPane(dTable);
		devicesViewer.setSize(100, 100);

		return devicesViewer;
	}

	/**
	 * The layer that holds the centred status message shown in MESSAGE view.
	 */
	JPanel messagePanel = new JPanel(new BorderLayout());
	JLabel messageLabel = new JLabel("", JLabel.CENTER);

	JScrollPane scrollPane = null;
	
	JTable dTable = null;
	private JPanel cardsContainer = null;
	/**
	 * Holds the most recent disconnection warning dialog shown by showDisconnectedHandheldWarning.
	 */
	private WarningOptionPane pane = null;
	private WarningDialogWrapper warningDialogWrapper = null;

/**
 * Each case brings its own layer or card to the front; the message panel stays on top in every
 * case but is visible only in MESSAGE. In a save-to-handheld instance, VIEW is not changed and
 * listeners are not notified.
 */
public void setView(ViewType type) {
	switch (type) {
	case MESSAGE:
		messagePanel.setVisible(true);
		placePanelOnCenter(messagePanel);
		moveToFront(messagePanel);
		if (!isSaveToHandheld()) {
			LOG.log(Level.FINE, "MessagePanel is on Front");
			VIEW = type;
		}
		break;

	case FILES_TABLE:

		if (cardsContainer != null) {
			messagePanel.setVisible(false);
			moveToFront(cardsContainer);
			((CardLayout) cardsContainer.getLayout()).show(
					cardsContainer, "Files card");

		}
		// Raised even while hidden, so the stacking order stays the same and only visibility
		// decides whether the message shows.
		moveToFront(messagePanel);
		if (!isSaveToHandheld()) {
			LOG.log(Level.FINE, "ScrollPane is on Front");
			VIEW = type;
		}
		break;

	case DEVICES_TABLE:

		if (cardsContainer != null) {
			messagePanel.setVisible(false);
			moveToFront(cardsContainer);
			((CardLayout) cardsContainer.getLayout()).show(cardsContainer,
					"Devices card");
			// Repainted so that rows stale since the card was hidden are drawn again.
			dTable.repaint();
			moveToFront(messagePanel);
		}
		if (!isSaveToHandheld()) {
			LOG.log(Level.FINE, "DevicesPanel is on Front");
			VIEW = type;
		}
		break;
	}
	if(!isSaveToHandheld())
	notifyViewChanged();
}

	/**
	 * Never returns null; a null VIEW is logged and treated as MESSAGE.
	 */
	public ViewType getCurrentView() {
		if (VIEW == null) {
			LOG
					.log(Level.SEVERE,
							"current FileTable view is NULL!! returning MESSAGE perpesctive as default");
			return ViewType.MESSAGE;
		}
		return VIEW;
	}

	/**
	 * Called when the tree selection changes. A device panel whose folder belongs to a
	 * non-responsive device, with no devices connected, shows the message instead; a lesson bundle
	 * shows as an empty table because its folder node is set to null.
	 */
	public void selectionChanged(TreeNode treeNode) {
		if (!isHostPanel()
				&& ((FileNode) treeNode).getFile().getDevice()
						.isNonResponsive()
				&& PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {

			mFileTableModel.setFolderNode(null);
			setView(ViewType.MESSAGE);
		} else {
			mTable.clearSelection();
			if (!((FileNode) treeNode).getFile().isBundle())
				mFileTableModel.setFolderNode((FileNode) treeNode);
			else
				mFileTableModel.setFolderNode(null);
		}
	}

	/**
	 * Reloads both models and keeps the old selection, clipped to the new row count: e.g. rows
	 * {2,5} selected and 4 rows after the reload gives only row 2. The message view is chosen
	 * instead when no devices are connected and there is no folder or its device is
	 * non-responsive.
	 */
	public void refresh() {
		int[] selection = mTable.getSelectedRows();
		int selectionDev = -1;

		mFileTableModel.refresh();

		if (!isHostPanel()
				&& PXConnectExternalAPI.getInstance().wasInitialized()) {
			selectionDev = dTable.getSelectedRow();
			dTableModel.refresh();
		}

		String message = ResourceManagement
				.getString("Filetable.device.nonactive.message");

		if (PXConnectApp.getInstance().getCommProxy() instanceof NullNavNetCommProxy)
			message = ResourceManagement
					.getString("Filetable.noconnectivity.message");

		messageLabel.setText(message);

		// The selection is restored only outside the message view; in MESSAGE the tables are
		// hidden anyway.
		if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1
				&& (mFileTableModel.getFolderNode() == null || mFileTableModel
						.getFolderNode().getFile().getDevice()
						.isNonResponsive())) {
			setView(ViewType.MESSAGE);
		}

		else {
			for (int i = 0; i < selection.length; i++) {
				if (selection[i] < mFileTableModel.getRowCount())
					mTable.addRowSelectionInterval(selection[i], selection[i]);
			}

			if (!isHostPanel()
					&& PXConnectExternalAPI.getInstance().wasInitialized()) {
				if (selectionDev >= 0)
					dTable.addRowSelectionInterval(selectionDev, selectionDev);
			}

		}
	}

	// IFileView
	public FileNode getFolderNode() {
		return mFileTableModel.getFolderNode();
	}

	// IFileView
	public int[] getSelectedRows() {
		int[] selRows = mTable.getSelectedRows();
		// convert from view indexes to model indexes
		for (int i = 0; i < selRows.length; i++)
			selRows[i] = mTableSorter.modelIndex(selRows[i]);
		return selRows;
	}

	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		return mTable.getCellRect(row, column, includeSpacing);
	}

	public int getSelectedRow() {
		return mTable.getSelectedRow();
	}

	/**
	 * Expects model indexes, as produced by getSelectedRows; entries at or beyond the row count
	 * are skipped rather than throwing.
	 */
	public void setSelectedRows(int selection[]) {
		ListSelectionModel selModel = mTable.getSelectionModel();
		selModel.clearSelection();
		// Take in incoming indexes, which are model indexes, and convert to
		// view
		// index.
		int currentRow = 0;
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < mTableSorter.getRowCount()) {
				currentRow = mTableSorter.viewIndex(selection[i]);
				selModel.addSelectionInterval(currentRow, currentRow);
			}
		}
	}

	/**
	 * Used for drop targets: returns true and opens the folder in the tree only when the cell
	 * under the point is an IPXFile folder that is not a bundle. Empty space, plain files, bundles
	 * and device errors give false.
	 */
	public boolean openFolderAtPoint(Point point) {
		// Get mouse position.
		int row = mTable.rowAtPoint(point);
		int col = mTable.columnAtPoint(point);

		// Detect invalid drop location (empty field).
		if (row < 0 || row >= mTable.getRowCount()) {
			return false;
		}

		Object obj = mTable.getValueAt(row, col);
		IPXFile file = null;

		// A folder cell is dropped onto.
		if (obj instanceof IPXFile) {
			file = (IPXFile) obj;
			try {
				if (!file.isFolder() || file.isBundle()) {
					return false;
				}

				// Add the row to the selection and open the folder in the
				// tree.

				ListSelectionModel selModel = mTable.getSelectionModel();

				// The row is added to the current selection rather than replacing it.
				selModel.addSelectionInterval(row, row);

				mTreePanel.selectFolderInCurrentFolder(file);

				return true;
			} catch (DeviceException e1) {
				return false;
			}
		}

		return false;
	}

	/**
	 * Returns null for a null point, a point below the last row, or a cell whose value is not an
	 * IPXFile.
	 */
	public IPXFile getFileAtPoint(Point point) {
		// Get mouse position.

		if (point == null)
			return null;

		int row = mTable.rowAtPoint(point);
		int col = mTable.columnAtPoint(point);

		// Detect invalid drop location (empty field).
		if (row < 0 || row >= mTable.getRowCount()) {
			return null;
		}

		Object obj = mTable.getValueAt(row, col);
		IPXFile file = null;

		// A folder cell is dropped onto.
		if (obj instanceof IPXFile) {
			file = (IPXFile) obj;
			return file;
		}

		return null;
	}
	
	/**
	 * Returns null when no devices are connected; otherwise the device shown on the row under the
	 * point.
	 */
	public IPXDevice getDeviceAtPoint(Point point) {
		// Get mouse position.

		int DevCount =PXConnectApp.getInstance().enumerateConnectedDevices().length;
		if(DevCount < 1)
			return null;
		int row = dTable.rowAtPoint(point);
		
		return getDeviceAtRow(row);
	}

	/**
	 * Matches by electronic ID, ignoring case, against the ID the sorter shows at that view row;
	 * returns null when no connected device has that ID. The cast holds because getDevicesViewer
	 * installs a SortableDevicesTableModelDecorator.
	 */
	protected IPXDevice getDeviceAtRow(int row) {
		PXDevice device = null;
		
		PXDevice[] devices =  PXConnectApp.getInstance().enumerateConnectedDevices();
		
		for (PXDevice dev : devices) {
			if(dev.getElectronicID().equalsIgnoreCase(
					((SortableDevicesTableModelDecorator)dTable.getModel()).getElectronicIDAt(row))){
				device = dev;
				break;
			}
		}
		return device;
	}

	/**
	 * Returns -1 for a null point or empty space, otherwise the model row under the point.
	 */
	public int getRowAtPoint(Point point) {
		// Get mouse position.

		if (point == null)
			return -1;

		int row = mTable.rowAtPoint(point);

		// Detect invalid drop location (empty field).
		if (row < 0 || row >= mTable.getRowCount()) {
			return -1;
		}

		// Return table model row index (not view row index).
		return mTableSorter.modelIndex(row);
	}

	/**
	 * Same as getRowAtPoint, but for the devices table and its sorter.
	 */
	public int getDeviceRowAtPoint(Point point) {
		// Get mouse position.

		if (point == null)
			return -1;

		int row = dTable.rowAtPoint(point);

		// Detect invalid drop location (empty field).
		if (row < 0 || row >= dTable.getRowCount()) {
			return -1;
		}

		// Return table model row index (not view row index).
		return dTableSorter.modelIndex(row);
	}

	/**
	 * Any single selection can be opened, whether file, folder or bundle. With several rows, every
	 * one must be a regular file; a DeviceException is only logged, so that row does not block
	 * opening.
	 */
	public boolean canOpen() {
		int row = mTable.getSelectedRow();
		if (row == -1) {
			return false;
		}
		// If multiple selection get all files selected

		if (mTable.getSelectedRows().length > 1) {
			IPXFile[] selectedFiles = getSelectedFiles();

			for (int i = 0; i < selectedFiles.length; i++) {
				try {
					if (!selectedFiles[i].isFile())
						return false;
				} catch (DeviceException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		return true;
	}

	/**
	 * True only for exactly one selected row that still exists, is a bundle and lists at least one
	 * file.
	 */
	public boolean canPackageLesson() {
		int row = mTable.getSelectedRow();
		if (row == -1) {
			return false;
		}
		if (mTable.getSelectedRows().length == 1) {
			IPXFile[] selectedFiles = getSelectedFiles();

			IPXFile file = selectedFiles[0];
			boolean exists = false;
			try {
				exists = file.doesExist();
			} catch (DeviceException de) {
				LOG.log(Level.SEVERE, "Lesson Bundle no longer exists.");
			}
			if (exists && file.isBundle()
					&& LessonBundleAPI.getBundleFileList(file).length > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With one row selected, a folder opens in the tree, a file opens, and a bundle opens its
	 * window, or triggers a refresh if it no longer exists. With several rows, only regular files
	 * are opened, each in its own try so that one failure does not stop the rest.
	 */
	public void open() {
		int row = mTable.getSelectedRow();
		int column = FILE_NAME_COLUMN;

		IPXFile file = null;
		Object obj = null;
		// If multiple selection get all files selected
		if (mTable.getSelectedRows().length == 1) {
			// mTable's model is the sorter, so the view row can be passed as it stands.
			obj = mTable.getModel().getValueAt(row, column);

			if (!(obj instanceof IPXFile))
				return;
			file = (IPXFile) obj;

			try {
				if (file.isFolder() && !file.isBundle()) {
					ListSelectionModel selModel = mTable.getSelectionModel();
					selModel.setSelectionInterval(row, row);
					mTreePanel.selectFolderInCurrentFolder(file);
				} else if (file.isFile()) {
					file.open();

				} else if (file.isBundle()) {
					if (file.doesExist()) {
						LessonBundleWindow lbw = LessonBundleWindow
								.createLessonBundleWindow(file);
						lbw.setVisible(true);
						LessonBundleAPI.hideFlyout();
					} else {
						refresh();
					}
				}
			} catch (FileConversionException fce) {
				// A conversion error is shown to the user only when the external API was not
				// initialized; otherwise it is dropped silently.
				if (!PXConnectExternalAPI.getInstance().wasInitialized()) {
					PXConnectApp.getInstance().getUserInfoAndPrompt()
							.displayError(
									ResourceManagement
											.getRes()
											.getString(fce.getMessage()));

				}
			} catch (DeviceException de) {
				LOG.log(Level.SEVERE, "Device communication failure!");
			} catch (Exception e) {
				LOG.log(Level.SEVERE, e.getMessage(), e);
			}
		} else {
			// multiple files are selected
			int[] selectedRowsIndexes = mTable.getSelectedRows();
			for (int i = 0; i < selectedRowsIndexes.length; i++) {
				obj = mTable.getModel().getValueAt(
						selectedRowsIndexes[i], column);
				try {
					if (obj instanceof IPXFile && ((IPXFile) obj).isFile())
						((IPXFile) obj).open();
				} catch (FileConversionException fce) {
					if (!PXConnectExternalAPI.getInstance().wasInitialized()) {
						PXConnectApp.getInstance().getUserInfoAndPrompt()
								.displayError(
										ResourceManagement.getRes().getString(
												fce.getMessage()));

					}
				} catch (DeviceException de) {
					LOG.log(Level.SEVERE, "Device communication failure!");
				} catch (Exception e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * findFile searches the sorter, so the row it returns is a view row and can be selected and
	 * scrolled to directly; returns false when the file is not listed.
	 */
	public boolean selectFile(IPXFile file) {
		int row = findFile(file);
		if (row >= 0) {
			ListSelectionModel selModel = mTable.getSelectionModel();
			selModel.clearSelection();
			selModel.addSelectionInterval(row, row);
			Rectangle selectedRect = mTable.getCellRect(row,
					FILE_NAME_COLUMN, true);
			mTable.scrollRectToVisible(selectedRect);
			return true;
		}

		return false;
	}

	/**
	 * Reads the name column of each selected view row, so files come back in display order; an
	 * empty selection gives an empty array.
	 */
	public IPXFile[] getSelectedFiles() {
		int[] selectedRows = mTable.getSelectedRows();

		if (null == selectedRows) {
			return null;
		}

		List<IPXFile> fileList = new ArrayList<IPXFile>(selectedRows.length);

		for (int i = 0; i < selectedRows.length; i++) {
			IPXFile ipxfile = (IPXFile) mTable.getModel().getValueAt(
					selectedRows[i], FILE_NAME_COLUMN);
			fileList.add(ipxfile);
		}

		return fileList.toArray(new IPXFile[fileList.size()]);
	}

	public TreePanel getTreePanel() {
		return mTreePanel;
	}

	public boolean isViewSelected() {
		return mViewSelected;
	}

	public FileViewCommon getFileView() {
		return mFileViewCommon;
	}

	/**
	 * Marks this pane as the active panel: textHighlight border unless borders are disabled,
	 * normal selection colours when active and light gray when not. Deselecting ends any rename in
	 * progress; selecting gives focus to the devices table when that is the current view,
	 * otherwise to the files table.
	 */
	public void selectView(boolean select) {
		setBorder(BorderFactory.createLineBorder(
				select && !noSelectionBorder ? UIManager
						.getColor("textHighlight") : UIManager
						.getColor("control"), 2));
		mTable.setSelectionBackground(select ? mDefaultSelectionBackground
				: GUIConstants.LIGHTER_GRAY);
		mTable.setSelectionForeground(select ? mDefaultSelectionForeground
				: mTable.getForeground());

		mViewSelected = select;
		if (!mViewSelected) {
			if (mTable.isEditing())
				mFileViewCommon.getFileViewCellEditor().stopCellEditing();
		} else {
			if(!isHostPanel() && dTable != null && getCurrentView() == ViewType.DEVICES_TABLE)
			{
				dTable.requestFocus();
			}else{
				mTable.requestFocus();
			}
		}
	}

	// drag and drop
	TableDragSource m_ds = null;
	FileViewDropTarget m_dt = null;
	AllDevicesViewDropTarget d_dt = null;

	/**
	 * Files drag out as copies. Drops are accepted on the table and on the pane itself, which
	 * covers its empty area, and a separate target handles drops on the devices table.
	 */
	protected void initDND() {

		m_ds = new TableDragSource(mTable, DnDConstants.ACTION_COPY);
		m_dt = new FileViewDropTarget(mTable, this);
		new FileViewDropTarget(this, this);
		d_dt = new AllDevicesViewDropTarget(dTable, this);
	}

	/**
	 * Fills the pane apart from a 3-pixel margin, below the header: e.g. a 400x300 pane gives a
	 * 394x273 panel at (3, header height + 3). It does nothing until both the panel and the pane
	 * have a non-zero size.
	 */
	protected void placePanelOnCenter(JPanel panel) {

		if (panel.getWidth() > 0 && panel.getHeight() > 0 && getWidth() > 0
				&& getHeight() > 0) {
			int offset = 3;
			panel.setSize(getWidth() - offset * 2, getHeight() - offset * 9);
			panel
					.setLocation(offset, mTable.getTableHeader().getHeight()
							+ offset);
			panel.validate();
		}

	}

	public void turnOffDragAndDrop() {
		m_ds.turnOffDragAndDrop();
	}

	/**
	 * Removes the column from the column model only; the data stays in the model, and later
	 * columns shift left, which is why FIXED_DATE_COLUMN is 2. An invalid index is logged and
	 * ignored.
	 */
	public void hideColumn(int columnToHide) {
		TableColumn column = null;
		try {
			column = mTable.getColumnModel().getColumn(columnToHide);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "No such column in table");
		}

		if (column != null)
			mTable.getColumnModel().removeColumn(column);
	}

	public void noSelectionBorder() {
		noSelectionBorder = true;
		setBorder(BorderFactory.createLineBorder(GUIConstants.LIGHTER_GRAY, 2));
	}

	/**
	 * Binds F2, F5, Ctrl+A and Enter to the explorer's rename, refresh, select-all and open
	 * actions. A binding is skipped when its action name appears in excludedActions, compared
	 * ignoring case.
	 */
	public void addAccelerators(String[] excludedActions) {
		InputMap inputMap = mTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.getParent();
		ActionMap am = mTable.getActionMap();

		// rename
		if (!stringInStringArray("rename", excludedActions)) {
			inputMap.put(KeyStroke.getKeyStroke("pressed F2"), "rename"); //$NON-NLS-1$
			am.put("rename", mFileBrowser.getDeviceExplorer().getRenameAction()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// refresh
		if (!stringInStringArray("refresh", excludedActions)) {
			inputMap.put(KeyStroke.getKeyStroke("pressed F5"), "refresh"); //$NON-NLS-1$
			am.put("refresh", mFileBrowser.getDeviceExplorer().getRefreshAction()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// select all
		if (!stringInStringArray("selectAll", excludedActions)) {
			inputMap.put(KeyStroke.getKeyStroke("ctrl pressed A"), "selectAll"); //$NON-NLS-1$ //$NON-NLS-2$
			am.put("selectAll", mFileBrowser.getDeviceExplorer().getSelectAllAction()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// open
		if (!stringInStringArray("Open", excludedActions)) {
			inputMap.put(KeyStroke.getKeyStroke("pressed ENTER"), "Open"); //$NON-NLS-1$ //$NON-NLS-2$
			am.put("Open", mFileBrowser.getDeviceExplorer().getOpenAction()); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	/**
	 * A null string or array counts as no match, so a null exclusion list enables every
	 * accelerator.
	 */
	private boolean stringInStringArray(String string, String[] array) {
		if (array == null || string == null)
			return false;

		for (String arrayString : array) {
			if (string.equalsIgnoreCase(arrayString))
				return true;
		}
		return false;
	}

	/**
	 * Widths past the end of colWidths keep each column's current width; a sort column past the
	 * last column falls back to 0. E.g. colWidths of length 2 on 4 columns leaves columns 2 and 3
	 * unchanged, and columnSorted 5 with 3 columns sorts by column 0.
	 */
	public void overrideUserSettings(int[] colWidths, int columnSorted,
			boolean descending) {
		TableColumnModel colModel = mTable.getTableHeader().getColumnModel();
		for (int i = 0; i < colModel.getColumnCount(); ++i) {
			TableColumn col = colModel.getColumn(i);
			int width = (i < colWidths.length) ? colWidths[i] : col.getWidth();
			col.setPreferredWidth(width);
		}

		// Set to 0 if we ended up with an unexpected index (i.e., one that's out
		// of bounds)
		// when applying user properties.
		mTableSorter.setSortingStatus(
				columnSorted < colModel.getColumnCount() ? columnSorted : 0,
				descending);
	}

	/**
	 * Saved widths win over the defaults; the defaults depend on whether the browser shows a
	 * handheld. The sort column defaults to the name column, ascending.
	 */
	public void loadUserSettings() {
		if (PXConnectExternalAPI.getInstance().wasInitialized()) {
			if (mFileBrowser.getDevice() instanceof PXDevice)
				setColumnWidths(defaultColmunWidths_dev);
			else
				setColumnWidths(defaultColmunWidths);
		} else {
			// null makes columns without a saved width keep their current
			// width instead of a default one.
			setColumnWidths(null);
		}

		int columnSorted = UserPropertyManagement.getInteger(
				mTreePanel.getName() + USER_PROPERTY_COLUMN_SORTED,
				FILE_NAME_COLUMN);
		// Descending is stored as 1, anything else means ascending.
		boolean sortDescending = UserPropertyManagement.getInteger(
				mTreePanel.getName() + USER_PROPERTY_SORT_DESCENDING, 0) == 1;

		mTableSorter.setSortingStatus(columnSorted, sortDescending);
	}

	/**
	 * Reads each visible column's saved width by its position i; the fallback is widths[i], or the
	 * column's current width when widths is null.
	 */
	private void setColumnWidths(int[] widths) {
		int[] w = widths;
		TableColumnModel colModel = mTable.getTableHeader().getColumnModel();
		for (int i = 0; i < colModel.getColumnCount(); ++i) {
			TableColumn col = colModel.getColumn(i);
			// we add the TreePanel name as part of user property, this way we
			// can have a different saved state for the files table of
			// different trees
			int width = UserPropertyManagement.getInteger(mTreePanel.getName()
					+ USER_PROPERTY_COLUMN_WIDTH + Integer.toString(i),
					(w != null) ? w[i] : col.getWidth());

			col.setPreferredWidth(width);
		}
	}

	/**
	 * Saves widths, sort column and direction under keys prefixed by the tree panel's name. With
	 * the external API initialized, j jumps past each column whose default width is zero and stays
	 * ahead, so a hidden type column does not shift the date column's key.
	 */
	public void persistUserSettings() {
		TableColumnModel colModel = mTable.getTableHeader().getColumnModel();
		int j = 0;
		int[] defaultColumnWidths = mFileBrowser.getDevice() instanceof PXDevice ? defaultColmunWidths_dev
				: defaultColmunWidths;
		for (int i = 0; i < colModel.getColumnCount(); i++, j++) {
			TableColumn col = colModel.getColumn(i);

			// we add the TreePanel name as part of user property, this way we
			// can have a different saved state for the files table of
			// different trees
			if (PXConnectExternalAPI.getInstance().wasInitialized())

				if (defaultColumnWidths[i] == 0)
					j++;

			UserPropertyManagement.setInteger(mTreePanel.getName()
					+ USER_PROPERTY_COLUMN_WIDTH + Integer.toString(j), col
					.getWidth());
		}

		// we add the TreePanel name as part of user property, this way we can
		// have a different saved state for the files table of
		// different trees
		UserPropertyManagement.setInteger(mTreePanel.getName()
				+ USER_PROPERTY_COLUMN_SORTED, mTableSorter.getSortedColumn());

		// we add the TreePanel name as part of user property, this way we can
		// have a different saved state for the files table of
		// different trees
		UserPropertyManagement
				.setInteger(mTreePanel.getName() + USER_PROPERTY_SORT_DESCENDING,
						mTableSorter.isSortedDescending() ? 1 : 0);
	}

	public FileBrowser getFileBrowser() {
		return mFileBrowser;
	}

	public boolean canGoToParentFolder() {
		return mTreePanel.canGoToParentFolder();
	}

	/**
	 * On a device panel at the tree root, going up leaves the device: the dummy is connected, the
	 * look-in combo switches to its all-handhelds mode (the save variant in a save dialog), then a
	 * silent reconnect runs, or the devices table is shown while a save dialog is open.
	 */
	public void toParentFolder() {

		
		if (!isHostPanel()) 
		{
			FileNode root = (FileNode) mTreePanel.getTree().getModel().getRoot();
			FileNode selectedFolderNode = mTreePanel.getSelectedFolderNode();
			if (root.equals(selectedFolderNode)) {
				selectHandheldController.connectADevice(PXDevice
						.getDummyNonResponsiveDevice());
				LookInComboBox combo = ((FileBrowser2) PXConnectExternalAPI
						.getInstance().getHandheldFileBrowser())
						.getLookInComboBox();
				
				if (isSaveToHandheld()) {
					// save dialog
					combo.setAllConnectedHandheldsMode(true);
				} else {
					// open dialog
					combo.setAllConnectedHandheldsMode();
				}
				if (!PXConnectApp.getInstance().isSaveToHandheldOpen()){
					silentConnectionProcess();
				} else {
					setView(ViewType.DEVICES_TABLE);
				}
			} else {
				mTreePanel.toParentFolder();
			}
		} 
		else {
			
			mTreePanel.toParentFolder();
		}
	}
	public boolean isEditing() {
		return mTable.isEditing();
	}

	/**
	 * True when at least one row is selected.
	 */
	public boolean canCopy() {
		return mTable.getSelectedRowCount() > 0;
	}

	/**
	 * Puts the selected files on the system clipboard as an IPXFile list transferable with no
	 * owner, then refreshes action state so that paste can be enabled.
	 */
	public void copy() {

		int[] selectedRows = mTable.getSelectedRows();

		if (null == selectedRows) {
			return;
		}

		List<IPXFile> fileList = new ArrayList<IPXFile>(selectedRows.length);

		for (int i = 0; i < selectedRows.length; i++) {
			IPXFile ipxfile = (IPXFile) mTable.getModel().getValueAt(
					selectedRows[i], FILE_NAME_COLUMN);
			fileList.add(ipxfile);
		}

		Transferable transferable = TransferableFactory
				.createIPXFileListTransferable(fileList);

		Clipboard clipboard = getToolkit().getSystemClipboard();
		clipboard.setContents(transferable, null);
		mFileBrowser.updateActionState();

	}

	/*
	 * Access to the system clipboard sometimes throws an
	 * IllegalStateException, so it is tried twice before giving up.
	 */
	public boolean canPaste() {
		int attempt = 0;

		// At most two attempts with a 500 ms pause between them, so a busy clipboard can block the
		// caller for about a second before false is returned; an interrupt during the pause is
		// ignored.
		while (attempt < 2) {
			try {
				return innerCanPaste();
			} catch (IllegalStateException ise) {
				// clipboard unavailable, wait and retry
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					// ignore
				}
				attempt++;
			}
		}

		LOG.log(Level.SEVERE, "Unable to use system clipboard in canPaste()");

		return false;
	}

	/**
	 * Pasting is allowed when the clipboard holds either a host file list or a DeviceFileList, a
	 * folder is currently shown, and the transferable offers at least one flavor.
	 */
	private boolean innerCanPaste() throws IllegalStateException {
		DataFlavor deviceFileList = new DataFlavor(DeviceFileList.class,
				"DeviceFileList");
		boolean pasteOk = false;

		Clipboard clipboard = getToolkit().getSystemClipboard();

		Transferable clbdContents = clipboard.getContents(this);
		boolean isHostFile = clbdContents
				.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		boolean isDeviceFile = clbdContents.isDataFlavorSupported(deviceFileList);
		if ((isHostFile || isDeviceFile) && null != getFolderNode()
				&& clbdContents.getTransferDataFlavors().length > 0)
			pasteOk = true;

		return pasteOk;
	}

	/**
	 * Pastes into the shown folder, or into the selected row when exactly one row is selected and
	 * it is a folder. Expects a non-null folder node, which canPaste checks.
	 */
	public void paste() {
		Clipboard clipboard = getToolkit().getSystemClipboard();
		Transferable tr = clipboard.getContents(this);

		IPXFile destFolder = getFolderNode().getFile();

		IPXFile[] selectedFiles = getSelectedFiles();
		if (null != selectedFiles && selectedFiles.length == 1) {
			try {
				if (selectedFiles[0].isFolder())
					destFolder = selectedFiles[0];
			} catch (DeviceException de) {
				// do nothing
			}
		}

		SendProcessing.getInstance().doSendProcessing(tr, destFolder,
				mFileBrowser);

	}

	/**
	 * False for an empty selection, or as soon as any file is not deletable or is open as a
	 * document.
	 */
	public boolean canDelete() {
		IPXFile[] selectedFiles = getSelectedFiles();

		boolean canDelete = false;

		if (null != selectedFiles) {
			canDelete = selectedFiles.length > 0;
			for (IPXFile file : selectedFiles) {
				if (!file.isDeleteable()
						|| PXConnectExternalAPI.getInstance().isDocumentOpen(
								file)) {
					canDelete = false;
					break;
				}
			}
		}
		return canDelete;
	}

	/**
	 * Checks canDelete again, so calling it with a bad selection does nothing; listeners are told
	 * of the content change only after a delete.
	 */
	public void delete() {
		if (canDelete()) {
			DeleteProcessing.getInstance().doDeleteProcessing(getSelectedFiles(),
					mFileBrowser);
			PXConnectApp.getInstance().notifyContentChanged();
		}
	}

	public void selectAll() {
		mTable.selectAll();
	}

	/**
	 * Packages only the first selected file; canPackageLesson limits the selection to one bundle.
	 */
	public void packageLesson() {

		IPXFile[] selectedFiles = getSelectedFiles();

		if (null == selectedFiles) {
			return;
		}
		
		LessonBundleAPI.packageBundle(selectedFiles[0]);
	}

	public boolean canRename() {
		return mTable.getSelectedRowCount() == 1;
	}

	/**
	 * The synthesized click goes through editCellAt to the name-column editor, whose
	 * isCellEditable decides whether editing starts; with nothing selected the row is -1 and
	 * editCellAt starts no edit.
	 */
	public void rename() {
		if (mTable.getSelectedRowCount() > 1) {
			return;
		}

		int row = mTable.getSelectedRow();
		int col = FILE_NAME_COLUMN;

		MouseEvent synthesizedEvent = new MouseEvent(this,
				MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseEvent.BUTTON3, false);
		mTable.editCellAt(row, col, synthesizedEvent);

	}

	/**
	 * Needs a shown folder to create the new folder in.
	 */
	public boolean canCreateFolder() {
		if (getFolderNode() == null)
			return false;

		return true;
	}
	
	/**
	 * Lesson bundles can be created only in non-handheld browsers, and only inside a shown folder.
	 */
	public boolean canCreateLessonBundle() {

		if(mFileBrowser.getDevice() instanceof PXDevice )
			return false;
		
		if (getFolderNode() == null)
			return false;

		return true;
	}

	public void createFolder() throws DeviceHierarchyException {
		mFileViewCommon.createFolder();
	}
	
	public void createLessonBundle() throws DeviceHierarchyException {
		mFileViewCommon.createLessonBundle();
	}

	/** Adds a CurrentPanelListener to this view. */
	public void addCurrentPanelListener(CurrentPanelListener l) {
		// Stored in the listenerList inherited from JComponent, which fireCurrentPanelChanged
		// reads.
		listenerList.add(CurrentPanelListener.class, l);
	}

	public void removeCurrentPanelListener(CurrentPanelListener l) {
		listenerList.remove(CurrentPanelListener.class, l);
	}

	/**
	 * Called when either table gains focus, and on a Mac popup press, so listeners learn which
	 * panel is active.
	 */
	public void fireCurrentPanelChanged() {
		CurrentPanelListener[] listeners = listenerList
				.getListeners(CurrentPanelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].panelChanged(this);
		}
	}

	/**
	 * Utility, used to find the row corresponding to a file.
	 * 
	 * @param file
	 *            File we're looking for
	 * @return Corresponding row for the given file, or -1 if not found.
	 */
	protected int findFile(IPXFile file) {
		TableModel model = mTable.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, FILE_NAME_COLUMN).equals(file))
				return i;
		}

		return -1;
	}

	/**
	 * Adds a ListSelectionListener to the underlying table.
	 */
	public void addSelectionChangedListener(ListSelectionListener listener) {
		mTable.getSelectionModel().addListSelectionListener(listener);
	}

	/** Removes a ListSelectionListener from the underlying table. */
	public void removeSelectionChangedListener(ListSelectionListener listener) {
		mTable.getSelectionModel().removeListSelectionListener(listener);
	}

	/** Sets the table to be single selection. */
	public void setSingleSelectionMode() {
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void addViewedFolderChangedListener(SelectionChangedListener listener) {
		mTreePanel.addSelectionChangedListener(listener);
	}

	public void removeViewedFolderChangedListener(
			SelectionChangedListener listener) {
		mTreePanel.removeSelectionChangedListener(listener);
	}

	/**
	 * @param folderNode
	 *            A folderNode in this tree.
	 */
	public void viewFolderNode(String folderNode) {
		mTreePanel.selectFolderNode(folderNode);
	}

	/**
	 * @param folder
	 *            The folder to be viewed.
	 */
	public void viewFolderInCurrentFolder(IPXFile folder) {
		mTreePanel.selectFolderInCurrentFolder(folder);
	}

	/**
	 * @return Current viewed folder
	 */
	public IPXFile getViewedFolder() {
		return mTreePanel.getSelectedFolder();
	}

	/**
	 * @return Current FolderNode.
	 */
	public FileNode getViewedFolderNode() {
		return mTreePanel.getSelectedFolderNode();
	}

	/**
	 * Selects the tree node by the string form of a FileNode for the device root.
	 */
	public void resetViewedFolderNode(PXDevice dev) {
		mTreePanel
		.selectFolderNode(new FileNode(dev.getRoot()).toString());
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Keeps the message panel sized to the pane whenever the pane is resized.
	 */
	public void componentResized(ComponentEvent e) {
		placePanelOnCenter(messagePanel);

	}

	public void componentShown(ComponentEvent e) {
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public JTable getTable() {
		return mTable;
	}

	/**
	 * Device panels only. With no devices left and a real device non-responsive, the user may be
	 * warned, the dummy is connected and the message view follows. With devices still connected
	 * but the current one non-responsive, the devices table is shown instead. Otherwise, if view
	 * changes on connect are allowed, the files view is shown for a real device and the devices
	 * table for the dummy.
	 */
	public void connectedDevicesChanged() {		
		if (!isHostPanel()) 
		{
		if (isSaveToHandheld())
			isSaveToHandheld();
		else
			isSaveToHandheld();

		PXDevice connectedDevice = PXConnectApp.getInstance()
				.connectedDevice();
		
		
		if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) {
			
			// The dummy device stands for "no device"; only a real device going non-responsive
			// triggers the warning and the reset.
			if (connectedDevice.isNonResponsive() && !connectedDevice.equals(PXDevice.getDummyNonResponsiveDevice())) {
				if(canShowWarningDialog()) {
					showDisconnectedHandheldWarning(connectedDevice);
				} 
				
				selectHandheldController.connectADevice(PXDevice.getDummyNonResponsiveDevice());
				refresh();
				// Checked again after refresh, since refresh reads the device list once more.
				if(PXConnectApp.getInstance().enumerateConnectedDevices().length < 1){
				setView(ViewType.MESSAGE);
				}
			}

		} 
		
		else if (connectedDevice.isNonResponsive() && PXConnectApp.getInstance().enumerateConnectedDevices().length >= 1){
			
			
			if (connectedDevice.isNonResponsive()&& !connectedDevice.equals(PXDevice.getDummyNonResponsiveDevice())) {
				if(canShowWarningDialog()) {
					showDisconnectedHandheldWarning(connectedDevice);
				}

				selectHandheldController
						.connectADevice(PXDevice.getDummyNonResponsiveDevice());
				refresh();

				setView(ViewType.DEVICES_TABLE);

			}
			if (connectedDevice.isNonResponsive()
					&& connectedDevice != PXDevice
							.getDummyNonResponsiveDevice()&& !PXConnectApp.getInstance().isSaveToHandheldOpen()) {
				selectHandheldController
						.connectADevice(PXDevice.getDummyNonResponsiveDevice());
				refresh();
				mFileBrowser.updateActionState();
				setView(ViewType.DEVICES_TABLE);

			}
		} else {
			// Runs for a responsive connection; the change-view flag set by the devices table's
			// selection listener decides whether the view may change.
			if (!getCurrentView().equals(ViewType.FILES_TABLE)
					&& PXConnectApp.getInstance().canChangeViewOnConnect()) {
				if (!PXConnectApp.getInstance().connectedDevice().equals(PXDevice.getDummyNonResponsiveDevice())) {
					setView(ViewType.FILES_TABLE);
				}
				else { 
					setView(ViewType.DEVICES_TABLE);
				}
			}
		}
		}
	}

	/**
	 * Labels the device by its nickname or, when that is empty, by handheld type plus the last
	 * four characters of the electronic ID: e.g. a 12-character ID gives substring(8, 12). The
	 * dummy is connected before the dialog is shown.
	 */
	private void showDisconnectedHandheldWarning(PXDevice disconnectedDevice) {
		String nickname = disconnectedDevice.getDeviceNickname();
		String electronicID = disconnectedDevice.getElectronicID();
		String hhType=null;
		String shortElectronicID=null;
		if (nickname.equalsIgnoreCase("")){
		hhType = disconnectedDevice.getHandheldType();
		shortElectronicID = electronicID
				.substring(electronicID.length() - 4,
							electronicID.length());
		nickname=null;
		}
		String[] params = { nickname == null? hhType +" " +shortElectronicID:nickname };
		pane = new WarningOptionPane(
				ResourceManagement
				.getFormattedString(
						"SaveToHandheldDialog.HandheldDisconnected.msg.text", params),
				javax.swing.JOptionPane.OK_CANCEL_OPTION,
				javax.swing.JOptionPane.PLAIN_MESSAGE);
	
		// The dialog is parented to this pane only in a save-to-handheld instance, otherwise to no
		// component.
		warningDialogWrapper = pane.createDialog(isSaveToHandheld()?this:null,ResourceManagement
				.getFormattedString(
						"SaveToHandheldDialog.HandheldDisconnected.msg.title",
						params), electronicID);
	
		if(!PXConnectApp.getInstance().connectedDevice().equals(PXDevice.getDummyNonResponsiveDevice())) {
			PXConnectApp.getInstance().connect(PXDevice.getDummyNonResponsiveDevice());
			}
		
		warningDialogWrapper.getWarningDialog().setVisible(true);
	
	}

	/**
	 * Only logs; view changes for lost devices come from connectedDevicesChanged.
	 */
	public void deviceNonResponsive() {

		LOG.log(Level.FINER, "DEVICE NON RESPONSIVE...");

	}

	/**
	 * Any controller event switches to the files view, whatever the boolean says.
	 */
	public void catchSelectHandheldControllerEvent(
			boolean isDeviceConnectedFromHandheldController) {
		
		setView(ViewType.FILES_TABLE);
	}
	
	public void setIsSaveToHandheld(boolean status) {
		isSaveToHandhledDialog = status ;
	}
	
	public boolean isSaveToHandheld(){
	return isSaveToHandhledDialog;
	}
	
	/**
	 * True only for the save-to-handheld instance while the application reports that dialog as
	 * open.
	 */
	public boolean canShowWarningDialog() {
		return (PXConnectApp.getInstance().isSaveToHandheldOpen() && isSaveToHandhledDialog);
	}
	
	/**
	 * A browser counts as the host panel when its device type name is "Host", ignoring case;
	 * mFileBrowser must already be set.
	 */
	public boolean isHostPanel (){
		return getFileBrowser().getDevice().getTypeName().equalsIgnoreCase("Host");
	} 
	
	public void createLBFromSelected() throws DeviceHierarchyException {
		mFileViewCommon.createLBFromSelected(getSelectedFiles());
	}
	
	/**
	 * True only when every selected row is a host file that is neither a folder nor a bundle; any
	 * exception while checking gives false.
	 */
	public boolean cancreateLBFromSelected() {
		int row = mTable.getSelectedRow();
		if (row == -1) {
			return false;
		}
		// If multiple selection get all files selected

		if (mTable.getSelectedRows().length >= 1) {
			IPXFile[] selectedFiles = getSelectedFiles();

			for (int i = 0; i < selectedFiles.length; i++) {
				try {
					if (selectedFiles[i].isFolder() || selectedFiles[i].isBundle() || !(selectedFiles[i] instanceof PXHostFile) )
						return false;
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Adds to the first selected file; canAddFilesToLBAction limits the selection to one existing
	 * bundle.
	 */
	public void addFilesToLBAction() {
		mFileViewCommon.addFilesToLBAction(getSelectedFiles()[0]);
	}
	
	public boolean canAddFilesToLBAction() {
		int row = mTable.getSelectedRow();
		if (row == -1) {
			return false;
		}
		if (mTable.getSelectedRows().length == 1) {
			IPXFile[] selectedFiles = getSelectedFiles();

			IPXFile file = selectedFiles[0];
			boolean exists = false;
			try {
				exists = file.doesExist();
			} catch (DeviceException de) {
				LOG.log(Level.SEVERE, "Lesson Bundle no longer exists.");
			}
			if (exists && file.isBundle()
					) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs at least one selected row, and every selected file must allow sending to a handheld;
	 * any exception gives false.
	 */
	public boolean canSendToHandheld() {
		
		// If multiple selection get all files selected

		if (mTable.getSelectedRows().length >= 1) {
			IPXFile[] selectedFiles = getSelectedFiles();

			for (int i = 0; i < selectedFiles.length; i++) {
				try {
					if (!selectedFiles[i].IsSendToHandheld())
						return false;
				} catch (Exception e) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public void sendToHandheld(IPXFile destFolder, IRefreshable fileList){
		mFileViewCommon.sendToHandheld(destFolder, getSelectedFiles(), fileList);
	}
	
	/**
	 * Returns null when the tree cannot resolve the path because of a device error.
	 */
	public String[] getHierarchyPathFromFilePath(String fullFilePath) {
		try {
			return mTreePanel.getHierarchyPathFromFilePath(fullFilePath);
		} catch (DeviceException e) {

			LOG.log(Level.SEVERE, "Could Not Get Hierarchy For File "
					+ fullFilePath, e);
			return null;
		}
	}

    /**
     * Receives the shared view from notifyViewChanged after each setView made outside a
     * save-to-handheld instance.
     */
    public interface FileTableListener {

        public abstract void viewChanged(ViewType d);
    }
    
    
}
