/*
 * Starts a standalone Swing window that exercises PXConnectExternalAPI. It sets up logging,
 * installs the system look and feel, then changes the UIManager fonts, string resources and tab
 * insets. On the event thread it builds a TestMainFrame, initializes the API with it, and fills
 * the frame with the API's browsers, panels, actions and device label. Closing the window shuts
 * the API down before the application exits.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.util.LoggerUtil;

import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class ExternalAPITestApp {
	private static final Logger LOG = Logger.getLogger(ExternalAPITestApp.class.getName());
	
    private static final String Arial = "Arial";

	/**
	 * Changes the family of eight component font defaults to Arial, keeping each one's style and
	 * size.
	 */
	private static void initPLAFFonts() {
        changeFontFamilyForUIProperty("TextField"   , Arial);
        changeFontFamilyForUIProperty("Label"       , Arial);
        changeFontFamilyForUIProperty("List"        , Arial);
        changeFontFamilyForUIProperty("TabbedPane"  , Arial);
        changeFontFamilyForUIProperty("TextPane"    , Arial);
        changeFontFamilyForUIProperty("Tree"        , Arial);
        changeFontFamilyForUIProperty("Menu"        , Arial);
        changeFontFamilyForUIProperty("Table"       , Arial);
    }

    private static void initLAFTweaks() {
    	UIManager.put("TabbedPane.tabInsets", new Insets(2, 5, 2, 5));
    }

    private static void changeFontFamilyForUIProperty ( String UIPropertyName, String familyName ) {
        changeFontFamilyForUIProperty ( UIPropertyName, familyName, false );
    }

    /**
     * Reads the default stored under name + ".font", for example "Label.font", and replaces it
     * with the new family and the same style. The size grows by one only when increaseFontSize is
     * true, so a 12-point label stays at 12 here. The key must already hold a FontUIResource,
     * because the cast and getSize rely on it.
     */
    private static void changeFontFamilyForUIProperty ( String UIPropertyName, String familyName, boolean increaseFontSize ) {
        String fontPropertyName = UIPropertyName + ".font";
        FontUIResource origFont = (FontUIResource) UIManager.get( fontPropertyName );

        UIManager.put( fontPropertyName, new FontUIResource( familyName, origFont.getStyle(), origFont.getSize() + (increaseFontSize?1:0)));
    }

    private static void initCommonDialogStrings() {
        UIManager.getDefaults().addResourceBundle( "resources/SwingResources" );
    }
	
	public static void main(String[] args) {
        try {	// Set up logging
        	// The %g and %u tokens follow the FileHandler pattern style. If logging setup fails,
        	// the error is logged and startup continues.
        	LoggerUtil.setupLogging(PlatformManagement.getApplicationLogsFolder()+"%gTi-CLinkAPITestApp%u.log");
		} catch (IOException e1) {
			LOG.log(Level.SEVERE, e1.getMessage(), e1);
		}    
        try {
            // If the system look and feel cannot be set, the exception is ignored and the default
            // stays in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }
        
        // These calls must come after setLookAndFeel, because installing a look and feel replaces
        // the UIManager defaults they change.
        initPLAFFonts();
        initCommonDialogStrings();
        initLAFTweaks();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
                try {
                    TestMainFrame mainFrame = new TestMainFrame();
                    SaveableFactory saveableFactory = new TestSaveableFactory();
                    
                    // init must run before any other getter below. It gets no user data folder and
                    // no demos folder, and true lets the device be managed while documents are
                    // open.
                    PXConnectExternalAPI.getInstance().init(mainFrame, "Test App Title", PlatformManagement.getTempFolder(), null, saveableFactory, null, true);
                    // CheckDeviceThread holds new device checks while the API is initialized but
                    // upgrade checks are not allowed, so this call lets those checks proceed.
                    PXConnectExternalAPI.getInstance().allowDeviceUpgradeChecks();
                    
                    mainFrame.addBrowserPanels(PXConnectExternalAPI.getInstance().getComputerFileBrowser(), PXConnectExternalAPI.getInstance().getHandheldFileBrowser());
                    if (PXConnectExternalAPI.getInstance().getActiveHandheld().isNonResponsive())
                    	mainFrame.setDefaultValues();
                    mainFrame.addOpenFilesPanel();
                    mainFrame.addUpdateButton(null);
                    PXConnectExternalAPI.getInstance().getSaveAsToHandheldAction().setEnabled(true); // the test document is always open
                    mainFrame.addActions(new Action[] {PXConnectExternalAPI.getInstance().getCheckOSUpdateAction(), PXConnectExternalAPI.getInstance().getSaveAsToHandheldAction(), PXConnectExternalAPI.getInstance().getSelectHandheldAction()});
                    mainFrame.addDeviceLabel(PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHandheldStatusLabel());
                    
                    //
                    // add callback for when the window is closed
                    //
                    mainFrame.addWindowListener(new WindowAdapter() {
                        // JFrame passes windowClosing to its listeners before applying
                        // EXIT_ON_CLOSE, so shutdown runs before the process exits.
                        public void windowClosing(WindowEvent e) {
                            PXConnectExternalAPI.getInstance().shutdown();
                        }
                      });
                    mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                    mainFrame.setVisible(true);
                } catch (Exception e) {
        			LOG.log(Level.SEVERE, "Exception caught in main: " + e,e);
                }
			}
		});
	}
	
}
