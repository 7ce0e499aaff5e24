package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.awt.Component;

import javax.swing.JOptionPane;

/** The warning shown when the handheld chosen in the save-to-handheld dialog is unplugged. */
public class WarningOptionPane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	public WarningOptionPane(Object message, int optionType, int messageType) {
		super(message, messageType, optionType);
	}

	/** @param electronicID the unplugged handheld */
	public WarningDialogWrapper createDialog(Component parent, String title, String electronicID) {
		return new WarningDialogWrapper(createDialog(parent, title));
	}
}
