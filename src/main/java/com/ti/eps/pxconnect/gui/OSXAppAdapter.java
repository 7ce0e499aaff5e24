package com.ti.eps.pxconnect.gui;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Routes the Mac application menu's About and Quit to the main frame. It has no effect until
 * registerMacOSXApplication is called.
 */
public class OSXAppAdapter extends ApplicationAdapter {
	
	private Application macApp;
	private MainFrame mainframe; //reference to main frame
	
	public OSXAppAdapter(MainFrame mf) {
		mainframe = mf;
		macApp = new Application();
	}

	// Defines the about menu item for the OSX application menu.
    
	public void handleAbout(ApplicationEvent ae) {
		// Marked handled so the system's own About box is not shown as well.
		ae.setHandled(true);
		mainframe.getPXMenuBar().doAboutDialog();
	}
	
	// Marks the preferences request from the OSX application menu as handled.
	
	public void handlePreferences(ApplicationEvent ae) {
		ae.setHandled(true);
	}
	
	// Marks an open-file request from OSX as handled.
	public void handleOpenFile(ApplicationEvent ae) {
		ae.setHandled(true);
	}
	
	// Defines the quit menu item for the OSX application menu.
	
	public void handleQuit(ApplicationEvent ae) {
		// Not marked handled. exitApp either ends the process itself or returns when the user
		// cancels.
		mainframe.exitApp();
	}
	
	public void registerMacOSXApplication() {
		macApp.addApplicationListener(this);
	}
	
	public void enablePrefs(boolean enabled) {
		macApp.setEnabledPreferencesMenu(enabled);
	}
}
