package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.fileConversion.FileConversionException;
import com.ti.eps.pxconnect.gui.GUIConstants;
import com.ti.eps.pxconnect.gui.util.JEditableList;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeNode;

/**
 * 
 *    FileList - a List that displays the children of a specified 
 *  folder in a FileTree.
 *
 */
public class FileList extends JPanel implements IFileView, ICopyPasteable, ICreateFolderable, ISendToHandheld , IOpenable, IDeletable {
	/**
	 * Each can* method gates the matching action and reads the list selection at the time it is
	 * called, so results can change whenever the selection does.
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(FileList.class.getName()); 

	// Constants
	private static final int STARTING_CELL_HEIGHT = 18;
	private static final int STARTING_CELL_WIDTH = 100;	
	
	protected TreePanel mTreePanel=null;
	protected FileListModel mFileListModel=null;
	protected JEditableList mList=null;

	protected FileBrowser mFileBrowser=null;
	protected boolean mViewSelected=false;
	protected Color mDefaultSelectionBackground; // Store it only the very first time it is received.
	protected Color mDefaultSelectionForeground;

	/** fileViewCommon */
	protected FileViewCommon mFileViewCommon = null;

	public FileList(FileBrowser fileBrowser, TreePanel treePanel) {


		mFileBrowser = fileBrowser;
		mTreePanel = treePanel;
		mFileListModel= new FileListModel();
		mList = new DragMultipleList(mFileListModel);
		// With VERTICAL_WRAP and a visible row count of 0, items fill columns top to bottom and
		// wrap at the height of the viewport.
		mList.setLayoutOrientation(JList.VERTICAL_WRAP);

		// Fixed cell sizes spare the list from measuring every item; selectionChanged resets them
		// to these values on each folder change.
		mList.setFixedCellHeight(STARTING_CELL_HEIGHT);
		mList.setFixedCellWidth(STARTING_CELL_WIDTH);

		mDefaultSelectionBackground = mList.getSelectionBackground();
		mDefaultSelectionForeground = mList.getSelectionForeground();
		
		// Any selection change can enable or disable browser actions, so their state is recomputed
		// here.
		mList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				mFileBrowser.updateActionState();
			}
			
		});
		
		// The parent map holds the look and feel's default bindings, so removing these keys there
		// stops the list's built-in copy, paste, select-all and edit handling. That map can be
		// shared with other lists, so the removal may reach them too.
		InputMap inputMap = mList.getInputMap(JComponent.WHEN_FOCUSED).getParent();
        inputMap.remove(KeyStroke.getKeyStroke("ctrl pressed C"));
        inputMap.remove(KeyStroke.getKeyStroke("ctrl pressed V"));
        inputMap.remove(KeyStroke.getKeyStroke("meta pressed C"));
        inputMap.remove(KeyStroke.getKeyStroke("meta pressed V"));
        inputMap.remove(KeyStroke.getKeyStroke("pressed DELETE"));
        inputMap.remove(KeyStroke.getKeyStroke("ctrl pressed A"));
        inputMap.remove(KeyStroke.getKeyStroke("pressed F2"));
		
		
		
		// Setup the GUI
		JScrollPane scrollPane = new JScrollPane(mList);
		scrollPane.setMinimumSize(new Dimension(100, 100));
	    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
		add(scrollPane);
		setBackground(Color.white);
		mList.setBackground(Color.white);
		scrollPane.getViewport().setBackground(Color.white);
		
        // Setup Drag and Drop
        initDND();
		FileItemRenderer itemRenderer = new FileItemRenderer();
		mList.setCellRenderer(itemRenderer);
		mList.setVisibleRowCount(0);
		
		// Setup Editing
		mFileViewCommon = new FileViewCommon(this);
		mList.addMouseListener(mFileViewCommon.getFileViewMouseAdapter());
		mList.setCellEditor(mFileViewCommon.getFileViewCellEditor());
		
		// Make sure that this view always has the "current selections" when it gains focus.
		mList.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				LOG.log(Level.FINER, "FileList is gaining focus" );
				super.focusGained(e);
				fireCurrentPanelChanged();
			}

			
		});
		loadUserSettings();

	}

	public JEditableList getmList() {
		return mList;
	}

	/**
	 * Called by the treePanel to tell this fileList that the tree selection has
	 * changed to the folderNode specified.
	 * 
	 * @param treeNode
	 */
	public void selectionChanged(TreeNode treeNode) {
		// The cast assumes the tree only passes FileNode instances. A non-responsive device shows
		// an empty list instead of being queried.
		if (((FileNode)treeNode).getFile().getDevice().isNonResponsive()) {
			mFileListModel.setFolderNode(null);
		} else {
			mList.clearSelection();
			mList.setFixedCellHeight(STARTING_CELL_HEIGHT);
			mList.setFixedCellWidth(STARTING_CELL_WIDTH);		
			
			// On the host panel a bundle is not listed as a folder; the list is emptied, and
			// bundles are opened through open() instead.
			if (isHostPanel() && ((FileNode)treeNode).getFile().isBundle()) {
				mFileListModel.setFolderNode(null);
			} else {
				mFileListModel.setFolderNode((FileNode)treeNode);
			}
		}
	}

	public boolean isHostPanel() {
		// The host is recognised only by its device type name, compared without regard to case.
		return getFileBrowser().getDevice().getTypeName().equalsIgnoreCase("Host");
	}

	/**
	 * Refresh the list.
	 *
	 */
	public void refresh() {
		mFileListModel.refresh();
	}
	
	/**
	 * Returns the currently displayed folder node.
	 * 
	 * @return FileNode.
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.IFileView#getFolderNode()
	 */
	public FileNode getFolderNode() {
		return mFileListModel.getFolderNode();
	}
	
	/**
	 * Return the currently selected rows.
	 *   
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.IFileView#getSelectedRows()
	 */
	public int[] getSelectedRows() {
		
		return mList.getSelectedIndices();
	}

	/**
	 * Set the currently selected rows.
	 * 
	 * @param rows the list of rows to select.
	 */
	public void setSelectedRows(int[] rows) {
		// The selection is rebuilt from scratch, so rows already selected but missing from the
		// array are dropped.
		ListSelectionModel selModel = mList.getSelectionModel();
		selModel.clearSelection();
		for (int i=0; i < rows.length; i++) {
			selModel.addSelectionInterval(rows[i], rows[i]);
		}
	}
	
	public boolean openFolderAtPoint(Point point) {
		// locationToIndex returns the nearest cell even for points outside every cell, so the
		// bounds check confirms a real hit.
		int row = mList.getUI().locationToIndex(mList, point);
		if ( row >= 0 && row < mList.getModel().getSize() &&
			 mList.getCellBounds(row, row).contains(point) ) {
			IPXFile file = (IPXFile) mList.getModel().getElementAt(row);
			try {
				// Only plain folders are navigated; files and bundles return false without
				// changing the selection.
				if (!file.isFolder() || file.isBundle()) return false;
			// set the selection in the file view
				ListSelectionModel selModel = mList.getSelectionModel();
				selModel.setSelectionInterval(row,row);
			
				// and go that action
				mTreePanel.selectFolderInCurrentFolder(file);
			} catch (DeviceException e) {
				return false;
			}			
			return true; 
			
		}
		return false;
	}

public boolean canOpen() {
	int row = mList.getSelectedIndex();
	// A single selection is always openable. A multiple selection is openable only if every item
	// is a file. An item whose check fails is logged and counted as openable.
	if (row == -1) return false;
	if (mList.getSelectedIndices().length > 1) {
		IPXFile[] selectedFiles = getSelectedFiles();
		for (int i=0; i< selectedFiles.length; i++) {
			try {
				if (!selectedFiles[i].isFile()) {
					return false;
				} 
			} catch (DeviceException e) {
				LOG.log(Level.SEVERE, e.getMessage(), e);					
			}
		}
	}
	return true;			
}
	/** 
	 * User action invoked the "open" command on the selection in the view.  
	 * 
	 */
	public void open() {
            // The folder test excludes bundles first, so bundles reach their own branch. A bundle
            // that no longer exists triggers a refresh instead of an open.
            int row = mList.getSelectedIndex();
            if (mList.getSelectedIndices().length == 1) {
                IPXFile file = (IPXFile) mList.getModel().getElementAt(row);
                try {
                    if (file.isFolder() && !file.isBundle()) {
                        // set the selection in the file view
                        ListSelectionModel selModel = mList.getSelectionModel();
                        selModel.setSelectionInterval(row, row);
                        // and go that action
                        mTreePanel.selectFolderInCurrentFolder(file);
                    } else if (file.isFile()) {
                        file.open();
                    } else if (file.isBundle()) {
                        if (file.doesExist()) {
                            LessonBundleWindow lbw = LessonBundleWindow.createLessonBundleWindow(file);
                            lbw.setVisible(true);
                            LessonBundleAPI.hideFlyout();                            
                        } else {
                            refresh();
                        }
                    }
                } catch (FileConversionException e) {
                    // Conversion errors are shown to the user only when not running under the
                    // external API; the exception message is used as a resource key.
                    if ( !PXConnectExternalAPI.getInstance().wasInitialized() ) {
                        PXConnectApp.getInstance().getUserInfoAndPrompt().displayError( ResourceManagement.getRes().getString( e.getMessage() ) );
                    }
                } catch (DeviceException e) {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                }
            }
            else {
                // With several items selected, only files are opened. A failure on one item is
                // reported and the rest are still opened.
                IPXFile[] selectedFiles = getSelectedFiles();
                for (int i = 0; i < selectedFiles.length; i++) {
                    try {
                        if (selectedFiles[i].isFile()) {
                            selectedFiles[i].open();
                        }
                    } catch (FileConversionException e) {
                        if ( !PXConnectExternalAPI.getInstance().wasInitialized() ) {
                            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError( ResourceManagement.getRes().getString( e.getMessage() ) );
                        }
                    } catch (DeviceException e) {
                        LOG.log(Level.SEVERE, e.getMessage(), e);
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE, e.getMessage(), e);
                    }
                }
            }
	}
		
	/**
	 * Select the given file in the view.  The
	 *   file should be a child of the view's
	 *   current directory.
	 * 
	 * @param file the file to select.
	 * @return true if the file was found, false otherwise.
	 */
	public boolean selectFile(IPXFile file) {
		// find the row of interest.
		int row = findFile(file);
		if (row >= 0) {
			setSelectedRows( new int[] {row} );
			
			// make sure the selected row is visible
			Rectangle selectedRect = mList.getCellBounds(row, row);
			mList.scrollRectToVisible(selectedRect);
			return true;
		} else {
			return false;
		}
	}

	/**
 	 * Return the currently selected files.
 	 * 
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.IFileView#getSelectedFiles()
	 */
	public IPXFile[] getSelectedFiles() {
		int[] selectedRows= mList.getSelectedIndices();
		if (null == selectedRows) {
			return null;
		}
		List<IPXFile> fileList = new ArrayList<IPXFile>(selectedRows.length );
		for( int i = 0; i < selectedRows.length; i++ ) {
			IPXFile ipxfile = (IPXFile)mList.getModel().getElementAt(selectedRows[i]);
			fileList.add( ipxfile );
		}
			
		// Files are returned in ascending row order.
		return fileList.toArray(new IPXFile[fileList.size()]);		

	}
	
		
	/**
	 * Return the tree panel associated with this view.
	 * 
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.IFileView#getTreePanel()
	 */
	public TreePanel getTreePanel() {
		return mTreePanel;
	}

	public boolean isViewSelected() {
		return mViewSelected;
	}

	public void selectView(boolean select) {
		setBorder( BorderFactory.createLineBorder( select?Color.BLACK:GUIConstants.LIGHTER_GRAY, 2 ) );
		// An unselected view greys its selection so the current panel stands out.
		mList.setSelectionBackground(select?mDefaultSelectionBackground : GUIConstants.LIGHTER_GRAY);
		mList.setSelectionForeground(select?mDefaultSelectionForeground : mList.getForeground());
		mViewSelected = select;
		if (mViewSelected) {
			// put focus here.
			mList.requestFocus();
		}
	}


	public void loadUserSettings() {

	}
	
	public void persistUserSettings() {
		
	}

	public FileBrowser getFileBrowser() {
		return mFileBrowser;
	}
	public boolean canGoToParentFolder() {
		return mTreePanel.canGoToParentFolder();
	}

	public void toParentFolder() {
		mTreePanel.toParentFolder();		
	}

	/* 
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.ICopyPasteable#canCopy()
	 */
	public boolean canCopy() {
		return mList.getSelectedIndices().length > 0;
	}

	/* 
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.ICopyPasteable#copy()
	 */
	public void copy() {
		int[] selectedRows= mList.getSelectedIndices();
		if (null == selectedRows) {
			return;
		}
		List<IPXFile> fileList = new ArrayList<IPXFile>(selectedRows.length );
		for( int i = 0; i < selectedRows.length; i++ ) {
			IPXFile ipxfile = (IPXFile)mList.getModel().getElementAt(selectedRows[i]);
			fileList.add( ipxfile );
		}
		
		Transferable transferable = TransferableFactory.createIPXFileListTransferable(fileList);
		Clipboard clipboard = this.getToolkit().getSystemClipboard();
		// Passing no owner means no notice is received when another application replaces the
		// clipboard contents.
		clipboard.setContents(transferable, /*ClipboardOwner*/null);
		// The new clipboard contents may enable Paste.
		mFileBrowser.updateActionState(); //refresh the paste button/menu state.
	}

	/* 
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.ICopyPasteable#canPaste()
	 */
	public boolean canPaste() {
		
		DataFlavor deviceFileList = new DataFlavor(DeviceFileList.class, "DeviceFileList");
		
		boolean pasteOk = false;
		boolean isHostFile = true;
		boolean isDeviceFile = true;
		
		Clipboard clipboard = this.getToolkit().getSystemClipboard();
		Transferable clbdContents = clipboard.getContents(this);

		// Pasting accepts host file lists or device file lists, and needs a current folder to
		// paste into.
		isHostFile = clbdContents.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		isDeviceFile = clbdContents.isDataFlavorSupported(deviceFileList);
		if ((isHostFile || isDeviceFile) && null != getFolderNode())
		{
			DataFlavor[] flavor = clbdContents.getTransferDataFlavors();

			if (flavor.length <= 0) {
				pasteOk = false;
			} else {
				pasteOk = true;
			}
		}
		
		return pasteOk;
	}
	/* 
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.ICopyPasteable#paste()
	 */
	public void paste() {
		Clipboard clipboard = this.getToolkit().getSystemClipboard();
		Transferable tr = clipboard.getContents(this);		

		// If only one item is selected and it is a folder, paste into it.
		IPXFile destFolder = getFolderNode().getFile();
		// Callers should check canPaste first, because the line above dereferences the current
		// folder node.
		IPXFile [] selectedFiles = getSelectedFiles();

		if(null != selectedFiles && selectedFiles.length == 1)
		{
			try {
				// If the check fails, the destination stays the current folder.
				if (selectedFiles[0].isFolder()) {
					destFolder = selectedFiles[0];
				}
			} catch (DeviceException de) {
				
			}
		}
		SendProcessing.getInstance().doSendProcessing(tr, destFolder, mFileBrowser);
	}
	
	/** Can we delete the selection in the current selected panel of files?
	 * 
	 * @return true if all selected items are deleteable, false otherwise.
	 * 
	 */
    public boolean canDelete() {
        // No delete if anything can't be deleted.
        IPXFile[] selectedFiles = getSelectedFiles();
        boolean canDelete = false;
        if (null != selectedFiles) {
            // An empty selection cannot be deleted. Null entries are skipped instead of blocking
            // the delete.
            canDelete = (selectedFiles.length > 0); //Can't delete nothing!
            for (IPXFile file : selectedFiles) {
                if (file != null && !file.isDeleteable()) {
                    canDelete = false;
                    break;
                }
            }
        }

        return canDelete;
    }
	    
	public boolean isEditing()
	{
		return mList.isEditing();
	}
	/** Delete the current selection in this selected panel.
	 * 	
	 */
	public void delete() {
		IPXFile[] selectedFiles = getSelectedFiles();
		if (null == selectedFiles) {
			return;
		}
		DeleteProcessing.getInstance().doDeleteProcessing(selectedFiles, mFileBrowser);
	}
	/**
	 * Select all items in the list.
	 */
	public void selectAll() {
		mList.clearSelection();
		// On an empty list the interval is (0, -1), which the selection model ignores, so the
		// selection stays cleared.
		mList.setSelectionInterval(0, mList.getModel().getSize() - 1);
	}	

	/**
	 * Return can we rename: only when exactly one item is selected.
	 */
	public boolean canRename() {
		return mList.getSelectedIndices().length == 1;
	}

	public void rename() {
		if (mList.getSelectedIndices().length > 1) {
			return; // No rename if more than one sent in.
		}
		// The synthetic click, with a count of 3, stands in for a user gesture when the editor is
		// started on the selected row.
		MouseEvent synthesizedEvent = new MouseEvent(this, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 3, false);
		int index = mList.getSelectedIndex();
		mList.editCellAt(index, synthesizedEvent);		
	}

	/**
	 * Create folder action installed on this panel.
	 */
	public boolean canCreateFolder() {
		if (getFolderNode() == null)
		{
			return false;
		}
		return true;
	}
	
	public boolean canCreateLessonBundle() {
		// No lesson bundles on PXDevices
		if (mFileBrowser.getDevice() instanceof PXDevice) {
			return false;
		}
		else if (getFolderNode() == null)
		{
			return false;
		}
		return true;
	}

	public void createFolder() throws DeviceHierarchyException {
		mFileViewCommon.createFolder();
	}
	
	public void createLessonBundle() throws DeviceHierarchyException {
		mFileViewCommon.createLessonBundle();
	}	
	
	public void packageLesson() {
		IPXFile[] selectedFiles = getSelectedFiles();
		if (null == selectedFiles) {
			return;
		}
		// Only the first selected file is packaged. canPackageLesson allows this only for a single
		// existing bundle with at least one file.
		LessonBundleAPI.packageBundle(selectedFiles[0]);
	}
	
	public boolean canPackageLesson() {
		int row = mList.getSelectedIndex();
		if (mList.getSelectedIndices().length == 1) {
			IPXFile file = (IPXFile) mList.getModel().getElementAt(row);
			try {
				// Any failure while checking the bundle counts as not packageable.
				if (file.doesExist() && file.isBundle() && LessonBundleAPI.getBundleFileList(file).length > 0) {
					return true;
				} 
			}
			catch (Exception ex) {}		
		}
		return false;
	}
	public void createLBFromSelected() throws DeviceHierarchyException {
		mFileViewCommon.createLBFromSelected(getSelectedFiles());
	}
	public boolean cancreateLBFromSelected() {
		mList.getSelectedIndex();
		if (mList.getSelectedIndices().length >= 1) {
			IPXFile[] selectedFiles = getSelectedFiles();
			for (int i=0; i< selectedFiles.length; i++) {
				try {
					// Every selected item must be a host file that is neither a folder nor a
					// bundle. Any exception denies the action.
					if (selectedFiles[i].isFolder() || selectedFiles[i].isBundle() ||
							(selectedFiles[i] instanceof PXHostFile) == false) {
						return false;
					} 
				}
				catch (Exception e) {
					return false;
				}
			}
			return true;
		}
		return false;			
	}
	
	public void addFilesToLBAction() {
		// canAddFilesToLBAction allows this only for exactly one existing bundle, so the first
		// selected file is that bundle.
		mFileViewCommon.addFilesToLBAction(getSelectedFiles()[0]);
	}	
	public boolean canAddFilesToLBAction() {
		int row = mList.getSelectedIndex();
		if (mList.getSelectedIndices().length == 1) {
			IPXFile file = (IPXFile) mList.getModel().getElementAt(row);
			try {
				if (file.doesExist() &&
					file.isBundle()) {			
					return true;
				} 
			}
			catch (Exception ex) {}		
		}
		return false;
	}	
	
	public boolean canSendToHandheld() {
		if (mList.getSelectedIndices().length >= 1) {
			IPXFile[] selectedFiles = getSelectedFiles();
			for (int i=0; i< selectedFiles.length; i++) {
				try {
					// Every selected item must be sendable. An exception on any item denies the
					// action.
					if (selectedFiles[i].IsSendToHandheld() == false) {
						return false;
					} 
				}
				catch (Exception e) {
					return false;
				}
			}
			return true;
		}
		return false;			
	}
	
	/*
	 * @see com.ti.eps.pxconnect.gui.deviceExplorer.ISendToHandheld#sendToHandheld
	 */
	public void sendToHandheld(IPXFile destFolder, IRefreshable fileList) {
		mFileViewCommon.sendToHandheld(destFolder, getSelectedFiles(), fileList);
		
	}
	
	/**
	 * -------------------------------------------------------------------------
	 * D R A G  &amp; D R O P : (See also DragMultipleList and ListDragSource)
	 * ------------------------------------------------------------------------- 
	 * 
	 * @see DragMultipleList 
	 * @see ListDragSource
	 */
	ListDragSource m_ds = null;

    FileViewDropTarget m_dt = null; 
    

    /**
     * initDND
     * Initialize Drag and Drop
     */
	protected void initDND() {
		// Drags from this list offer copy only.
		m_ds = new ListDragSource(mList, mFileListModel, DnDConstants.ACTION_COPY);
	    m_dt = new FileViewDropTarget(mList, this);
	}
	


	/* ------------------------------------------------------------------------ */
	/* 																			*/
	/* CurrentPanelListener*/
	/* ------------------------------------------------------------------------ */
   
    /**
     * addCurrentPanelListener
     * @param listener
     */
    public void addCurrentPanelListener(CurrentPanelListener listener
       ) {
       // Listeners are kept in the listener list inherited from JComponent, keyed by the listener
       // type.
       listenerList.add(CurrentPanelListener.class,listener);
    }

    

    /**
     * removeCurrentPanelListener
     * @param listener
     */
    public void removeCurrentPanelListener(CurrentPanelListener listener
    ) {
    	listenerList.remove(CurrentPanelListener.class,listener);
    }

   
	/**
	 * Notify the listeners that this panel became the current one.
	 */
	public void fireCurrentPanelChanged()
	{
	    // getListeners returns a new array, so a listener may deregister during notification
	    // without disturbing the loop.
	    CurrentPanelListener[] listeners =
	                                        listenerList.getListeners(CurrentPanelListener.class);

	    for (int i = 0; i < listeners.length; i++) {
	        listeners[i].panelChanged(this);
	    }

	}
	/**
	 * Return the row index of the given file in this view's list.
	 * 
	 * @param file the file to find.
	 * 
	 * @return the row the file was found on or -1 if it was not found.
	 */
	protected int findFile(IPXFile file) {
		
		// walk the list and locate it.
		ListModel model = mList.getModel();
		for(int i = 0; i < model.getSize(); i++) {
			
			// Matching uses the element's equals, and the first matching row wins.
			if (model.getElementAt(i).equals(file)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns  file at the point is one is there.
	 * 
	 * @param point the point to check for a row.
	 * 
	 * @return the IPXFle found at the point or null if it was not found.
	 */
	public IPXFile getFileAtPoint(Point point) {
		// The same hit test as openFolderAtPoint: the nearest index must also contain the point.
		int row = mList.getUI().locationToIndex(mList, point);
		if ( row >= 0 && row < mList.getModel().getSize() &&
			 mList.getCellBounds(row, row).contains(point) ) {
			return (IPXFile) mList.getModel().getElementAt(row);
		} else {
			return null;
		}

	}
	
	/**
	 * Returns the row at the point is one is there.
	 * 
	 * @param point the point to check for a row.
	 * 
	 * @return the row index on which the point is found or -1 to indicate
	 *    that no row contains the point.
	 */
	public int getRowAtPoint(Point point) {
		int row = mList.getUI().locationToIndex(mList, point);
		if ( row < 0 || row >= mList.getModel().getSize() ||
			 !mList.getCellBounds(row, row).contains(point) ) {
			row = -1;
		}
		return row;
	}

}
