/*
 * Holds one combo box item's display text, plus whether it is the fixed all-handhelds item and a
 * host-panel flag, where 0 means handheld and 1 means host. On handheld panels the documents
 * folder name is replaced at construction by the connected device's nickname. If the nickname is
 * blank, type plus the last four characters of the ID is used instead.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;

class StringHolder {
	private String string = null;
	private boolean isFixedString = false;
	int isHostPanelFlag = 0; // 0 -> false, 1 -> true

	public StringHolder(String string, int isHostPanelFlag,
			boolean isFixedString) {
		this.string = string;
		this.isFixedString = isFixedString;
		// A flag of -1 leaves the default of 0.
		if (isHostPanelFlag != -1) {
			this.isHostPanelFlag = isHostPanelFlag;
		}
		
		// The test uses the parameter, so both -1 and 0 count as handheld here.
		if ( isHostPanelFlag < 1 && this.string.equalsIgnoreCase( ResourceManagement.getRes().getString("NameOfDocumentsFolder")))
		{
			// The status is refreshed before the connected device is read.
			PXConnectApp.getInstance().updateStatus();
			PXDevice dev = PXConnectApp.getInstance().connectedDevice();
			
			// Connected handheld: show its nickname, or its type and short ID
			if  ( !dev.equals (PXDevice.getDummyNonResponsiveDevice()) )
			{
				String nickname = dev.getDeviceNickname().trim();
				String electronicID = dev.getElectronicID();
				// A blank nickname with an ID ending "ABCD" gives the handheld type, a space, and
				// "ABCD".
				if ( nickname != null && electronicID != null && nickname.equalsIgnoreCase("")){
					String shortDeviceID = electronicID.substring(electronicID.length() - 4, electronicID.length());							
					this.string = dev.getHandheldType() + " " + shortDeviceID;
				}else{
					this.string = nickname;
				}
			}
		}
	}

	/**
	 * Passes -1, so the host-panel flag stays 0.
	 */
	public StringHolder(String allConnectedHnhdString, boolean isFixedString) {
		this(allConnectedHnhdString, -1, isFixedString);
		this.isFixedString = isFixedString;
	}

	public StringHolder(String string, int isHostPanelFlag) {
		this(string, isHostPanelFlag, false);
		this.isHostPanelFlag = isHostPanelFlag;
	}

	public boolean isFixedString() {
		return isFixedString;
	}

	public String toString() 
	{
		return string;
	}

	/**
	 * Equality is identity, so a new holder with the same text never matches an item already in
	 * the box.
	 */
	public boolean equals(Object other) 
	{
		return this == other;
	}
}
