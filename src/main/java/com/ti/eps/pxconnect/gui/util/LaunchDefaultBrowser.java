package com.ti.eps.pxconnect.gui.util;

import com.apple.eio.FileManager;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LaunchDefaultBrowser {
	private static final Logger LOG = Logger.getLogger(LaunchDefaultBrowser.class.getName());
	
	/**
	 * Opens default web browser to given URL
	 * 
	 * @param url - URL to go to
	 */
	public static void launchDefaultBrowser(String url){
		// A null URL does nothing.
		if(url == null){
			return;
		}
		// Mac goes through FileManager.openURL, and every other platform hands the URL to
		// explorer.exe. Failures are logged, never thrown.
		if(PlatformManagement.isMac()){
			try {
				FileManager.openURL(url);
			} catch (IOException e) {
            	LOG.log(Level.SEVERE, "Could not launch web browser", e);
			}
		}else{
			// This presumes explorer.exe can be found on the system path.
			final String[] cmdArray1 = {"explorer.exe", url};
			
			try {
				Runtime.getRuntime().exec(cmdArray1);
			} catch (Exception ex) {
            	LOG.log(Level.SEVERE, "Could not launch web browser", ex);
			}
		}
	}
}
