package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.TitledPanel;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * This class can display files/directories on the Host or on an device using the unified IPXFile interface.
 * There are currently two supported views. Details view using a JTable and icons view using a JList
 * The class can display files/directories using titles and icons. 
 */
public class FileBrowser
	extends TitledPanel
	implements CurrentPanelListener, IRefreshable {
		
	private static final long serialVersionUID = 1L;
	/**
	 * The device type name is appended to this key, so each device type keeps its own divider
	 * position.
	 */
	private static final String USER_PROPERTY_SPLITTER_LOCATION = "FileBrowserSplitterLoc";
	
	private IPXDevice mDevice;            // The underlying device that this object is the view of.
	private JSplitPane mSplitPane;        // The split pane containing a tree display on the left and a list or table on the right.
	private IFileView mCurrentView;       // The current view of the two possible file views list or details table
	private IFileView mListView;          // The list view
	private IFileView mTableView;         // The details view
	private TreePanel mTreePanel;         // The view of the tree for this object (conviniance, use mSplitPane left component instead)
	private boolean mShowRoot;            // Indicates if the tree panel will show the root node. 
	private DeviceExplorer mDeviceExplorer;// The DeviceExplorer this FileBrowser was created inside of. 
	private boolean isSaveToHHDialog = false;
	private JComponent mCurrentViewPanel;
	
	/**
	 * Contructs a new FileBrowser using title and showRoot, and no icon.
	 * @param device The underlying device
	 * @param title The title of this window
	 * @param showRoot Indicates if the tree panel will show the root node, or just the root's immediate children. 
	 */
	public FileBrowser(IPXDevice device, String title, boolean showRoot) { 		
		this(device, title, null, showRoot);
	} 


	/**
	 * Contructs a new FileBrowser using title, icon, and showRoot. 
	 * @param device The underlying device
	 * @param title The title of this window
	 * @param icon The icon to show in the title of this window
	 * @param showRoot Indicates if the tree panel will show the root node, or just the root's immediate children.  
	 */
	public FileBrowser(IPXDevice device, String title, Icon icon, boolean showRoot) {
		// Defaults to the details view with no DeviceExplorer, so updateActionState does nothing.
		init(null, device, title, icon, showRoot, "DetailView" );
	} 

	/**
	 * Constructs a FileBrowser, flagging whether it is shown in the Save To Handheld Dialog 
	 */
	public FileBrowser(DeviceExplorer devEx, IPXDevice device, String title, Icon icon, boolean showRoot, String viewTypeActionID, boolean isSaveToHHDialog) { 		
		// Assigned before init because init passes it to the FileTable it builds.
		this.isSaveToHHDialog = isSaveToHHDialog;		
		init(devEx, device, title, icon, showRoot, viewTypeActionID );
	}
	 
	public FileBrowser(DeviceExplorer devEx, IPXDevice device, String title, Icon icon, boolean showRoot, String viewTypeActionID) { 		
		init(devEx, device, title, icon, showRoot, viewTypeActionID );
	}
	
	
	/**
	 * Helper constructor function
	 * @param devEx
	 * @param device
	 * @param title
	 * @param icon
	 * @param showRoot
	 * @param viewTypeActionID
	 */
	public void init(DeviceExplorer devEx, IPXDevice device, String title, Icon icon, boolean showRoot, String viewTypeActionID) { 		
		mDeviceExplorer = devEx;
		mShowRoot = showRoot;
		mDevice = device;
		mSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		mTreePanel = new TreePanel( this, mDevice, mShowRoot );
		// The device must not be null. Its type name names the panels and keys the saved divider
		// position.
		mTreePanel.setName(device.getTypeName());
		setName(device.getTypeName());
		mSplitPane.setLeftComponent( mTreePanel );
		mTableView = new FileTable( this,  mTreePanel, isSaveToHHDialog );
		mListView = new FileList( this, mTreePanel );
		// Any ID other than "DetailView" selects the list view.
		mCurrentView = viewTypeActionID.equals( "DetailView" ) ? mTableView : mListView;
		mTreePanel.addSelectionChangedListener(mTableView);
		mTreePanel.addSelectionChangedListener(mListView);
		mCurrentViewPanel = (JComponent) mCurrentView;
		mSplitPane.setRightComponent( mCurrentViewPanel );
		setContentPane( mSplitPane );
		setTitle( title );
		setIcon( icon );
		loadUserSettings();
		
		//add listeners to notify when a different view was selected
		((FileList) mListView).addCurrentPanelListener(this);
		mListView.selectView( false );
		((FileTable) mTableView).addCurrentPanelListener(this);
		mTableView.selectView( false );
		mTreePanel.addCurrentPanelListener(this);
		mTreePanel.selectView(false);
	} 

	public TreePanel getmTreePanel() {
		return mTreePanel;
	}

	/**
	 * @return ISelectableView the tree panel
	 */
	public ISelectableView getTreePanel() {
	    return mTreePanel;
	}    
	public IPXDevice getDevice() {
		// A PXDevice is replaced on every call by the app's current connected device. Other device
		// types are returned unchanged.
		if (mDevice instanceof PXDevice) {
			mDevice = PXConnectApp.getInstance().connectedDevice();
		}
	    return mDevice;
	}
	
	public void selectFolderNode(String folderNode) {
	    mTreePanel.selectFolderNode(folderNode);
	}
	
	public FileNode getSelectedFolderNode() {
	    return mTreePanel.getSelectedFolderNode();
	}

	/**
	 * load various persistant user settings from the UserPropertyManager
	 * notably the splitter location or the FileBrowser
	 *
	 */
	public void loadUserSettings() {
		// Falls back to 250 px when nothing is stored for this device type.
		int splitterLocation = UserPropertyManagement.getInteger(USER_PROPERTY_SPLITTER_LOCATION + mDevice.getTypeName(), 250);
		mSplitPane.setDividerLocation(splitterLocation);
	}
	
	/**
	 * persist the user settings to the UserPropertyManager
	 * notably the splitter location or the FileBrowser
	 *
	 */
	public void persistUserSettings() {
		// Both views are saved, whichever one is current.
		mListView.persistUserSettings();
		mTableView.persistUserSettings();
		UserPropertyManagement.setInteger(USER_PROPERTY_SPLITTER_LOCATION + mDevice.getTypeName(), mSplitPane.getDividerLocation());
	}


	/**
	 * Switch the current view to list view, the type of view used for icons view.
	 */
	public void switchToListView() {
		if( mCurrentView != mListView ) {
			switchToNewView( mListView );
		}
	}


	/**
	 * Switch the current view to details view, the type of view used for a folder details view.
	 */
	public void switchToDetailView() {
		if( mCurrentView != mTableView ) {
			switchToNewView( mTableView );
		}
	}

	/**
	 * Cause the FileBrowser to refresh itself and all its data.
	 */
	public void refresh() {
	    mTreePanel.refresh();
	}
	
	/**
	 * @return IFileView the current view of this class
	 */
	public IFileView getCurrentView() {
		return mCurrentView;
	}

	
	/**
	 * @return JComponent
	 */
	public JComponent getCurrentViewPanel() {
		return mCurrentViewPanel;
	}

	public IFileView getmListView() {
		return mListView;
	}


	public IFileView getmTableView() {
		return mTableView;
	}


	
	/**
	 * Switches from the current view to newView.
	 * @param newView The view that will now be the current view. 
	 */
	private synchronized void switchToNewView( IFileView newView ) {
		// Selection, divider position and the selected flag are read before the swap. The selected
		// rows are copied by index, so both views must order their rows the same way. The divider
		// is restored after the new component is set, so the swap keeps the user's position.
		int[] selectedRows = mCurrentView.getSelectedRows();
		int dividerLocation = mSplitPane.getDividerLocation();
		mSplitPane.remove( (JComponent)mCurrentView );
		boolean currentViewWasSelected = mCurrentView.isViewSelected();
		mCurrentView = newView;
		mCurrentViewPanel = (JComponent) mCurrentView;
		mCurrentView.setSelectedRows( selectedRows );
		mSplitPane.setRightComponent( (JComponent)mCurrentView );
		mSplitPane.setDividerLocation( dividerLocation );
		
		// Listeners are told only if the old view was the selected one, so the new view takes its
		// place.
		if( currentViewWasSelected ) {
			panelChanged( mCurrentView );
		}
	}


	/**{@inheritDoc}*/
	public void panelChanged(ISelectableView view) {
		fireCurrentPanelChanged( view );		
	}

	/**
	 * Update the state of all actions depending on this panel as they may still be in the wrong state
	 * from a previous view
	 */
	public void updateActionState() {

		// This is null when the browser was built by a constructor without a DeviceExplorer.
		if(null == mDeviceExplorer) {
			return;
		}
		
		mDeviceExplorer.updateActionState();
	}
	
	public void showTreePanel( boolean show ) {
		if( show ) {
			// A divider under 10 px counts as hidden, and showing it again restores 250 px.
			if( mSplitPane.getDividerLocation() < 10 ) {
				mSplitPane.setDividerLocation( 250 );
			}
		}
		else {
			if( mSplitPane.getDividerLocation() > 0 ) {
				mSplitPane.setDividerLocation( 0 );			
			}
		}
	}

	/**
	 * Adds a CurrentPanelListener listener to this FileBrowser.
	 * @param listener The listener that will now listen for panel changed events.
	 */
	public void addCurrentViewListener( CurrentPanelListener listener ) {
		// Stored in the inherited listener list. Adding the same listener twice notifies it twice,
		// and each remove drops one registration.
		listenerList.add(CurrentPanelListener.class, listener);
	}

	/**
	 * Removes a CurrentPanelListener listener from this FileBrowser.
	 * @param listener The listener that will no longer listen for panel changed events.
	 */
	public void removeCurrentViewListener( CurrentPanelListener listener ) {
		listenerList.remove(CurrentPanelListener.class, listener);
	}

	public DeviceExplorer getDeviceExplorer() {
		return mDeviceExplorer;
	}
	
	//Notify all Panel Changed Listeners that the current panel has changed.
	private void fireCurrentPanelChanged( ISelectableView view ) {
		// Guaranteed to return a non-null array
		CurrentPanelListener[] listeners = listenerList.getListeners(CurrentPanelListener.class);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].panelChanged( view );
		}	  
	}

}
