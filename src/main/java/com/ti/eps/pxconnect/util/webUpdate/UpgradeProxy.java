package com.ti.eps.pxconnect.util.webUpdate;

import java.util.Properties;
import java.util.logging.Level;

public class UpgradeProxy extends SwUpgradeHandler {
	
	
	public static void UpgradeProxy() {
		
		
		Properties systemSettings;  
		
//		Defaults...
		String proxy = "";
		Integer port = null;
		String proxySet = "gateway.corp.example:80";
		if( null != proxySet ) {
			LOG.log( Level.INFO, "Found proxy env var set to [" + proxySet + "]" );
//			Check if the format matches what we expect ( "server:portNumber" )...
			String[] values = proxySet.split( ":" );
			if( values.length != 2 ) {
				LOG.log( Level.INFO, "Invalid proxy var format..., expecting proxyServer:portNumber" );
			}
			else {
				try {
					proxy = values[0];
					port = new Integer( values[1] );
					if( proxy != null && port != null ) {  
					
						systemSettings = System.getProperties();
					  
						systemSettings.put( "proxySet", "true" );
						systemSettings.put( "http.proxyHost", proxy );
						systemSettings.put( "http.proxyPort", port );
					}
				}
				catch( Exception ex ) {
					LOG.log( Level.SEVERE, "Proxy env var found, but an exception was caught while parsing it: " + ex.getMessage() );
					proxy = null;
					port = null;
				}
				
			}
		}
		else {
			LOG.log( Level.INFO, "No proxy info set..." );
		}
	    
	}
	
    
}
