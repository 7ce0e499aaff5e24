/*
 * Builds the application's menu bar as a CommandMenuBar. The constructor creates one action object
 * per command, passing the main frame to each except the two update checks. init() then wraps
 * those actions in menu items, names each item for GUI test tools, and lays them out in the File,
 * Edit, View, Window and Help menus. init() must run before the menu getters,
 * guaranteeMenuItemLocations, enableToolsMenuItems or enableInstallDictionary are used, because
 * the menus and items stay null until then. Other components call the enable methods to switch the
 * update actions, the Window menu items and the dictionary item on or off as device state changes.
 */
package com.ti.eps.pxconnect.gui;

import com.jidesoft.action.CommandMenuBar;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.actionSupport.ACRadioButtonMenuItem;
import com.ti.eps.pxconnect.gui.actions.AboutAction;
import com.ti.eps.pxconnect.gui.actions.ActivitiesExchangeMenuAction;
import com.ti.eps.pxconnect.gui.actions.BackupAction;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.actions.CheckSWUpdateAction;
import com.ti.eps.pxconnect.gui.actions.DeviceExplorerAction;
import com.ti.eps.pxconnect.gui.actions.DeviceInfoDialogAction;
import com.ti.eps.pxconnect.gui.actions.ExitAction;
import com.ti.eps.pxconnect.gui.actions.GuidebookAction;
import com.ti.eps.pxconnect.gui.actions.HelpAction;
import com.ti.eps.pxconnect.gui.actions.InstallDictionaryAction;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.actions.KBaseMenuAction;
import com.ti.eps.pxconnect.gui.actions.OneClickBackupAction;
import com.ti.eps.pxconnect.gui.actions.RegisterAction;
import com.ti.eps.pxconnect.gui.actions.RestoreAction;
import com.ti.eps.pxconnect.gui.actions.ScreenCaptureAction;
import com.ti.eps.pxconnect.gui.actions.SelectDeviceAction;
import com.ti.eps.pxconnect.gui.actions.TIWebSiteAction;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ClassMenuBar extends CommandMenuBar {
	private static final long serialVersionUID = 9055727033665230382L;
	/**
	 * Owner frame; it is passed to most actions, and enableToolsMenuItems uses it to reach the
	 * screenshot window.
	 */
	private MainFrame mainFrame = null;//parent	
	private ChangeLocaleAction mChangeLocaleAction = null;
	private ExitAction mExitAction = null;
	private HelpAction mHelpAction = null;
	private AboutAction mAboutAction = null;
	private CheckSWUpdateAction mCheckSWUpdateAction = null;
	private CheckOSUpdateAction mCheckOSUpdateAction = null;
	private TIWebSiteAction mTIWebSiteAction = null;
	private SelectDeviceAction mSelectDeviceAction = null;
	private InstallOSAction mInstallOSAction = null;
	private OneClickBackupAction mOneClickBackupAction = null;
	private BackupAction mBackupAction = null;
	private RestoreAction mRestoreAction = null;
	private JPopupMenu.Separator mSeparatorAfterScreenView = null;
	private DeviceExplorerAction mDeviceExplorerAction = null;
	private ScreenCaptureAction mScreenCaptureAction = null;
	private DeviceInfoDialogAction mDeviceInfoDialog = null;
	private ActivitiesExchangeMenuAction mActExchangeAction = null;
	private KBaseMenuAction mKBaseAction = null;
	private RegisterAction mRegisterAction = null;
	private GuidebookAction mGuidebookAction = null;
	private InstallDictionaryAction mInstallDictionaryAction = null;
	
	private JTIMenu fileMenu = null;//store the menu at the first JMenuBar line position
	private JTIMenu editMenu = null;//store the menu at the second JMenuBar line position
	private JTIMenu viewMenu = null;//store the menu at the third JMenuBar line position
	private JTIMenu windowMenu = null;//store the menu at the fourth JMenuBar line position
	private JTIMenu helpMenu = null;//store the menu at the fifth JMenuBar line position		
	
	private ACMenuItem mSelectDeviceItem = null;	
	private ACMenuItem mInstallOSItem = null;
	private ACMenuItem mBackupItem = null;	
	private ACMenuItem mRestoreItem = null;
	private ACMenuItem mOneClickBackupItem = null;	
	private ACMenuItem mDeviceInfoDialogItem = null;	
	private ACMenuItem mHelpItem = null;
	private ACMenuItem mRegisterItem = null;	
	private ACMenuItem mCheckSWUpdateItem = null;
	private ACMenuItem mCheckOSUpdateItem = null;
	private ACMenuItem mGuidebookItem = null;
	private ACMenuItem mTIWebSiteItem = null;
	private ACMenuItem mActExchangeItem = null;
	private ACMenuItem mKBaseItem = null;
	private ACMenuItem mAboutItem = null;
	private ACMenuItem mChangeLocaleMenuItem = null;
	/**
	 * The separator and item on the next line are created only when not on Mac, so on Mac both
	 * stay null.
	 */
	private JPopupMenu.Separator mSeparatorBeforeExit = null;
	private ACMenuItem mExitMenuItem = null;
	private ACMenuItem mInstallDictionaryItem = null;
	/**
	 * The two View radio items share one ButtonGroup in init(), so at most one is selected at a
	 * time; getters expose them.
	 */
	private ACRadioButtonMenuItem it_dev_exp = null;
	private ACRadioButtonMenuItem it_scr_cap = null;
	
	//names for GUI test tool
	private static String fileMenuName = "menuFile";
	/**
	 * Test tools look components up by these strings, so renaming one changes what those tools
	 * must search for.
	 */
	private static String editMenuName = "menuEdit";
	private static String viewMenuName = "menuView";
	private static String windowMenuName = "menuWindow";
	private static String helpMenuName = "menuHelp";

	private static String mChangeLocaleMenuItemName = "menuChangeLang";
	private static String mExitMenuItemName = "menuExit";

	private static String it_dev_expName = "rbutDE";
	private static String it_scr_capName = "rbutSSW";	

	private static String mSelectDeviceItemName = "menuSelectDevice";
	
	private static String mInstallOSItemName = "menuInstallOS";
	private static String mBackupItemName = "menuBackup";
	private static String mRestoreItemName = "menuRestore";
	private static String mOneClickBackupItemName = "menuOneClickBackup";
	
	private static String mDeviceInfoDialogItemName = "menuDeviceInfo";
	
	private static String mHelpItemName = "menuCLHelp";
	private static String mRegisterItemName = "menuRegister";
	
	private static String mCheckSWUpdateItemName = "menuCheckSWUpdate";
	private static String mCheckOSUpdateItemName = "menuCheckOSUpdate";
	private static String mGuidebookItemName = "menuGuidebook";

	private static String mTIWebSiteItemName = "menuTIWebsite";
	private static String mActExchangeItemName = "menuActExchange";
	private static String mKBaseItemName = "menuKBase";
	private static String mAboutItemName = "menuAbout";
	
	private static String mInstallDictionaryItemName = "menuInstallDictionary";
	
	/** Creates a new instance of ClassMenuBar */
	public ClassMenuBar(MainFrame mainFrame) {
		super("classmenubar");
		setRearrangable(false);
		
		this.mainFrame = mainFrame;
		// Only actions are built here; menus and items wait for init(), so a freshly constructed
		// bar is empty and its menu getters return null.
		mChangeLocaleAction = new ChangeLocaleAction(mainFrame);	
		mExitAction = new ExitAction(mainFrame);
		mHelpAction = new HelpAction(mainFrame);
		mAboutAction = new AboutAction(mainFrame);
		// The two update-check actions are the only ones built without the frame;
		// enableUpgradeMenuItems toggles them later.
		mCheckSWUpdateAction = new CheckSWUpdateAction();
		mCheckOSUpdateAction = new CheckOSUpdateAction();
		mDeviceInfoDialog = new DeviceInfoDialogAction(mainFrame);
		mTIWebSiteAction = new TIWebSiteAction(mainFrame);
		mSelectDeviceAction = new SelectDeviceAction(mainFrame);
		mInstallOSAction = new InstallOSAction(mainFrame);
		mBackupAction = new BackupAction(mainFrame);
		mRestoreAction = new RestoreAction(mainFrame);
		mOneClickBackupAction = new OneClickBackupAction(mainFrame);
		mDeviceExplorerAction = new DeviceExplorerAction(mainFrame);
		mScreenCaptureAction = new ScreenCaptureAction(mainFrame);
		mActExchangeAction = new ActivitiesExchangeMenuAction(mainFrame);
		mKBaseAction = new KBaseMenuAction(mainFrame);
		mRegisterAction = new RegisterAction(mainFrame);
		mGuidebookAction = new GuidebookAction(mainFrame);
		mInstallDictionaryAction = new InstallDictionaryAction(mainFrame);
		
	}
	
	/*
	 * Initialization of the different menu bar items
	 */
	public CommandMenuBar init(){
		
		// init() builds new menus on every call and appends them to the bar, so a second call
		// would leave two sets of menus.
		fileMenu = new JTIMenu("FileMenu");
		editMenu = new JTIMenu("EditMenu");
		
		viewMenu = new JTIMenu("ViewMenu");
		windowMenu = new JTIMenu("WindowMenu");
		helpMenu = new JTIMenu("HelpMenu");
		
		mChangeLocaleMenuItem = new ACMenuItem(mChangeLocaleAction, false);

		// Putting both View items in one group means selecting either clears the other.
		ButtonGroup mViewMenuGroup = new ButtonGroup();
		it_dev_exp = new ACRadioButtonMenuItem(mDeviceExplorerAction, true);
		it_scr_cap = new ACRadioButtonMenuItem(mScreenCaptureAction, true);
		mViewMenuGroup.add(it_dev_exp);
		mViewMenuGroup.add(it_scr_cap);
		mSeparatorAfterScreenView = new JPopupMenu.Separator();
		
		mSelectDeviceItem = new ACMenuItem(mSelectDeviceAction, true);		
		mInstallOSItem = new ACMenuItem(mInstallOSAction, true);	
		mBackupItem = new ACMenuItem(mBackupAction, true);		
		mRestoreItem = new ACMenuItem(mRestoreAction, true);
		mOneClickBackupItem = new ACMenuItem(mOneClickBackupAction, true);		
		mDeviceInfoDialogItem = new ACMenuItem(mDeviceInfoDialog, true);
		mInstallDictionaryItem = new ACMenuItem(mInstallDictionaryAction, true);
		mRegisterItem = new ACMenuItem(mRegisterAction, false);		
		mCheckSWUpdateItem = new ACMenuItem(mCheckSWUpdateAction,false);
		mCheckOSUpdateItem = new ACMenuItem(mCheckOSUpdateAction,false);
		mGuidebookItem = new ACMenuItem(mGuidebookAction,false);
		mTIWebSiteItem = new ACMenuItem(mTIWebSiteAction,false);
		mActExchangeItem = new ACMenuItem(mActExchangeAction,false);
		mAboutItem = new ACMenuItem(mAboutAction, false);
		mHelpItem = new ACMenuItem(mHelpAction, false);
		mKBaseItem = new ACMenuItem(mKBaseAction,false);
		
		//names for GUI test tools
		fileMenu.setName(fileMenuName);
		editMenu.setName(editMenuName);
		viewMenu.setName(viewMenuName);
		windowMenu.setName(windowMenuName);
		helpMenu.setName(helpMenuName);	
		
		mChangeLocaleMenuItem.setName(mChangeLocaleMenuItemName);
		
		it_dev_exp.setName(it_dev_expName);
		it_scr_cap.setName(it_scr_capName);

		mSelectDeviceItem.setName(mSelectDeviceItemName);
		
		mInstallOSItem.setName(mInstallOSItemName);
		mBackupItem.setName(mBackupItemName);
		mRestoreItem.setName(mRestoreItemName);
		mOneClickBackupItem.setName(mOneClickBackupItemName);
		
		mDeviceInfoDialogItem.setName(mDeviceInfoDialogItemName);
		
		mHelpItem.setName(mHelpItemName);
		mRegisterItem.setName(mRegisterItemName);
		mCheckSWUpdateItem.setName(mCheckSWUpdateItemName);
		mCheckOSUpdateItem.setName(mCheckOSUpdateItemName);
		mGuidebookItem.setName(mGuidebookItemName);
		mTIWebSiteItem.setName(mTIWebSiteItemName);
		mActExchangeItem.setName(mActExchangeItemName);
		mKBaseItem.setName(mKBaseItemName);
		mAboutItem.setName(mAboutItemName);		
		
		//layout the menu items
		fileMenu.add(mChangeLocaleMenuItem);
		//hide Exit Menu if on MAC
		if(!PlatformManagement.isMac()){
			// Because these are created only in this branch, guaranteeMenuItemLocations must
			// null-check the exit item before moving it.
			mSeparatorBeforeExit = new JPopupMenu.Separator();
			mExitMenuItem = new ACMenuItem(mExitAction, false);
			mExitMenuItem.setName(mExitMenuItemName);
			fileMenu.add(mSeparatorBeforeExit);
			fileMenu.add(mExitMenuItem);
		}
		
		viewMenu.add(it_dev_exp);
		viewMenu.add(it_scr_cap);
		viewMenu.add(mSeparatorAfterScreenView);
		
		// The device picker must stay at index 0, because enableToolsMenuItems never changes that
		// index; the six items added after it follow its flag.
		windowMenu.add(mSelectDeviceItem);		
		windowMenu.add(mInstallOSItem);
		windowMenu.add(mBackupItem);
		windowMenu.add(mRestoreItem);
		windowMenu.add(mOneClickBackupItem);
		windowMenu.add(mDeviceInfoDialogItem);
		windowMenu.add(mInstallDictionaryItem);
		
		helpMenu.add(mHelpItem);
		helpMenu.add(mRegisterItem);
		helpMenu.add(new JPopupMenu.Separator());
		helpMenu.add(mCheckSWUpdateItem);
		helpMenu.add(mCheckOSUpdateItem);
		helpMenu.add(mGuidebookItem);
		helpMenu.add(new JPopupMenu.Separator());
		helpMenu.add(mTIWebSiteItem);
		helpMenu.add(mActExchangeItem);
		// The knowledge-base item is added only when the JVM default locale's language is English,
		// and this is checked once, here; a later locale change neither adds nor removes it.
		String localeLanguage = Locale.getDefault().getLanguage();
		if(localeLanguage.toLowerCase().equals("en"))
		{
			helpMenu.add(mKBaseItem);
		}
		helpMenu.add(new JPopupMenu.Separator());	
		//hide About Menu if on MAC
		if(!PlatformManagement.isMac())
		{
			// The About item is still created on Mac, where it is not added, and doAboutDialog
			// runs its action directly, so the dialog can still be opened without this entry.
			helpMenu.add(mAboutItem);
		}
		
		// The bar order is File, Edit, View, Window, Help; Edit receives no items in this method.
		add(fileMenu);
		add(editMenu);
		add(viewMenu);
		add(windowMenu);
		add(helpMenu);

		// Returns the bar itself so the caller can install it directly.
		return this;
	}	
	
	/**
	 * Returns the Device Explorer radio item; null until init() has run.
	 */
	public ACRadioButtonMenuItem getIt_dev_exp() {
		return it_dev_exp;
	}

	public ACRadioButtonMenuItem getIt_scr_cap() {
		return it_scr_cap;
	}
	
	/* 
	 * Moves the change-locale item, and the exit item with its separator,
	 * back to the end of the File menu.
	 */
	public void guaranteeMenuItemLocations(){
		
		//Change locale Item
		fileMenu.remove(mChangeLocaleMenuItem);
		// Removing and re-adding moves each item to the end of the menu, so File ends with
		// change-locale, separator, exit: for example [locale, sep, exit, X] becomes [X, locale,
		// sep, exit].
		fileMenu.add(mChangeLocaleMenuItem);

		//exit menu item
		if(mExitMenuItem!=null){
			// Skipped on Mac, where neither the exit item nor its separator exists.
			fileMenu.remove(mSeparatorBeforeExit);
			fileMenu.add(mSeparatorBeforeExit);
			fileMenu.remove(mExitMenuItem);
			fileMenu.add(mExitMenuItem);
		}
	}

	/**
	 * ConnectionStatusPane builds its device-picker button on this same action object.
	 */
	public SelectDeviceAction getSelectDeviceAction() {
		return mSelectDeviceAction;
	}
	
	/**
	 * Changes the enabled state of the two update actions themselves; the menu items are not
	 * touched directly here.
	 */
	public void enableUpgradeMenuItems(boolean enabled) {
		if(null != mCheckOSUpdateAction) mCheckOSUpdateAction.setEnabled(enabled);
		if(null != mCheckSWUpdateAction) mCheckSWUpdateAction.setEnabled(enabled);		
	}
	
	public CheckOSUpdateAction getCheckOSUpdateAction() {
		return mCheckOSUpdateAction;
	}

	public CheckSWUpdateAction getCheckSWUpdateAction() {
		return mCheckSWUpdateAction;		
	}

	/**
	 * Runs the About action with a null event, so callers can open the dialog even where the Help
	 * menu has no About item.
	 */
	public void doAboutDialog()
	{
		mAboutAction.actionPerformed(null);
	}
	
	/**
	 * Sets every Window menu item except the first (the device picker) to the given state, then
	 * tells the screenshot window, passing -1 when enabled and -2 when disabled. With the seven
	 * items from init(), indexes 1 to 6 change. JMenu.getItem returns null for entries that are
	 * not menu items, hence the null check. Both init() and the frame's tabbed view must exist
	 * first.
	 */
	public void enableToolsMenuItems(boolean enabled) {
		JMenu toolsMenu = windowMenu;
		int itemCount = toolsMenu.getItemCount();
		//the first item within the Tools menu is never disabled,
		//so we start looping at 1 
		if (itemCount > 1) {
			for(int i=1; i < itemCount; i++) {
				JMenuItem mi = toolsMenu.getItem(i);
				if(mi != null) {
					mi.setEnabled(enabled);
				}
			}
		}
		int state;		
		if(enabled)
		{
			state = -1;
		}
		else
		{
			state = -2;
		}
		mainFrame.getTabbedView().mScreenShotWindow.updateGUIState(state);	
	}
	
	/*
	 * Getter methods
	 */
	public JTIMenu getFileMenu(){		
		return fileMenu;		
	}
	
	public JTIMenu getEditMenu(){		
		return editMenu;		
	}
	
	public JTIMenu getViewMenu(){		
		return viewMenu;		
	}
	
	public JTIMenu getWindowMenu(){		
		return windowMenu;		
	}
	
	@Override
	public JTIMenu getHelpMenu(){		
		return helpMenu;		
	}	

	/**
	 * Shows or hides the dictionary item rather than enabling it; its enabled state is set
	 * separately by enableToolsMenuItems, and this does nothing before init().
	 */
	public void enableInstallDictionary(boolean enable) {
		if(null != mInstallDictionaryItem) mInstallDictionaryItem.setVisible(enable);
		
	}
}
