package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.ClassMenuBar;
import com.ti.eps.pxconnect.gui.IMenuItemProvider;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actionSupport.ACDualMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACRadioButtonMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACToggleButton;
import com.ti.eps.pxconnect.gui.actions.CaptureSelectedHandheldAction;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.AddFilesToLBAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CopyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CreateFolderAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.CreateLBFromSelectedAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DeleteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.DetailViewAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.FilterByNspireOnlyAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.FilterByShowAllAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.HideTreeAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ListViewAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.NewLessonBundleAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.OpenAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PackageLessonAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.PasteAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.RefreshAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.RenameAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.SelectAllAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.SendToHandheldAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ShowTreeAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.actions.ToParentFolderAction;
import com.ti.eps.pxconnect.gui.util.ButtonGroupGroup;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIContextMenu;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class represents the device explorer panel GUI. It is responsible for creating, laying out, and handling GUI
 * events and actions.
 */
public class DeviceExplorer extends JPanel implements CurrentPanelListener, IMenuItemProvider
{
	private static final long		serialVersionUID						= 1L;

	private static final Logger		LOG										= Logger.getLogger(DeviceExplorer.class
																					.getName());

	/** User properties. */
	private static final String		USER_PROPERTY_SPLITTER_LOCATION			= "DeviceExplorerSplitterLoc";
	private static final String		USER_PROPERTY_HOST_PATH					= "HostPath";
	private static final String		USER_PROPERTY_DEVICE_PATH				= "DevicePath";
	/**
	 * The stored view type is compared against "DetailView"; any other stored string means list
	 * view.
	 */
	private static final String		USER_PROPERTY_FILE_VIEW_TYPE			= "FileViewType";
	private static final String		USER_PROPERTY_SELECTED_PANEL			= "SelectedPanel";
	private static final String		USER_PROPERTY_SHOW_HIDE_TREE_STATE		= "ShowHideTreeState";

	/** The file browser for files on the host. */
	protected FileBrowser			mComputerFileBrowser;

	/** The file browser for files on the device. */
	protected FileBrowser			mDeviceFileBrowser;

	/** Panel toolbar. */
	private JToolBar				mToolBar;

	/** The split pane which divides the two file browsers. */
	private JSplitPane				mSplitPane;

	/** The view buttons. */
	private ACToggleButton			mDetailViewButton;
	private ACToggleButton			mListViewButton;
	private ButtonGroup				mButtonGroup;

	/** Panel with focus. */
	private ISelectableView			mPanelWithFocus							= null;

	/** Main frame. */
	JFrame							mMainFrame								= null;

	/************************** ACTION ************************/
	/** Action to show the files in a table view. */
	private DetailViewAction		mDetailViewAction						= null;

	/** Action to show the files in a list view. */
	private ListViewAction			mListViewAction							= null;

	/** Action to refresh the file views. */
	private RefreshAction			mRefreshAction							= null;

	/** Action to send files to the handheld. */
	private SendToHandheldAction	mSendToHandheldAction					= null;

	/** Action to open a selected file/folder. */
	private OpenAction				mOpenAction								= null;

	/** Action to copy files/folders. */
	private CopyAction				mCopyAction								= null;

	/** Action to paste files/folders. */
	private PasteAction				mPasteAction							= null;

	/** Action to delete files/folders. */
	private DeleteAction			mDeleteAction							= null;

	/** Action to select all files. */
	private SelectAllAction			mSelectAllAction						= null;

	/** Action to package the selected file/folder into a lesson. */
	private PackageLessonAction		mPackageLessonAction					= null;

	/** Action to rename files/folders. */
	private RenameAction			mRenameAction							= null;

	/** Action to create a folder in the selected file/folder. */
	private CreateFolderAction		mCreateFolderAction						= null;

	/** Action to create a lesson bundle in the context menu. */
	private NewLessonBundleAction	mNewLessonBundleAction					= null;

	/** Action to create a lesson bundle from selected folder. */
	private CreateLBFromSelectedAction	mCreateLBFromSelectedAction			= null;

	/** Action to add files To lesson bundle */
	private AddFilesToLBAction		    	mAddFilesToLBAction				= null;

	/** Action to navigate up to the parent directory. */
	private ToParentFolderAction	mToParentFolderAction					= null;

	/** Action to show the tree panel. */
	private ShowTreeAction			mShowTreeAction							= null;

	/** Action to hide the tree panel. */
	private HideTreeAction			mHideTreeAction							= null;

	/* For installing NS os bundles. */
	private InstallOSAction			mInstallOSAction						= null;

    /* For capturing hand held images. */
    private CaptureSelectedHandheldAction captureSelectedHandheldAction = null;

	/** Action to filter the file view to show only Nspire file types */
	private FilterByNspireOnlyAction	mFilterByNspireOnlyAction			= null;

	/** Action to filter the file view to show all file types */
	private FilterByShowAllAction	mFilterByShowAllAction					= null;


	/************************* MENU ITEM **********************/
	/** Edit Menu **/
	private JPopupMenu.Separator	mSeparatorBeforeSelectAll				= null;
	private ACMenuItem				mSelectAllMenuItem						= null;
	private ACMenuItem				mPackageLessonItem						= null;

	/** View Menu **/
	private ACMenuItem				mToParentFolderMenuItem					= null;
	private ACMenuItem				mToParentMenuItem						= null;
	private JPopupMenu.Separator	mSeparatorAfterSelectAll				= null;
	private ACMenuItem				mCreateFolderMenuItem					= null;
	private ACMenuItem				mNewLessonBundleMenuItem				= null;
	private ACMenuItem          	mCreateLessonBundleFromSelected         = null;
	private ACMenuItem          	mAddFilesToLessonBundle               	= null;
	private ACMenuItem				mRenameMenuItem							= null;
	private ACMenuItem				mCopyMenuItem							= null;
	private ACMenuItem				mPasteMenuItem							= null;
	private ACMenuItem				mDeleteMenuItem							= null;
	private ACMenuItem				mRefreshMenuItem						= null;

	private JMenu                   mfilterByMenuItem						= null; 

	/** hand held menu items **/
	private ACMenuItem          	mSendToHandheldMenuItem               	= null;

	private ACRadioButtonMenuItem	mDetailViewMenuItem						= null;
	private ACRadioButtonMenuItem	mListViewMenuItem						= null;
	private JPopupMenu.Separator	mSeparatorAfterDetails					= null;
	private ACDualMenuItem			mShowHideTreeMenuItem					= null;
	private JPopupMenu.Separator	mSeparatorAfterShowHideTree				= null;

	/** Popup menus. **/
	private JPopupMenu				mContextMenu							= null;
    private static DeviceExplorer instance = null;

	
	private ACMenuItem				createLessonBundle						= null;
	private JMenu               	filterByMenu							= null;

	private JMenu               	lessonBundle							= null;

	private JRadioButtonMenuItem 	item = null;

    /**
     * This is fixed at construction and read in setupBrowsers, which runs inside init.
     */
    private final boolean isSaveToHHDialog;
    
    private boolean handheldSpecificsAllow = true;  // this is flipped over to false when we should NOT be loading hh dev specific menu items.

    /** Toolbar buttons. */
    private ACButton				mCreateFolderbutton						= null;
    private ACButton				mCopybutton								= null;
    private ACButton				mPastebutton							= null;
    private ACButton				mDeletebutton							= null;
    private ACButton				mToParentFolderbutton					= null;
    private ACButton				mRefreshbutton							= null;

    /** Context menu items. */
    private ACMenuItem				open									= null;
    private ACMenuItem				copy									= null;
    private ACMenuItem				paste									= null;
    private ACMenuItem				delete									= null;
    private ACMenuItem				selectall								= null;
    private ACMenuItem				packagelesson							= null;
    private ACMenuItem				createfolder							= null;
    private ACMenuItem				install									= null;
    private ACMenuItem				capture									= null;
    private ACMenuItem				rename									= null;
    private ACMenuItem				refresh									= null;

    /** Component names. */
    private static String mCreateFolderbuttonName = "butnDECreateFolder";
    private static String mCopybuttonName = "butnDECopy";
    private static String mPastebuttonName = "butnDEPaste";
    private static String mDeletebuttonName = "butnDEDelete";
    private static String mDetailViewbuttonName = "butnDEDetailView";
    private static String mListViewbuttonName = "tbutDEListView";
    private static String mToParentFolderbuttonName = "tbutDEToParentFolder";
    private static String mRefreshButtonName = "butnDERefresh";
    private static String mSelectAllMenuItemName = "menuDESelectAll";
    private static String mPackageLessonItemName = "mPackagemenuDEPackageLesson";
    private static String mToParentFolderMenuItemName = "menuDEToParentFolder";
    private static String mToParentMenuItemName = "menuDEToParentContext";
    private static String mCreateFolderMenuItemName = "menuDECreateFolder";
    private static String mNewLessonBundleMenuItemName = "menuDENewLesson";
    private static String mRenameMenuItemName = "menuDERename";
    private static String mCopyMenuItemName = "menuDECopy";
    private static String mPasteMenuItemName = "menuDEPaste";
    private static String mDeleteMenuItemName = "menuDEDelete";
    private static String mRefreshMenuItemName = "menuDERefresh";
    private static String mDetailViewMenuItemName = "rbutDEDetailView";
    private static String mListViewMenuItemName = "rbutDEListView";
    private static String mShowHideTreeMenuItemName = "menuDEShowHideTree";
    /**
     * These two names are also written into the persisted selected-panel setting. Renaming either
     * one stops a stored focus from being restored to the computer browser.
     */
    private static String mComputerFileBrowserName = "panelDECompFileB";
    private static String mDeviceFileBrowserName = "panelDEDeviceFileB";
    private static String mComputerTreePanelName = "panelDECompTP";
    private static String mDeviceTreePanelName = "panelDEDeviceTF";
    private static String mComputerFileTableName = "panelDEComputerFT";
    private static String mDeviceFileTableName = "panelDEDeviceFT";
    private static String mContextMenuName = "menuDEContext";
    private static String filterByMenuName = "menuDEFilterByContext";
    private static String mFilterByNspireOnlyButtonName = "rbutDENspireOnlyContext";
    private static String mFilterByShowAllButtonName = "rbutDEShowAllContext";
    private static String createLessonBundleName = "menuDELessonBundle";
    private static String createfolderName = "menuDECreateFolderContext";
    private static String openName = "menuDEOpenContext";
    private static String copyName = "menuDECopyContext";
    private static String pasteName = "menuDEPasteContext";
    private static String deleteName = "menuDEDeleteContext";
    private static String selectallName = "menuDESelectAllContext";
    private static String renameName = "menuDERenameContext";
    private static String refreshName = "menuDERefreshContext";
    private static String packagelessonName = "menuDEPackageLessonContext";
    private static String lessonBundleName = "menuDElessonBundleContext";
    private static String mCreateLessonBundleFromSelectedName = "menuDECreatelbContext";
    private static String mAddFilesToLessonBundleName = "menuDEAddFileslbContext";
    private static String mfilterByMenuItemName = "menuDEFilterByMenu";
    private static String mFilterByShowAllButtonMenuName = "rbutDEShowAll";
    private static String mFilterByNspireOnlyButtonMenuName = "rbutDENspireOnly";
    private static String mSendToHandheldMenuItemName = "menuDESendtoHH";
    private static String mDeviceFTScrollPaneName = "panelDEDeviceFileList";
    private static String mComputerFTScrollPaneName = "panelDEComputerFileList";
    private static String mComputerTPTreePanelName = "panelDEComputerTreePanel";
    private static String mDeviceTPTreePanelName = "panelDEDeviceTreePanel";

    /** Inner table and list components of the file views. */
    private JComponent mDeviceFTScrollPaneDetail;
    private JComponent mComputerFTScrollPaneDetail;
    private JComponent mComputerFTScrollPaneList;
    private JComponent mDeviceFTScrollPaneList;

    
    /**
     * Returns null until the first explorer has finished init.
     */
    public static DeviceExplorer getInstance()
    {
    	return instance;
    }

    public DeviceExplorer(final JFrame mainFrame)
    {
        super();

        // This constructor always builds the normal explorer, with handheld-specific items
        // allowed.
        this.isSaveToHHDialog = false;

        init(mainFrame);
    }

    //This constructor is specifically for the SaveToHandheld dialog
    public DeviceExplorer(final JFrame mainFrame, final boolean isSaveToHHDialog, final boolean handheldSpecificsAllow)
    {
    	super();

    	// isSaveToHHDialog is passed to both file browsers in setupBrowsers. When
    	// handheldSpecificsAllow is false, the install and capture items are left out.
    	this.isSaveToHHDialog = isSaveToHHDialog;
    	this.handheldSpecificsAllow = handheldSpecificsAllow;

    	init(mainFrame);
    }
    
    /**
     * Initialize the device explorer.
     */
    public void init(JFrame mainFrame)
    {
    	mContextMenu = new TIContextMenu();
    	mMainFrame = mainFrame;
        setLayout(new BorderLayout());

        // Create the split pane
        mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(mSplitPane, BorderLayout.CENTER);

        // Create the file browsers
        setupBrowsers();

        // Create the toolbar
        mToolBar = new JToolBar();
        mToolBar.setRollover(true);

        // Create the actions for the toolbar
        mOpenAction 	        = new OpenAction(mMainFrame, this);
        mCreateFolderAction     = new CreateFolderAction(mMainFrame, this);
        mRenameAction           = new RenameAction(mMainFrame, this);
        mCopyAction		        = new CopyAction(mMainFrame, this);
        mPasteAction	        = new PasteAction(mMainFrame, this);
        mDeleteAction	        = new DeleteAction(mMainFrame, this);
        mListViewAction         = new ListViewAction(mMainFrame, this);
        mDetailViewAction       = new DetailViewAction(mMainFrame, this);
        mShowTreeAction         = new ShowTreeAction(mMainFrame, this);
        mHideTreeAction         = new HideTreeAction(mMainFrame, this);
        mToParentFolderAction	= new ToParentFolderAction(mMainFrame, this);
        mRefreshAction		    = new RefreshAction(mMainFrame, this);
        
        mSendToHandheldAction = new SendToHandheldAction( mMainFrame, this );
        
        mSelectAllAction	    = new SelectAllAction(mMainFrame, this);
        mPackageLessonAction	= new PackageLessonAction(mMainFrame, this);
        
        // The OS-install and capture actions exist only when the external API was initialized.
        // Otherwise they stay null, and getInstallOSAction and getCapture return null.
        if ( PXConnectExternalAPI.getInstance().wasInitialized() ){
        	mInstallOSAction  = new InstallOSAction(mMainFrame);
        	captureSelectedHandheldAction = new CaptureSelectedHandheldAction(mMainFrame);
        }
        
        mNewLessonBundleAction = new NewLessonBundleAction(mMainFrame, this);
        mCreateLBFromSelectedAction = new CreateLBFromSelectedAction(mMainFrame, this);
        mAddFilesToLBAction =  new AddFilesToLBAction(mMainFrame, this);
        mFilterByNspireOnlyAction = new FilterByNspireOnlyAction(mMainFrame, this);
        mFilterByShowAllAction = new FilterByShowAllAction(mMainFrame, this);

        // Create the view buttons
        mCreateFolderbutton     = new ACButton(mCreateFolderAction);
        mCopybutton			    = new ACButton(mCopyAction);
        mPastebutton		    = new ACButton(mPasteAction);
        mDeletebutton		    = new ACButton(mDeleteAction);

        mButtonGroup 			= new ButtonGroup();

        mListViewButton		    = new ACToggleButton(mListViewAction, mButtonGroup);
        mDetailViewButton		= new ACToggleButton(mDetailViewAction, mButtonGroup);

        mToParentFolderbutton	= new ACButton(mToParentFolderAction);
        mRefreshbutton			= new ACButton(mRefreshAction);

        // Create the menu items
        mCreateFolderMenuItem   = new ACMenuItem(mCreateFolderAction, true);
        mRenameMenuItem         = new ACMenuItem(mRenameAction, true);
        mCopyMenuItem           = new ACMenuItem(mCopyAction, true);
        mPasteMenuItem          = new ACMenuItem(mPasteAction, true);
        mDeleteMenuItem         = new ACMenuItem(mDeleteAction, true);
        mSeparatorBeforeSelectAll = new JPopupMenu.Separator();
        mSelectAllMenuItem      = new ACMenuItem(mSelectAllAction, true);
        mSeparatorAfterSelectAll   = new JPopupMenu.Separator();

        // The View menu radio items form their own group, separate from the toolbar's
        // mButtonGroup.
        ButtonGroup viewMenuGroup = new ButtonGroup();

        mListViewMenuItem       = new ACRadioButtonMenuItem(mListViewAction, true);
        mDetailViewMenuItem     = new ACRadioButtonMenuItem(mDetailViewAction, true);

        viewMenuGroup.add(mListViewMenuItem);
        viewMenuGroup.add(mDetailViewMenuItem);


        mSeparatorAfterDetails  = new JPopupMenu.Separator();
        mShowHideTreeMenuItem   = new ACDualMenuItem(mHideTreeAction, mShowTreeAction, true);
        mSeparatorAfterShowHideTree    = new JPopupMenu.Separator();

        mToParentFolderMenuItem = new ACMenuItem(mToParentFolderAction, true);
        mRefreshMenuItem        = new ACMenuItem(mRefreshAction, true);

        // This is a second item for the same action. It is placed in the context menu layout used
        // without the external API.
        mToParentMenuItem       = new ACMenuItem(mToParentFolderAction, true);

        mPackageLessonItem 		= new ACMenuItem(mPackageLessonAction, true);
        mNewLessonBundleMenuItem        = new ACMenuItem(mNewLessonBundleAction, true);
        mCreateLessonBundleFromSelected = new ACMenuItem(mCreateLBFromSelectedAction, true);
        mAddFilesToLessonBundle         = new ACMenuItem(mAddFilesToLBAction, true);

        // The matching context-menu items also require handheldSpecificsAllow. The same double
        // condition guards their use in the Mac accelerator block.
        if ( handheldSpecificsAllow && PXConnectExternalAPI.getInstance().wasInitialized() ){
        	install	          = new ACMenuItem(mInstallOSAction, true);
        	capture           = new ACMenuItem(captureSelectedHandheldAction,true);
        }

        createfolder 	  = new ACMenuItem(mCreateFolderAction, true);
        open		 	  = new ACMenuItem(mOpenAction, true);
        copy 			  = new ACMenuItem(mCopyAction, true);
        paste  			  = new ACMenuItem(mPasteAction, true);
        delete 			  = new ACMenuItem(mDeleteAction, true);
        selectall 		  = new ACMenuItem(mSelectAllAction, true);
        rename 			  = new ACMenuItem(mRenameAction, true);
        refresh 		  = new ACMenuItem(mRefreshAction, true);
        packagelesson     = new ACMenuItem(mPackageLessonAction, true);

        mSendToHandheldMenuItem = new ACMenuItem(mSendToHandheldAction, true);

        mfilterByMenuItem = new JMenu(ResourceManagement.getRes().getString("Action.FilterBy.Name"));

        createLessonBundle = new ACMenuItem(mNewLessonBundleAction, true);

        // There are two groups because the context submenu and the menu-bar submenu each get their
        // own radio items. Each pair of items shares one action.
        ButtonGroup group = new ButtonGroup();
        ButtonGroup groupMenu = new ButtonGroup();

        filterByMenu = new JMenu(ResourceManagement.getRes().getString("Action.FilterBy.Name"));

        JRadioButtonMenuItem mFilterByNspireOnlyButton = new JRadioButtonMenuItem(mFilterByNspireOnlyAction);
        mFilterByNspireOnlyButton.setName(mFilterByNspireOnlyButtonName);
        group.add(mFilterByNspireOnlyButton);
        filterByMenu.add(mFilterByNspireOnlyButton);
        // for use in the top level menu
        JRadioButtonMenuItem mFilterByNspireOnlyButtonMenu = new JRadioButtonMenuItem(mFilterByNspireOnlyAction);
        groupMenu.add(mFilterByNspireOnlyButtonMenu);
        mfilterByMenuItem.add(mFilterByNspireOnlyButtonMenu);

        JRadioButtonMenuItem mFilterByShowAllButton = new JRadioButtonMenuItem(mFilterByShowAllAction);
        mFilterByShowAllButton.setName(mFilterByShowAllButtonName);
        group.add(mFilterByShowAllButton);
        filterByMenu.add(mFilterByShowAllButton);
        // for use in the top level menu
        JRadioButtonMenuItem mFilterByShowAllButtonMenu = new JRadioButtonMenuItem(mFilterByShowAllAction);
        groupMenu.add(mFilterByShowAllButtonMenu);
        mfilterByMenuItem.add(mFilterByShowAllButtonMenu);

        // Add the tags
        mCreateFolderbutton.setName(mCreateFolderbuttonName);
        mCopybutton.setName(mCopybuttonName);
        mPastebutton.setName(mPastebuttonName);
        mDeletebutton.setName(mDeletebuttonName);

        mDetailViewButton.setName(mDetailViewbuttonName);
        mListViewButton.setName(mListViewbuttonName);

        mToParentFolderbutton.setName(mToParentFolderbuttonName);
        mRefreshbutton.setName(mRefreshButtonName);

        mSelectAllMenuItem.setName(mSelectAllMenuItemName);
        mPackageLessonItem.setName(mPackageLessonItemName);
        mToParentFolderMenuItem.setName(mToParentFolderMenuItemName);
        mToParentMenuItem.setName(mToParentMenuItemName);
        mCreateFolderMenuItem.setName(mCreateFolderMenuItemName);
        mNewLessonBundleMenuItem.setName(mNewLessonBundleMenuItemName);
        mRenameMenuItem.setName(mRenameMenuItemName);
        mCopyMenuItem.setName(mCopyMenuItemName);
        mPasteMenuItem.setName(mPasteMenuItemName);
        mDeleteMenuItem.setName(mDeleteMenuItemName);
        mRefreshMenuItem.setName(mRefreshMenuItemName);

        mDetailViewMenuItem.setName(mDetailViewMenuItemName);
        mListViewMenuItem.setName(mListViewMenuItemName);

        mShowHideTreeMenuItem.setName(mShowHideTreeMenuItemName);
        // The browser names must be set before loadUserSettings runs below. The persisted selected
        // panel is matched against these names in setSelectedPanelFromString.
        mComputerFileBrowser.setName(mComputerFileBrowserName);
        mDeviceFileBrowser.setName(mDeviceFileBrowserName);
        mContextMenu.setName(mContextMenuName);
        createLessonBundle.setName(createLessonBundleName);
        filterByMenu.setName(filterByMenuName);
        createfolder.setName(createfolderName);
        open.setName(openName);
        copy.setName(copyName);
        paste.setName(pasteName);
        delete.setName(deleteName);
        selectall.setName(selectallName);
        rename.setName(renameName);
        refresh.setName(refreshName);
        packagelesson.setName(packagelessonName);
        mfilterByMenuItem.setName(mfilterByMenuItemName);
        mFilterByShowAllButtonMenu.setName(mFilterByShowAllButtonMenuName);
        mFilterByNspireOnlyButtonMenu.setName(mFilterByNspireOnlyButtonMenuName);

        mSendToHandheldMenuItem.setName(mSendToHandheldMenuItemName);


        // Add the components to the toolbar

        mToolBar.add(mCreateFolderbutton);
        mToolBar.addSeparator();
        mToolBar.add(mCopybutton);
        mToolBar.add(mPastebutton);
        mToolBar.add(mDeletebutton);
        mToolBar.addSeparator();
        mToolBar.add(mListViewButton);
        mToolBar.add(mDetailViewButton);
        mToolBar.addSeparator();
        mToolBar.add(mToParentFolderbutton);
        mToolBar.addSeparator();
        mToolBar.add(mRefreshbutton);


        // Both filter submenus refresh their radio state when opened, so a change made through one
        // menu shows in the other.
        filterByMenu.addMenuListener(new MenuListener()
        {

			@Override
			public void menuCanceled(MenuEvent e) {
				// nothing to do here


			}

			@Override
			public void menuDeselected(MenuEvent e) {
				// nothing to do here

			}

			@Override
			public void menuSelected(MenuEvent e) {
				updateFilterBySubmenu();

			}

        });

        mfilterByMenuItem.addMenuListener(new MenuListener()
        {

			@Override
			public void menuCanceled(MenuEvent e) {
				// nothing to do here


			}

			@Override
			public void menuDeselected(MenuEvent e) {
				// nothing to do here

			}

			@Override
			public void menuSelected(MenuEvent e) {
				updateFilterBySubmenu();

			}

        });

        lessonBundle = new JMenu(ResourceManagement.getRes().getString("Action.LessonBundle.Name"));

        lessonBundle.add(mNewLessonBundleMenuItem);
        lessonBundle.add(mCreateLessonBundleFromSelected);
        lessonBundle.add(mAddFilesToLessonBundle);
        lessonBundle.add(packagelesson);
        lessonBundle.setName(lessonBundleName);

        mCreateLessonBundleFromSelected.setName(mCreateLessonBundleFromSelectedName);
        mAddFilesToLessonBundle.setName(mAddFilesToLessonBundleName);
        // Two context-menu layouts are used. With the external API, lesson-bundle creation and
        // packaging are flat entries and capture and install are optional. Without it,
        // lesson-bundle actions sit in a submenu and send-to-handheld is added at the end.
        if ( PXConnectExternalAPI.getInstance().wasInitialized() ){
        	mContextMenu.add(open);
        	mContextMenu.add(mToParentFolderMenuItem);
        	mContextMenu.add(createfolder);
        	mContextMenu.add(createLessonBundle);
        	mContextMenu.add(rename);
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(copy);
        	mContextMenu.add(paste);
        	mContextMenu.add(delete);
        	mContextMenu.add(selectall);
        	mContextMenu.add(packagelesson);

        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(refresh);

        	// When handheldSpecificsAllow is false, install and capture were never created, so
        	// they must not be added here.
        	if ( handheldSpecificsAllow ){
        		mContextMenu.add(new JPopupMenu.Separator());
        		mContextMenu.add(capture);
        		mContextMenu.add(install);
        	}
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(filterByMenu);
        }
        else
        {
        	mContextMenu.add(open);
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(copy);
        	mContextMenu.add(paste);
        	mContextMenu.add(delete);
        	mContextMenu.add(rename);
        	mContextMenu.add(selectall);
        	mContextMenu.add(refresh);
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(mToParentMenuItem);
        	mContextMenu.add(createfolder);
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(lessonBundle);
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(filterByMenu);
        	mContextMenu.add(new JPopupMenu.Separator());
        	mContextMenu.add(mSendToHandheldMenuItem);
        }



        // Remove the context menu accelerators on the Mac

        if (PlatformManagement.isMac())
        	{
        		       	open.setAccelerator(null);
                    	mToParentFolderMenuItem.setAccelerator(null);
                    	copy.setAccelerator(null);
                    	paste.setAccelerator(null);
                    	delete.setAccelerator(null);
                    	selectall.setAccelerator(null);
                    	createfolder.setAccelerator(null);
                    	rename.setAccelerator(null);
                    	refresh.setAccelerator(null);
                        
                        if ( handheldSpecificsAllow && PXConnectExternalAPI.getInstance().wasInitialized() ){
                        	install.setAccelerator(null);             
                        }
                        
        	}
        // The menu is packed once after all layout-dependent items are added, so its size matches
        // the final content.
        mContextMenu.pack();

        // Set the default popup menu for this panel
        setComponentPopupMenu(mContextMenu);

        // Create a button group and add the tree and list view toggle buttons
        new ButtonGroupGroup(viewMenuGroup, mButtonGroup);

        // Add the tool bar
        add(mToolBar, BorderLayout.NORTH);

        // Update the states for all the buttons and menu items
        // Load the user's previous settings
        loadUserSettings();
        // Only the first explorer built becomes the shared instance, and later ones, such as the
        // save-to-handheld dialog's, do not replace it. The assignment comes last, so getInstance
        // still returns null while the actions above are constructed.
        if (instance == null)
        {
        	instance = this;
        }

    }
    public void updateFilterBySubmenu()
    {
    	for (int i=0;i < filterByMenu.getItemCount(); i++)
    	{
    		if (filterByMenu.getItem(i).getAction() instanceof FilterByShowAllAction)
        	{
    			// This relies on both filter menus holding the same actions at the same indexes.
    			// Both are filled in init in the order Nspire-only then show-all. The two menus
    			// use separate button groups, so each is re-synced from the action's own selected
    			// state when it opens.
    			filterByMenu.getItem(i).setSelected(((FilterByShowAllAction)filterByMenu.getItem(i).getAction()).isSelected());
    			mfilterByMenuItem.getItem(i).setSelected(((FilterByShowAllAction)mfilterByMenuItem.getItem(i).getAction()).isSelected());
        	}//endif it is show all button

    		if (filterByMenu.getItem(i).getAction() instanceof FilterByNspireOnlyAction)
        	{
    			filterByMenu.getItem(i).setSelected(((FilterByNspireOnlyAction)filterByMenu.getItem(i).getAction()).isSelected());
    			mfilterByMenuItem.getItem(i).setSelected(((FilterByNspireOnlyAction)mfilterByMenuItem.getItem(i).getAction()).isSelected());
        	}//endif it is nspire only button

    	}//end for-loop through the menu items
    }//end updateFilterBySubmenu 

    
    /**
     * Method to add independent menu items. Note that these menu items can be merged with other menu items by the main
     * app if desired.
     * 
     * @param menuBar
     */
    @Override
    public void addMenuItems(JMenuBar menuBar)
    {
        ((ClassMenuBar) menuBar).getFileMenu().add(mCreateFolderMenuItem);
        ((ClassMenuBar) menuBar).getFileMenu().add(mRenameMenuItem);

        ((ClassMenuBar) menuBar).getEditMenu().add(mCopyMenuItem);
        ((ClassMenuBar) menuBar).getEditMenu().add(mPasteMenuItem);
        ((ClassMenuBar) menuBar).getEditMenu().add(mDeleteMenuItem);

        ((ClassMenuBar) menuBar).getEditMenu().add(mSeparatorBeforeSelectAll);
        ((ClassMenuBar) menuBar).getEditMenu().add(mSelectAllMenuItem);

        ((ClassMenuBar) menuBar).getViewMenu().add(mListViewMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().add(mDetailViewMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().add(mSeparatorAfterDetails);
        ((ClassMenuBar) menuBar).getViewMenu().add(mShowHideTreeMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().add(mSeparatorAfterShowHideTree);

        ((ClassMenuBar) menuBar).getViewMenu().add(mToParentFolderMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().add(mRefreshMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().add(mfilterByMenuItem);
    }

    /**
     * Method to remove independent menu items. Note that these menu items can be merged with other menu items by the
     * main app if desired.
     * 
     * @param menuBar
     */
    @Override
    public void removeMenuItems(JMenuBar menuBar)
    {
        ((ClassMenuBar) menuBar).getFileMenu().remove(mCreateFolderMenuItem);
        ((ClassMenuBar) menuBar).getFileMenu().remove(mRenameMenuItem);

        ((ClassMenuBar) menuBar).getEditMenu().remove(mCopyMenuItem);
        ((ClassMenuBar) menuBar).getEditMenu().remove(mPasteMenuItem);
        ((ClassMenuBar) menuBar).getEditMenu().remove(mDeleteMenuItem);

        ((ClassMenuBar) menuBar).getEditMenu().remove(mSeparatorBeforeSelectAll);
        ((ClassMenuBar) menuBar).getEditMenu().remove(mSelectAllMenuItem);

        ((ClassMenuBar) menuBar).getViewMenu().remove(mListViewMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mDetailViewMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mSeparatorAfterDetails);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mShowHideTreeMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mSeparatorAfterShowHideTree);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mToParentFolderMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mRefreshMenuItem);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mfilterByMenuItem);
    }

    /**
     * Method called to load the user's preferences and set them.
     */
    public void loadUserSettings()
    {
        // First the splitter location
        int splitterLocation = UserPropertyManagement.getInteger(USER_PROPERTY_SPLITTER_LOCATION, 300);
        // With no stored value, the divider is placed at 300 pixels.
        mSplitPane.setDividerLocation(splitterLocation);

        // Set the selected folder nodes for each browser
        String hostPath = UserPropertyManagement.getString(USER_PROPERTY_HOST_PATH, System.getProperty("user.home"));
        // The defaults are the user's home directory on the host and "/documents" on the device.
        String devicePath = UserPropertyManagement
                .getString(USER_PROPERTY_DEVICE_PATH, "/documents");

        
        mComputerFileBrowser.selectFolderNode(hostPath);
        mDeviceFileBrowser.selectFolderNode(devicePath);

        // Set the file view type
        String fileViewAction = UserPropertyManagement.getString(USER_PROPERTY_FILE_VIEW_TYPE,
                "DetailView");

        // Set the view buttons and menu item
        if (fileViewAction.equals("DetailView"))
        {
            mDetailViewButton.setSelected(true);
            mDetailViewMenuItem.setSelected(true);
            mListViewButton.setSelected(false);
            mListViewMenuItem.setSelected(false);
        }
        else
        {
            mDetailViewButton.setSelected(false);
            mDetailViewMenuItem.setSelected(false);
            mListViewButton.setSelected(true);
            mListViewMenuItem.setSelected(true);
        }

        // A non-zero value means the tree was hidden, matching the 0/1 written in
        // persistUserSettings. This only changes which of the show and hide actions is enabled; it
        // does not call showTreePanel itself.
        int showHideTreeState = UserPropertyManagement.getInteger(USER_PROPERTY_SHOW_HIDE_TREE_STATE, 0);
        if (showHideTreeState != 0)
        {
            mHideTreeAction.setEnabled(false);
            mShowTreeAction.setEnabled(true);
        }

        // Set the previously selected panel
        setSelectedPanelFromString(UserPropertyManagement.getString(USER_PROPERTY_SELECTED_PANEL, ""));

        // This must run after focus is restored, because action states depend on the focused
        // panel.
        updateActionState();
    }

    /**
     * Method called to persist the user's preferences.
     */
    public void persistUserSettings()
    {
        // Persist the settings for the browsers themselves
        mComputerFileBrowser.persistUserSettings();
        mDeviceFileBrowser.persistUserSettings();

        // Next the splitter location
        UserPropertyManagement.setInteger(USER_PROPERTY_SPLITTER_LOCATION, mSplitPane.getDividerLocation());

        // Get the selected folder nodes for each browser and persist them
        FileNode compSelFolder = mComputerFileBrowser.getSelectedFolderNode();
        // A path is written only when a folder is selected; otherwise the previously stored path
        // stays.
        if (compSelFolder != null)
        {
            UserPropertyManagement.setUserProperty(USER_PROPERTY_HOST_PATH, compSelFolder.getHierarchy());
        }
        
        FileNode devSelFolder= mDeviceFileBrowser.getSelectedFolderNode();
        if (devSelFolder != null )
        {
                UserPropertyManagement.setUserProperty(USER_PROPERTY_DEVICE_PATH, devSelFolder.getHierarchy());

        }

        // Get the file table from the browser and get its view type
        UserPropertyManagement.setUserProperty(USER_PROPERTY_FILE_VIEW_TYPE, mButtonGroup.getSelection()
                .getActionCommand());

        UserPropertyManagement.setUserProperty(USER_PROPERTY_SELECTED_PANEL, selectedPanelAsString());

        // Stores 0 while the hide action is enabled, meaning the tree is shown, and 1 otherwise.
        UserPropertyManagement.setInteger(USER_PROPERTY_SHOW_HIDE_TREE_STATE, mHideTreeAction.isEnabled() ? 0 : 1);
    }

    /**
     * Method used to refresh the file browsers and update their tree and file views to ensure all files are as dated as
     * possible.
     */
    public void refresh()
    {
        getComputerFileBrowser().refresh();
        getDeviceFileBrowser().refresh();
    }

    /**
     * Method to return the device file browser within this device explorer.
     * 
     * @return the device file browser
     */
    public FileBrowser getDeviceFileBrowser()
    {
        return mDeviceFileBrowser;
    }

    /**
     * Method to return the computer file browser within this device explorer.
     * 
     * @return the computer file browser
     */
    public FileBrowser getComputerFileBrowser()
    {
        return mComputerFileBrowser;
    }

    /**
     * Method to return the contextual menu for files and folders.
     * 
     * @return a file and folder contextual menu
     */
    public JPopupMenu getContextualMenu()
    {
        return mContextMenu;
    }

    /**
     * Method to switch all the file views to a list view.
     */
    public void switchToListView()
    {
        mComputerFileBrowser.switchToListView();
        mDeviceFileBrowser.switchToListView();
    }

    /**
     * Method to switch all the file views to a detail view.
     */
    public void switchToDetailView()
    {
        mComputerFileBrowser.switchToDetailView();
        mDeviceFileBrowser.switchToDetailView();
    }

    /**
     * Called when device explorer's panel with focus has changed. This could be a change of device explorer focus
     * and/or a change between a tree view and file view within the same device panel.
     * 
     * @param view the selected view panel
     */
    @Override
    public void panelChanged(ISelectableView view)
    {
        ((JComponent) view).setComponentPopupMenu(mContextMenu);

        // Check to see if we have not changed the actual panel, only the view
        if (mPanelWithFocus == view)
        {
            // Only the actions need updating
            updateActionState();

            return;
        }

        // Deselect the old panel
        if (null != mPanelWithFocus)
        {
            // Only one panel is shown as selected at a time; the previous one is deselected before
            // the new one is marked.
            mPanelWithFocus.selectView(false);
        }

        // Now set and select a new panel
        mPanelWithFocus = view;
        mPanelWithFocus.selectView(true);

        // Update the actions
        updateActionState();
    }

    /**
     * Method to show or hide the tree panel.
     * 
     * @param show true if the tree panel is to be displayed otherwise false
     */
    public void showTreePanel(boolean show)
    {
        // Show or hide the trees in both file views
        mComputerFileBrowser.showTreePanel(show);
        mDeviceFileBrowser.showTreePanel(show);

        // Move the focus from a hidden tree panel to the file view of its browser
        if ( !show && mPanelWithFocus instanceof TreePanel )
        {
        	FileBrowser fileBrowser = mPanelWithFocus.getFileBrowser();
        	panelChanged(fileBrowser.getCurrentView());
        }
    }

    /**
     * Method to copy the selected files or folders to the clipboard.
     */
    public void copy()
    {
        // Check to see if the current view panel can be copied
        if (null != mPanelWithFocus && mPanelWithFocus instanceof ICopyPasteable)
        {
            ((ICopyPasteable) mPanelWithFocus).copy();
        }
    }

    /**
     * Method to paste files or folders from the clipboard into the selected directory.
     */
    public void paste()
    {
        // Check to see if we can paste the contents of a clipboard into the
        // file view
        if (null != mPanelWithFocus && mPanelWithFocus instanceof ICopyPasteable)
        {
            ((ICopyPasteable) mPanelWithFocus).paste();
        }
        else
        {
            // This is logged only at FINER level; nothing is shown to the user.
            LOG.log(Level.FINER, "Clipboard no null !!");//$NON-NLS-1
        }
    }

    /**
     * Method to delete the selected files or folders.
     */
    public void delete()
    {
        // Check to see if we can delete the selected file(s)
        if (null != mPanelWithFocus && mPanelWithFocus instanceof IDeletable)
        {
            ((IDeletable) mPanelWithFocus).delete();
        }
    }

    /**
     * Method to open files or navigate into folders within the file views.
     */
    public void open()
    {
        // Check to see if we can open the selected file/folder
        if (null != mPanelWithFocus && mPanelWithFocus instanceof IOpenable)
        {
            ((IOpenable) mPanelWithFocus).open();
        }
    }

    /**
     * Method to select all the files within the file views.
     */
    public void selectAll()
    {
        // Check to see if we can select all the files and folders in the view
        if (null != mPanelWithFocus && mPanelWithFocus instanceof IFileView)
        {
            ((IFileView) mPanelWithFocus).selectAll();
        }

    }

    /**
     * Method to package a selected lesson.
     */
    public void packageLesson()
    {
        if (null != mPanelWithFocus)
        {
            ((ICreateFolderable)mPanelWithFocus).packageLesson();
        }

    }
    
    public void newLessonBundle()
    {
		if ( null != mPanelWithFocus && mPanelWithFocus instanceof ICreateFolderable ){
			try
			{
				((ICreateFolderable)mPanelWithFocus).createLessonBundle();
			}catch( DeviceHierarchyException e )
	        {
	        	// The exception message is used as a resource key, so DeviceHierarchyException
	        	// messages must be keys present in the resource bundle.
	        	PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(e.getMessage()));
	        }
		}
    }

    /**
     * Method to rename the selected file/folder.
     */
    public void rename()
    {
        // Check to see if we can rename the selected file/folder
        if (null != mPanelWithFocus && mPanelWithFocus instanceof IRenameable)
        {
            ((IRenameable) mPanelWithFocus).rename();
        }
    }

    /**
     * Method to create a new directory in the currently selected directory.
     */
    public void createFolder()
    {
        // Check to see if we can create a folder in the current selected dir
        if (null != mPanelWithFocus && mPanelWithFocus instanceof ICreateFolderable)
        {
            try
            {
            	((ICreateFolderable) mPanelWithFocus).createFolder();
            }
            catch (DeviceHierarchyException e)
            {
            	// As in newLessonBundle, the exception message is looked up as a resource key.
            	PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(e.getMessage()));
            }
        }
    }

    /**
     * Method navigate up to the parent directory in the current view panel.
     */
    public void toParentFolder()
    {
        // Check the current view panel
        if (null != mPanelWithFocus && mPanelWithFocus instanceof ISelectableView)
        {
            // Ask the current panel to go to its parent folder
            mPanelWithFocus.toParentFolder();
        }
    }

    /**
     * Getter for the to parent folder action.
     * 
     * @return the to parent folder action
     */
    public ToParentFolderAction getToParentFolderAction()
    {
        return mToParentFolderAction;
    }

    public CreateFolderAction getCreateFolderAction()
    {
    	return mCreateFolderAction;
    }

    public NewLessonBundleAction getNewLessonBundleAction()
    {
    	return mNewLessonBundleAction;
    }

    public RenameAction getRenameAction()
    {
    	return mRenameAction;
    }

    public OpenAction getOpenAction()
    {
    	return mOpenAction;
    }

    public CopyAction getCopyAction()
    {
    	return mCopyAction;
    }

    public PasteAction getPasteAction()
    {
    	return mPasteAction;
    }

    public DeleteAction getDeleteAction()
    {
    	return mDeleteAction;
    }

    public SelectAllAction getSelectAllAction()
    {
    	return mSelectAllAction;
    }

    public PackageLessonAction getPackageLessonAction()
    {
    	return mPackageLessonAction;
    }

    public RefreshAction getRefreshAction()
    {
    	return mRefreshAction;
    }

    public Action getInstallOSAction()
    {
    	return mInstallOSAction;
    }

    public Action getCapture()
    {
        return captureSelectedHandheldAction;
    }

    /**
     * The replacement menu reaches only this panel and the currently focused view right away.
     * Other views pick it up when panelChanged next gives them focus, because panelChanged reads
     * mContextMenu each time.
     */
    public void turnOffContextMenu()
    {
    	// A context menu that never shows
    	mContextMenu = new TIContextMenu()
    	{
        	// Suppressing show keeps right-clicks from opening anything while the components still
        	// hold a popup menu.
        	@Override
        	public void show(Component invoker, int x, int y)
        	{
        		;
        	}
        };
        // in place of the menu that the explorer and its current view were given
        setComponentPopupMenu(mContextMenu);
        if (null != mPanelWithFocus)
        {
        	((JComponent) mPanelWithFocus).setComponentPopupMenu(mContextMenu);
        }
    }

    protected String selectedPanelAsString()
    {
        String selectedPanel;

        // Do we have a selected panel
        if (mPanelWithFocus != null)
        {
        	// getName() returns the component name set on the browser in init, so this string only
        	// matches on reload while those names stay unchanged.
        	selectedPanel = mPanelWithFocus.getFileBrowser().getName() + ":" + mPanelWithFocus.getClass().getName();
        }
        else
        {
            selectedPanel = "";
        }

        return selectedPanel;
    }

    protected void setSelectedPanelFromString(String selectedPanel)
    {
        // Focus is cleared first, so a null value, a value without a colon, or a value that fails
        // to parse leaves no panel focused. updateActionState then disables the panel actions.
        mPanelWithFocus = null;

        // Do we have a selected panel?
        if (null == selectedPanel)
        {
            return;
        }

        // The split is at the first colon. Everything after it, including any later colons, is
        // taken as the class name.
        int colonIndex = selectedPanel.indexOf(":");
        if (colonIndex == -1)
        {
            return;
        }
        
        String browserName = selectedPanel.substring(0, colonIndex);
        String panelClass = selectedPanel.substring(colonIndex + 1);
        
        FileBrowser fileBrowser = null;
        
        // Only an exact match with the computer browser's name selects it. Every other name,
        // including an unknown one, falls through to the device browser.
        if ( browserName.equals(mComputerFileBrowser.getName() ))
        {
        	fileBrowser = mComputerFileBrowser;
        }
        else
        {
        	fileBrowser = mDeviceFileBrowser;
        }
        // The stored value has the form "browserName:panelClassName", as written by
        // selectedPanelAsString. For example "panelDECompFileB:" followed by the TreePanel class
        // name restores focus to the computer tree. Any other class name restores focus to that
        // browser's current file view rather than to a class of that name.
        if ( panelClass.equals( TreePanel.class.getName()))
        {
        	mPanelWithFocus = fileBrowser.getTreePanel();
        }
        else
        {
        	mPanelWithFocus = fileBrowser.getCurrentView();
        }

        mPanelWithFocus.selectView(true);
    }

    /**
     * Setup and initialize both the computer and device file browsers.
     */
    protected void setupBrowsers()
    {
        // Get the file view that the users prefers
        String fileViewAction = UserPropertyManagement.getString(USER_PROPERTY_FILE_VIEW_TYPE,
                "DetailView");

        // Create the browsers
        mComputerFileBrowser = new FileBrowser(this, PXConnectApp.getInstance().hostAsDevice(),
                ResourceManagement.getRes().getString("DeviceExplorer.ComputerFileBrowser.Name"),//$NON-NLS-1
                UIUtilities.createImageIcon("pc24.png"),//$NON-NLS-1
                true, fileViewAction, isSaveToHHDialog);

        mDeviceFileBrowser = new FileBrowser(this, PXConnectApp.getInstance().connectedDevice(),
                ResourceManagement.getRes().getString("DeviceExplorer.DeviceFileBrowser.Name"),//$NON-NLS-1
                UIUtilities.createImageIcon("phxDevice24.png"),//$NON-NLS-1
                true, fileViewAction, isSaveToHHDialog);

        // Add the browsers to the splitter pane
        mSplitPane.setLeftComponent(mComputerFileBrowser);
        mSplitPane.setRightComponent(mDeviceFileBrowser);

        // Add this as a panel listener
        mComputerFileBrowser.addCurrentViewListener(this);
        mDeviceFileBrowser.addCurrentViewListener(this);

        PXConnectApp.getInstance().updateStatus();
        
        //find all target panel components
        TreePanel mComputerTreePanel = (TreePanel) mComputerFileBrowser.getTreePanel();
        mComputerTreePanel.setName(mComputerTreePanelName);
        TreePanel mDeviceTreePanel =(TreePanel) mDeviceFileBrowser.getTreePanel();
        mDeviceTreePanel.setName(mDeviceTreePanelName);
        // the tables save their column settings under the new names: read them under these names too
        ((FileTable) mComputerFileBrowser.getmTableView()).loadUserSettings();
        ((FileTable) mDeviceFileBrowser.getmTableView()).loadUserSettings();

        // This names whichever view panel is current at construction, which follows the stored
        // view type passed to FileBrowser.
        JComponent mComputerFileTable = mComputerFileBrowser.getCurrentViewPanel();
        mComputerFileTable.setName(mComputerFileTableName);
        JComponent mDeviceFileTable = mDeviceFileBrowser.getCurrentViewPanel();
        mDeviceFileTable.setName(mDeviceFileTableName);
        
        JTree mComputerTPTreePanel = mComputerTreePanel.getTree();
        mComputerTPTreePanel.setName(mComputerTPTreePanelName);
        JTree mDeviceTPTreePanel = mDeviceTreePanel.getTree();
        mDeviceTPTreePanel.setName(mDeviceTPTreePanelName);
        
        mDeviceFTScrollPaneDetail = ((FileTable) mDeviceFileBrowser.getmTableView()).getTable();
		mComputerFTScrollPaneDetail = ((FileTable) mComputerFileBrowser.getmTableView()).getTable();
		mDeviceFTScrollPaneList = ((FileList) mDeviceFileBrowser.getmListView())
						.getmList();
		mComputerFTScrollPaneList = ((FileList) mComputerFileBrowser.getmListView())
						.getmList();
		// The detail table and the list of one browser share the same name, so a lookup by name
		// cannot tell them apart.
		mDeviceFTScrollPaneDetail.setName(mDeviceFTScrollPaneName);
		mComputerFTScrollPaneDetail.setName(mComputerFTScrollPaneName);
		mDeviceFTScrollPaneList.setName(mDeviceFTScrollPaneName);
		mComputerFTScrollPaneList.setName(mComputerFTScrollPaneName);
    }

    /**
     * Update the state of the actions based on whether the selected view panel can perform the necessary operation.
     */
    protected void updateActionState()
    {
    	/**
         * The panel actions are only enabled when the browser of the panel
         * with focus has a responsive device.
         */
        if (mPanelWithFocus != null &&
	        !mPanelWithFocus.getFileBrowser().getDevice().isNonResponsive())
        {
		    // Check the open action
		    mOpenAction
		            .setEnabled(mPanelWithFocus instanceof IOpenable && ((IOpenable) mPanelWithFocus).canOpen());
		
		    // Check the copy action
		    mCopyAction.setEnabled(mPanelWithFocus instanceof ICopyPasteable
		            && ((ICopyPasteable) mPanelWithFocus).canCopy());
		
		    // Check the paste action
		    mPasteAction.setEnabled(mPanelWithFocus instanceof ICopyPasteable
		            && ((ICopyPasteable) mPanelWithFocus).canPaste());
		
		    // Check the delete action
		    mDeleteAction.setEnabled(mPanelWithFocus instanceof IDeletable && ((IDeletable) mPanelWithFocus).canDelete());
		
		    // Check the rename action
		    mRenameAction.setEnabled(mPanelWithFocus instanceof IRenameable
		            && ((IRenameable) mPanelWithFocus).canRename());
		
		    if ( PXConnectExternalAPI.getInstance().wasInitialized() )
		    {
		    	// On a device-side FileTable showing the devices table, folder creation,
		    	// select-all and going to the parent folder are all disabled regardless of what
		    	// the panel reports.
		    	if (mPanelWithFocus instanceof FileTable && !((FileTable)mPanelWithFocus).isHostPanel()
		                && ((FileTable)mPanelWithFocus).getCurrentView() == ViewType.DEVICES_TABLE)
		    	{
		    		mCreateFolderAction.setEnabled(false);
		    	}
		    	else
		    	{
		    		mCreateFolderAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable
		            		&& ((ICreateFolderable) mPanelWithFocus).canCreateFolder());
		    	}
		
		    	// Check the select all action, disabled on the devices table
		    	if (mPanelWithFocus instanceof FileTable && !((FileTable)mPanelWithFocus).isHostPanel()
		                && ((FileTable)mPanelWithFocus).getCurrentView() == ViewType.DEVICES_TABLE)
		    		mSelectAllAction.setEnabled(false);
		    	else
		    		mSelectAllAction.setEnabled(mPanelWithFocus instanceof IFileView);
		
		        // Check the to parent folder action, disabled on the devices table
		        if (mPanelWithFocus instanceof FileTable && !((FileTable)mPanelWithFocus).isHostPanel()
		                 && ((FileTable)mPanelWithFocus).getCurrentView() == ViewType.DEVICES_TABLE)
		        	 mToParentFolderAction.setEnabled(false);
		        else
		        	mToParentFolderAction.setEnabled(mPanelWithFocus instanceof ISelectableView
		                 && mPanelWithFocus.canGoToParentFolder());
		
		        //Install OS Action
		        if (this.getDeviceFileBrowser().getDevice().isNonResponsive())
		        	{
		        		mInstallOSAction.setEnabled(false);
		        		captureSelectedHandheldAction.setEnabled(false);
		        	}
		        	else
			    {
		        		mInstallOSAction.setEnabled(true);
					
						// No capture for devices with device code 13
						if(this.getDeviceFileBrowser().getDevice() != null
								&& this.getDeviceFileBrowser().getDevice() instanceof PXDevice
								&& ((PXDevice)this.getDeviceFileBrowser().getDevice()).getDeviceInfo() != null
								&& ((PXDevice)this.getDeviceFileBrowser().getDevice()).getDeviceInfo().getDeviceCode() == DeviceInfo.UNIT_NSPIRE_LAB_CRADLE)
						{
							captureSelectedHandheldAction.setEnabled(false);
						}
						else
						{
							captureSelectedHandheldAction.setEnabled(true);
						}
			    }
		    }
		    else
		    {
		    	// The lesson-bundle-from-selection, add-files and send-to-handheld states are set
		    	// only in this branch. With the external API initialized they keep whatever state
		    	// they last had.
		    	mCreateFolderAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable
		                && ((ICreateFolderable) mPanelWithFocus).canCreateFolder());
		        mSelectAllAction.setEnabled(mPanelWithFocus instanceof IFileView);
		        mToParentFolderAction.setEnabled(mPanelWithFocus instanceof ISelectableView
		                && mPanelWithFocus.canGoToParentFolder());
		        mCreateLBFromSelectedAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable
		                && ((ICreateFolderable) mPanelWithFocus).cancreateLBFromSelected());
		        mAddFilesToLBAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable
		                && ((ICreateFolderable) mPanelWithFocus).canAddFilesToLBAction());
		
		        //Send to hand held  
		        mSendToHandheldAction.setEnabled( mPanelWithFocus instanceof ISendToHandheld && ((ISendToHandheld) mPanelWithFocus).canSendToHandheld() && isHandheldConnected() );
		    }
		
		    // Check the package lesson and lesson bundle actions
		    mNewLessonBundleAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable)mPanelWithFocus).canCreateLessonBundle() );
		    mPackageLessonAction.setEnabled(mPanelWithFocus instanceof ICreateFolderable && ((ICreateFolderable)mPanelWithFocus).canPackageLesson() );
		    
	    
	    /**
	     * No panel with focus or its device is non-responsive
	     */
	    }
	    else
	    {
	    	mOpenAction.setEnabled(false);
	    	mCopyAction.setEnabled(false);
	    	mPasteAction.setEnabled(false);
	    	mDeleteAction.setEnabled(false);
	    	mRenameAction.setEnabled(false);
	    	mCreateFolderAction.setEnabled(false);
	    	mSelectAllAction.setEnabled(false);
	    	mToParentFolderAction.setEnabled(false);
	    	// Even with no focused panel, install and capture still track the device browser's
	    	// responsiveness.
	    	if (PXConnectExternalAPI.getInstance().wasInitialized())
			{
				if (this.getDeviceFileBrowser().getDevice().isNonResponsive())
			    {
			    	mInstallOSAction.setEnabled(false);
			        captureSelectedHandheldAction.setEnabled(false);
			    }
				else
				{
					mInstallOSAction.setEnabled(true);
			        captureSelectedHandheldAction.setEnabled(true);
				}
			}
	    	mPackageLessonAction.setEnabled( false );
	    	mNewLessonBundleAction.setEnabled(false);
	    	
	    	mCreateLBFromSelectedAction.setEnabled(false);
	    	mAddFilesToLBAction.setEnabled(false);

	    	//Send to hand held  
	        mSendToHandheldAction.setEnabled( false );
	    }
    }

	public JFrame getMainFrame()
	{
		return mMainFrame;
	}

    public void createLBFromSelected()
    {
		if ( null != mPanelWithFocus && mPanelWithFocus instanceof ICreateFolderable )
		{
			try
			{
				((ICreateFolderable)mPanelWithFocus).createLBFromSelected();
			}catch( DeviceHierarchyException e )
	        {
	        	PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString(e.getMessage()));
	        }
		}
    }

    public void addFilesToLBAction()
    {
		if ( null != mPanelWithFocus && mPanelWithFocus instanceof ICreateFolderable )
		{
			((ICreateFolderable)mPanelWithFocus).addFilesToLBAction();
		}
    }

    public void sendToHandheld()
    {

		// The destination is always the device browser's selected folder. Every exception here,
		// whatever its cause, is logged and reported with the same bad-destination message.
		try
		{
			( ( ISendToHandheld ) mPanelWithFocus ).sendToHandheld( mDeviceFileBrowser.getSelectedFolderNode().getFile(),
                                                                          mDeviceFileBrowser.getmTreePanel() );
		}catch( Exception ex )
		{
			LOG.log(Level.SEVERE, ex.getMessage(), ex);
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.BadSendDestination"));
		}
	}

	public boolean isHandheldConnected()
	{
		PXDevice device = PXConnectApp.getInstance().connectedDevice();

        // All three conditions must hold: a connected device exists, it is responsive, and
        // enumeration returns at least one device.
        if (device != null && !device.isNonResponsive() &&
            PXConnectApp.getInstance().enumerateConnectedDevices().length >= 1)
        {
            return true;
        }
        return false;
    }
}
