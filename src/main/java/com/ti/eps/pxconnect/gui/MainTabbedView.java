package com.ti.eps.pxconnect.gui;

import com.jidesoft.swing.JideTabbedPane;
import com.ti.eps.pxconnect.app.DeviceNonResponsiveListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.CheckDeviceThread;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelector;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab pane holding Device Explorer at index 0 and Screen Capture at index 1. It reopens the device
 * chooser when the connected device stops responding.
 */
public class MainTabbedView extends JideTabbedPane implements DeviceNonResponsiveListener
{
    private static final long serialVersionUID = 1L;

    private static final String USER_PROPERTY_CURRENT_TAB = "currentTab";

    protected DeviceExplorer mDeviceExplorer;
    protected ScreenShotWindow mScreenShotWindow;

    protected DeviceSelector mDeviceSelector;

    protected MainFrame mMainFrame = null;
    protected Component mCurrentTabComponent = null;

    public MainTabbedView(MainFrame mainframe)
    {
        super();
        mMainFrame = mainframe;
        
        //Initialize and set startup Dummy Non-Responsive Device with Device Explorer
        mDeviceSelector = new DeviceSelector(mainframe);
        PXDevice dummyDevice = PXDevice.getDummyNonResponsiveDevice();
        // A dummy non-responsive device is connected before the explorer and screen capture tabs
        // are created, so a connected device exists when they are built.
        PXConnectApp.getInstance().connect(dummyDevice);
        
        // Create the object for the device explorer tab.
        mDeviceExplorer = new DeviceExplorer(mainframe);

        // Create the object for the screen shot tab.
        mScreenShotWindow = new ScreenShotWindow(mainframe);

        // Add the tabs.
        PlatformManagement.isMac();
        
        addTab(ResourceManagement.getRes().getString("Action.DeviceExplorer.Name"), UIUtilities
            .createImageIcon("phxDevice24.png"), mDeviceExplorer);
        setToolTipTextAt(0, ResourceManagement.getRes().getString("Action.DeviceExplorer.ShortDescription"));
        addTab(ResourceManagement.getRes().getString("Action.ScreenCapture.Name"), UIUtilities.createImageIcon("screenCapture.png"),
            mScreenShotWindow);
        // The tooltip indices 0 and 1, and the listener below, depend on this addTab order.
        // Inserting a tab shifts them.
        setToolTipTextAt(1, ResourceManagement.getRes().getString("Action.ScreenCapture.ShortDescription"));

        addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {//Removes the menubar item of old (previous tab) selected tab
            	// Each switch removes the other tab's menu items and then adds the selected tab's.
            	// Every tab must implement IMenuItemProvider, or the casts throw
            	// ClassCastException.
            	mCurrentTabComponent = getSelectedComponent();
            	
            	//sets the IconBarSelection as per tab selected
            	if(mCurrentTabComponent instanceof DeviceExplorer){
            		mDeviceExplorer.getDeviceFileBrowser().refresh();
            		mMainFrame.setDevExpIconSelected(true);
	            	if(getComponentAt(1)!=null){
	            		((IMenuItemProvider)getComponentAt(1)).removeMenuItems(mMainFrame.getJMenuBar());	
	            	}
                }else if(mCurrentTabComponent instanceof ScreenShotWindow){
                	mMainFrame.setScrCapIconSelected(true);
                	if(getComponentAt(0)!=null){
	            		((IMenuItemProvider)getComponentAt(0)).removeMenuItems(mMainFrame.getJMenuBar());	
	            	}
                }
                IMenuItemProvider m = ((IMenuItemProvider) mCurrentTabComponent);
                //Adds the menu bar items of selected tab to the app
                m.addMenuItems(mMainFrame.getJMenuBar());
                mMainFrame.getPXMenuBar().guaranteeMenuItemLocations(); // Ensure the current Menu Locations are consistent across OS's
            }
        });

        // Add the checking for disconnection
        PXConnectApp.getInstance().addDeviceNonResponsiveListener(this);
        
        // Load user settings that were saved at exit.
        loadUserSettings();
        
        // Queued on the event thread instead of being called inside the constructor, so the
        // chooser does not open while the main frame is still being built.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                launchDeviceChooser();
            }
        });
        
    }

    /**
     * Save user settings such as last tab selected and last window size and position, so that they can be
     * restored at next launch.
     */
    public void persistUserSettings()
    {
        UserPropertyManagement.setInteger(USER_PROPERTY_CURRENT_TAB, getSelectedIndex());
        
        // All the other tabs are owned by this tabbed pane. Inform them to save their settings.
        mDeviceExplorer.persistUserSettings();
        mScreenShotWindow.persistUserSettings();
    }

    /**
     * Restore user settings that were saved at exit. Do range checking to make sure the values are correct
     * and within range of the current settings.
     */
    public void loadUserSettings()
    {

        int tabIndex = UserPropertyManagement.getInteger(USER_PROPERTY_CURRENT_TAB, 0);
        // An out-of-range saved index, such as 5 with two tabs or a negative value, falls back to
        // tab 0.
        if (tabIndex < 0 || tabIndex >= getTabCount())
        {
            tabIndex = 0;
        }

        setSelectedIndex(tabIndex);
        mCurrentTabComponent = getSelectedComponent();
        
        // Add the menu items from the active tab first.
        if (mCurrentTabComponent instanceof IMenuItemProvider)
        {
            IMenuItemProvider m = (IMenuItemProvider) mCurrentTabComponent;
            m.addMenuItems(mMainFrame.getJMenuBar());
        }
        
    }

    // ******** DeviceNonResponsiveListener implementation.
    public void deviceNonResponsive()
    {
        // Calls from other threads refresh the file browser and then open the chooser on the event
        // thread. Calls already on the event thread only open the chooser.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    mDeviceExplorer.getDeviceFileBrowser().refresh();
                    
                    launchDeviceChooser();
                }
            });
        }
        else
            launchDeviceChooser();
    }

    public void launchDeviceChooser()
    {
        // Choose a different device.
        PXDevice newDevice = mDeviceSelector.chooseADevice();
        // Null means the chooser was dismissed. No new connection is made, and the menu items are
        // set from the device already connected.
        if (newDevice == null)
        {
            // No device was chosen.
            mMainFrame.getCheckOSUpdateAction().setEnabled(false);
            
            if(null == PXConnectApp.getInstance().connectedDevice().getDeviceInfo()){//No device information available
                mMainFrame.getPXMenuBar().enableToolsMenuItems(false);
                mMainFrame.getPXMenuBar().enableInstallDictionary(PXConnectApp.getInstance().isCXCDeviceConnected()); //change based on CXC model 
            }else if(PXConnectApp.getInstance().connectedDevice().getINodeID() != null){//Device has an INode ID, so Check OS Update is possible
                mMainFrame.getCheckOSUpdateAction().setEnabled(true);
            }
            return;
        }

        PXConnectApp.getInstance().connect(newDevice);
        
        // Check the newly connected device.
        CheckDeviceThread.checkDevice(newDevice);
        
        // Show the busy cursor while the device is checked and the views are refreshed.
        MainFrame.busy(true);
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        // Paints synchronously so the busy cursor and current view show before the blocking check
        // and refresh that follow.
        this.paintImmediately(0, 0, getWidth(), getHeight());
        mDeviceExplorer.refresh();
        PXConnectApp.getInstance().updateStatus();
        MainFrame.busy(false);
        
        //Enabling the tools menu items [ dictionaryload ]
        mMainFrame.getPXMenuBar().enableToolsMenuItems(true);
        mMainFrame.getPXMenuBar().enableInstallDictionary(PXConnectApp.getInstance().isCXCDeviceConnected()); //change based on CXC model 
    }

    public ScreenShotWindow getScreenShotWindow()
    {
        return (mScreenShotWindow);
    }

    public DeviceExplorer getDeviceExplorer()
    {
        return (mDeviceExplorer);
    }
    
    /**
     * Returns the live selection, not the mCurrentTabComponent field that the listener keeps.
     */
    public Component getCurrentTabComponent(){
        return getSelectedComponent();
    }
}
