package com.ti.eps.pxconnect.gui;

import com.jidesoft.swing.JideTabbedPane;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Creates the main frame for the application. This includes the menubar, the tabbed pane, the status bar,
 * and all of the listeners/adapters necessary to track the application's state.
 */
public class MainFrame extends JFrame implements IMainFrame
{
    private static final long serialVersionUID = 1L;

    private MainTabbedView mMainTabbedView;

    private static String mMainTabbedViewName = "tpaneSwitcher";

    private ConnectionStatusPane mStatusBar;
    
    private boolean mBusy = false;

    /**
     * Static accessors (busy, isBusy, getJFrame, getMainFrameInstance) read these two fields. Both
     * stay null until the constructor or setAlternativeFrame runs, and the accessors treat null as
     * "no frame yet".
     */
    private static IMainFrame singletonMainFrame = null;
    private static JFrame     singletonJFrame = null;
    
    // User properties are saved with and restored from these keys.
    private static final String USER_PROPERTY_WIDTH     = "MainFrame.width";
    private static final String USER_PROPERTY_HEIGHT    = "MainFrame.height";
    private static final String USER_PROPERTY_LEFT      = "MainFrame.left";
    private static final String USER_PROPERTY_TOP       = "MainFrame.top";
    private static final String USER_PROPERTY_STATE     = "MainFrame.state";
    
    private ClassMenuBar mMenuBar = null;
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the frames returned by the static accessors, so that another implementation can stand in
     * for this MainFrame.
     * @param mainFrame  the reference to the main frame interface
     * @param jFrame    the reference to the JFrame
     */
    public static void setAlternativeFrame(IMainFrame mainFrame, JFrame jFrame){
    	singletonMainFrame = mainFrame;
    	singletonJFrame = jFrame;
    }
    
    /**
     * Default Constructor
     */
    public MainFrame()
    {
        // Registered first, before any child component is built, so the static accessors return
        // this frame rather than null while the menu bar and tabs are being created.
        setAlternativeFrame(this, this);

        ImageIcon image = null;
        if(PlatformManagement.isMac()){
        	image = UIUtilities.createImageIcon("phxConnect64.png");//The Icon Displayed in the Dock Window
        } else{
        	image = UIUtilities.createImageIcon("phxConnect32.png");//The Icon Displayed in the Title Bar
        }

        // With a null icon nothing is set, and the platform default icon stays.
        if(image != null){
            setIconImage(image.getImage());
        }

        // create the menu bar
        mMenuBar = new ClassMenuBar(this);
        // The menu bar must be installed before createContentPane. MainTabbedView's constructor
        // adds the active tab's menu items to getJMenuBar(), and its tab listener calls
        // getPXMenuBar().
        setJMenuBar( mMenuBar.init() );

        // Create and set the main content window pane.
        setContentPane(createContentPane());
        // This is the tab that MainTabbedView restored from the saved settings, not always the
        // first tab.
        Component current = mMainTabbedView.getCurrentTabComponent();
        
        //at startup screenCaputre and devexplorer Icon has to be made selected 
        if (current instanceof DeviceExplorer){
        	setDevExpIconSelected(true);
        } else if (current instanceof ScreenShotWindow) {
        	setScrCapIconSelected(true);
        }
        // add keyboard actions
        addKeyActions();
        // Ensure the current Menu Locations are consistent across OS's
        mMenuBar.guaranteeMenuItemLocations();

        // pack runs before loadUserSettings so that the saved or default size and location set
        // there replace the packed size.
        pack();

        // Load user settings, such as the last window size and position.
        loadUserSettings();
        
    }
    
    /**
     * These methods select or deselect the Device Explorer and Screen Capture buttons.
     * @param b -- true to select, false to deselect
     */
    public void setDevExpIconSelected(Boolean b){
    	// A null Boolean fails on unboxing, so callers must pass true or false.
    	this.mMenuBar.getIt_dev_exp().setSelected(b);
    }
    
    public void setScrCapIconSelected(Boolean b){
    	this.mMenuBar.getIt_scr_cap().setSelected(b);
    }
    
    /**
     * Check to see if the current build is expired.
     */
    protected void checkExpiration()
    {
        // Any exception is swallowed, so a malformed builddate of fewer than 8 characters or with
        // non-digits turns the check off instead of stopping startup.
        try
        {
            // Verify the application has not expired. It will be valid for 2 months from build.
            String buildDateAsString = ResourceManagement.getRes().getString("builddate");
    
            // If no build date is "built in", then expiration checking is off.
            if (null == buildDateAsString || 0 == buildDateAsString.length())
                return;
            
            // Reads the first 8 characters as year, month and day digits; anything after them is
            // ignored.
            int year = Integer.parseInt(buildDateAsString.substring(0, 4));
            int month = Integer.parseInt(buildDateAsString.substring(4, 6));
            int day = Integer.parseInt(buildDateAsString.substring(6, 8));
    
            // Use one less than the month because GregorianCalendar is zero based.
            Date buildDate = new GregorianCalendar(year, month - 1, day).getTime();
            Date now = new Date();
    
            long diffMillis = now.getTime() - buildDate.getTime();
            // Integer division by 86,400,000 ms per day truncates. For example, 30.9 days of
            // difference counts as 30.
            long diffDays = diffMillis / (24 * 60 * 60 * 1000);
    
            // The valid window is 0 to 61 days inclusive. A clock set earlier than the build date
            // gives a negative count and is treated as expired too.
            if (diffDays < 0 || diffDays > 61)
            {
                // Time expired, must install a new version to keep using it.
                IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
                String message = ResourceManagement.getRes().getString("ExpirationMessage");
                infoAndPrompt.displayError(message);
                // Exits with status 1 right after the error dialog returns, so the rest of startup
                // never runs.
                System.exit(1);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Override the closing window event so that we handle it as an exit event.
     */
    @Override
    protected void processWindowEvent(WindowEvent e)
    {
        // super is not called for closing, so the default close operation never runs. If exitApp
        // returns because the user cancelled, the window stays open.
        if(e.getID() == WindowEvent.WINDOW_CLOSING) { 
            exitApp();
        }
        else { 
            super.processWindowEvent(e);
        }
    }

    /**
     * Set up the Mac help accelerator: the menu shortcut key plus "?".
     * 
     * The displayable accelerator ("?" with the menu shortcut mask) is set on the action, while the
     * physical key from the "key.question_mark" resource is registered in the pane's input map both
     * with and without SHIFT.
     * 
     * @param parentPane  the pane whose input and action maps receive the help action
     * @param helpAction  the help action
     * @return the displayable accelerator key stroke
     */
    public static KeyStroke initMacHelpAccelerator(JComponent parentPane, AbstractAction helpAction)
    {
        final Character displayableMacAccel = new Character('?');
        // The "key.question_mark" resource must be a valid KeyStroke string. Otherwise
        // getKeyStroke returns null and getKeyCode throws.
        final int realMacAccel = KeyStroke.getKeyStroke(ResourceManagement.getRes().getString(
            "key.question_mark")).getKeyCode();
		final int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // A character-based key stroke, used only as the accelerator shown in the menu. The real
        // bindings use the key code below.
        final KeyStroke displayableMacAccelKey =    KeyStroke.getKeyStroke(   displayableMacAccel,                          menuShortcutMask);
        final KeyStroke realMacAccelKey =           KeyStroke.getKeyStroke(   realMacAccel,                                 menuShortcutMask);
        // Bound both with and without SHIFT, so the help action fires whether or not shift is held
        // to type '?'.
        final KeyStroke realMacAccelKeyWShift =     KeyStroke.getKeyStroke(   realMacAccel, (menuShortcutMask | KeyEvent.SHIFT_MASK));
        
        helpAction.putValue(Action.ACCELERATOR_KEY, displayableMacAccelKey);
        // These bindings fire only while focus is inside parentPane.
        final int ksHandler = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT; 
        InputMap  iMap = parentPane.getInputMap(ksHandler); 
        iMap.put(realMacAccelKey, helpAction);
        iMap.put(realMacAccelKeyWShift, helpAction);
        // The action object is its own action-map key, matching the value stored in the input map
        // above.
        parentPane.getActionMap().put(helpAction, helpAction);
        
        return displayableMacAccelKey;
    }    
    
    /**
     * Create the JPanel for the main frame.
     * @return the JPanel for the frame
     */
    private Container createContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(true);
        
        // Specify the main framework.
        mMainTabbedView = new MainTabbedView(this);
        mMainTabbedView.setFont(mMainTabbedView.getFont().deriveFont(Font.BOLD, 14));//initial font for tabs
        mMainTabbedView.setName(mMainTabbedViewName);

        // font for the selected tab
        mMainTabbedView.setSelectedTabFont(mMainTabbedView.getFont().deriveFont(Font.BOLD, 14));
        
        mMainTabbedView.setBoldActiveTab(true);
        // The tab pane takes no focus, so keyboard focus stays on the tab contents.
        mMainTabbedView.setFocusable(false);
        mMainTabbedView.setTabAreaInsets(new Insets(2,10,0,10));
        mMainTabbedView.setHideOneTab(true);
        mMainTabbedView.setTabResizeMode(JideTabbedPane.RESIZE_MODE_FIT);
        
        //  Status bar
        mStatusBar = new ConnectionStatusPane(this);
        
        // tab colors: black for the selected or hovered tab, white otherwise
         mMainTabbedView.setTabColorProvider(new JideTabbedPane.ColorProvider() {
            // The client property holds the hovered tab index as an Integer. When no tab is
            // hovered it is null, equals fails, and the tab is drawn white.
            public Color getForegroudAt(int index) {
                if (mMainTabbedView.getSelectedIndex() == index) {
                    return Color.BLACK;
                }
                else if (new Integer(index).equals(mMainTabbedView.getClientProperty("JideTabbedPane.mouseOverTabIndex"))) {
                    return Color.BLACK;
                }
                else {
                    return Color.WHITE;
                }
            }
            public Color getBackgroundAt(int index) {
                return null;
            }
            public float getGradientRatio(int index) {
                return 0f;
            }
        });
        
        contentPane.add(mMainTabbedView, BorderLayout.CENTER);
        // Add Status Bar south            
        contentPane.add(mStatusBar, BorderLayout.SOUTH);
        
        // Prompt.Title is also the title MyUserInfoAndPrompt uses for prompt dialogs.
        setTitle(ResourceManagement.getRes().getString("Prompt.Title"));
        return (contentPane);
    }

    /**
     * Save user settings such as last tab selected and last window size and position, so that they can be
     * restored at next launch.
     */
    public void persistUserSettings()
    {
        // Save window position and size.
        UserPropertyManagement.setInteger(USER_PROPERTY_WIDTH, getWidth());
        UserPropertyManagement.setInteger(USER_PROPERTY_HEIGHT, getHeight());

        Point location = getLocation();
        UserPropertyManagement.setInteger(USER_PROPERTY_LEFT, location.x);
        UserPropertyManagement.setInteger(USER_PROPERTY_TOP, location.y);
        // The extended state is saved next to the bounds. On restore, a maximized or iconified
        // state ignores the saved bounds.
        UserPropertyManagement.setInteger(USER_PROPERTY_STATE, getExtendedState());
        
        // The tab view saves the selected tab and has each of its tabs save its own settings.
        mMainTabbedView.persistUserSettings();
    }

    /**
     * Restore user settings that were saved at exit. Do range checking to make sure the values are correct
     * and within range of the current settings.
     */
    public void loadUserSettings()
    {
        int extendedState = UserPropertyManagement.getInteger(USER_PROPERTY_STATE, Frame.NORMAL);
        if ((extendedState & (Frame.MAXIMIZED_HORIZ|Frame.MAXIMIZED_VERT)) != 0)
        {
            makeDefaultLocSize();
            // ICONIFIED is masked off, so the app never starts minimized. For example, a saved
            // value of 7 (iconified plus both maximized bits) restores as 6, maximized. The
            // default size set first is what un-maximizing returns to.
            setExtendedState(extendedState & (Frame.MAXIMIZED_HORIZ|Frame.MAXIMIZED_VERT));
        }
        else if ((extendedState & Frame.ICONIFIED) != 0)
        {
            // A state that is only iconified restores as a normal window at the default size and
            // centered.
            makeDefaultLocSize();
        }
        else
        {
            int width = UserPropertyManagement.getInteger(USER_PROPERTY_WIDTH, 800);
            int height = UserPropertyManagement.getInteger(USER_PROPERTY_HEIGHT, 600);
            // MIN_VALUE when never saved: a window flush against the left or top edge has 0 there
            int left = UserPropertyManagement.getInteger(USER_PROPERTY_LEFT, Integer.MIN_VALUE);
            int top = UserPropertyManagement.getInteger(USER_PROPERTY_TOP, Integer.MIN_VALUE);
    
            setSize(width, height);
    
            // The saved position is used only when both coordinates were saved. Otherwise the
            // window is centered.
            if (left != Integer.MIN_VALUE && top != Integer.MIN_VALUE)
            {
                setLocation(left, top);
                guaranteeOnScreen();
            }
            else
                UIUtilities.centerWindow(this);
        }
    }

    /**
     * Exit this app.
     */
    public void exitApp()
    {
        // Settings are saved before the prompt, so they are kept even when the user cancels the
        // exit below.
        persistUserSettings();
        
        // Check to see if the user wants to export the screenshots before exiting.
        ScreenShotWindow singleScreen = mMainTabbedView.getScreenShotWindow();
        if (singleScreen.scrToBeSaved())
        {
            // Let the user save the screenshots.
            IPXConnectApp app = PXConnectApp.getInstance();
            IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
            String message = ResourceManagement.getRes().getString("ScreenCapture.SaveScreenShotsConfirmation");
            int rc = infoAndPrompt.displayYesNoCancelPrompt(message);

            // YES exports first, and a failed export aborts the exit. NO exits without saving.
            // Cancel or any other result aborts the exit.
            if (JOptionPane.YES_OPTION == rc)
            {
                // Let the user save the screen shots, if a failure occurs, cancel out.
                if (false == singleScreen.exportAllScreens(false, true))
                    return;
            }
            else if (JOptionPane.NO_OPTION != rc)
                return;
        }
        
        // Application shutdown runs before the process ends with status 0.
        PXConnectApp.getInstance().shutDown();

        System.exit(0);
    }

    /**
     * Return the reference to the main tabbed view for the application.
     * 
     * @return main tabbed view
     */
    public MainTabbedView getTabbedView()
    {
        return (mMainTabbedView);
    }

    /**
     * Return the reference to the status pane for the application.
     * 
     * @return status pane
     */
    public ConnectionStatusPane getStatusPane()
    {
        return (mStatusBar);
    }

    /**
     * Put the application in a 'busy' state or a 'not busy' state. Making the app busy will
     * change the cursor to an hour glass.
     * 
     * @param makeBusy
     *            true will make it appear busy, false will make it appear not busy
     */
    public static synchronized void busy(boolean makeBusy)
    {
        // No-op before a frame is registered, or when the state does not change. Repeated
        // busy(true) calls do not stack, so one busy(false) clears them.
        if (null != singletonMainFrame && makeBusy != singletonMainFrame.getBusyState())
        {
            if (makeBusy)
            	singletonJFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            else
            	singletonJFrame.setCursor(Cursor.getDefaultCursor());
            
            // Provide a way to query the busy state. This is necessary since the cursor remains busy when a modal dialog is shown.
            singletonMainFrame.setBusyState(makeBusy);
        }
    }

    /**
     * Return the busy state kept by the main frame.
     * 
     * @return true if the application is in a busy state
     */
    public static synchronized boolean isBusy()
    {
    	// Reports false until a frame has been registered.
    	if(null == singletonMainFrame)
    	{
    		return false;
    	}
    	else
    	{
    		return singletonMainFrame.getBusyState();
    	}
    }

    /**
     * Make sure the Frame is within the screen boundaries.
     * 
     */
    private void guaranteeOnScreen()
    {
        Dimension size = getSize();
        Point loc = getLocation();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Any edge outside 0..screen size resets the window. For example, left 900 with width 800
        // on a 1600-pixel-wide screen gives 1700 > 1600, so the defaults are applied.
        if (loc.x + size.width > screenSize.width || loc.y + size.height > screenSize.height || loc.x < 0
            || loc.y < 0)
        {
            makeDefaultLocSize();
        }
    }
    
    /**
     * Make a default size for a location of the main window.
     */
    private void makeDefaultLocSize()
    {
        // The same 800x600 as the fallback size in loadUserSettings.
        setSize(800, 600);
        UIUtilities.centerWindow(this);
    }

    /**
     * Return the main jframe
     * 
     * @return the main jframe
     */
    public static JFrame getJFrame(){
        return singletonJFrame;
    }

    /**
     * Return the main jframe in its interface (IMainFrame)
     * 
     * @return the main jframe
     */
    public static IMainFrame getMainFrameInstance(){
        return singletonMainFrame;
    }

    /**
     * Enable or disable all the update/upgrade menu items.
     * @param enabled   true for enable, false for disable
     */
    public void enableUpgradeMenuItems(boolean enabled)
    {
        mMenuBar.enableUpgradeMenuItems(enabled);
    }
    
    /**
     * Return the check OS update action so that it can be used by others.. 
     * 
     * @return the action
     */
    public CheckOSUpdateAction getCheckOSUpdateAction()
    {
        return(mMenuBar.getCheckOSUpdateAction());
    }

	/**
	 * Read and written by the static busy() and isBusy() through IMainFrame, under the class lock.
	 */
	public boolean getBusyState() {
		return mBusy;
	}
	
	public void setBusyState(boolean busy) {
		this.mBusy = busy;
	}
	
	/**
	 * Special action handlers for hotkeys
	 */
	private void addKeyActions()
	{
        // Meta+M minimizes the window only on Mac, and only when the external API has not been
        // initialized. WHEN_IN_FOCUSED_WINDOW lets it fire from any component in the window.
        if(!PXConnectExternalAPI.getInstance().wasInitialized() && PlatformManagement.isMac()){

            // add iconifyAction
            final String ICONIFIED_KEY = "ICONIFIED_WINDOW";
            final KeyStroke ICONIFIED_TRIGGER = KeyStroke.getKeyStroke("meta M");
            Action iconifyAction = new AbstractAction()
            {
                private static final long serialVersionUID = 1L;
                public void actionPerformed(ActionEvent e)
                {
                    setState(Frame.ICONIFIED);
                }
            };
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ICONIFIED_TRIGGER, ICONIFIED_KEY);
            getRootPane().getActionMap().put(ICONIFIED_KEY, iconifyAction);
        }		
	}	
	
	/**
	 * Return the pxmenu bar.
	 * @return pxmenu bar
	 */
	public ClassMenuBar getPXMenuBar(){
	    return this.mMenuBar;
	}	
}
