package com.ti.eps.pxconnect.util.webUpdate;

import java.util.Properties;
import java.util.logging.Level;

public class UpgradeProxy extends SwUpgradeHandler {
	
	
	/**
	 * Reads the upgrade.proxy system property in the form host:port. When it parses, the method
	 * sets the JVM-wide proxySet, http.proxyHost and http.proxyPort properties so later HTTP
	 * connections use that proxy. Any other format, or a non-numeric port, is logged and leaves
	 * the system properties unchanged.
	 */
	public static void UpgradeProxy() {
		
		
		Properties systemSettings;  
		
//		Defaults...
		String proxy = "";
		Integer port = null;
		String proxySet = System.getProperty( "upgrade.proxy" );
		if( null != proxySet ) {
			LOG.log( Level.INFO, "upgrade.proxy is set to [" + proxySet + "]" );
//			Check if the format matches what we expect ( "server:portNumber" )...
			String[] values = proxySet.split( ":" );
			// Exactly one colon is required: "host:8080" yields a host and a port, while "host" or
			// "a:b:c" is rejected.
			if( values.length != 2 ) {
				LOG.log( Level.INFO, "Invalid proxy var format..., expecting proxyServer:portNumber" );
			}
			else {
				try {
					proxy = values[0];
					// A non-numeric port throws NumberFormatException, which the catch below logs
					// before any property is set.
					port = new Integer( values[1] );
					if( proxy != null && port != null ) {  
					
						systemSettings = System.getProperties();
					  
						systemSettings.put( "proxySet", "true" );
						systemSettings.put( "http.proxyHost", proxy );
						systemSettings.put( "http.proxyPort", port.toString() );
					}
				}
				catch( Exception ex ) {
					LOG.log( Level.SEVERE, "Proxy setting found, but an exception was caught while parsing it: " + ex.getMessage() );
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
