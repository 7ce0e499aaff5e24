package com.ti.eps.pxconnect.gui.deviceExplorer;

import javax.swing.JDialog;

/** Holds the dialog of a WarningOptionPane. */
public class WarningDialogWrapper {
	private final JDialog mDialog;

	public WarningDialogWrapper(JDialog dialog) {
		mDialog = dialog;
	}

	public JDialog getWarningDialog() {
		return mDialog;
	}
}
