/*
 * A JFileChooser set up as a save dialog for mode 1 and as an open dialog for any other mode, with
 * helpers that add filters and reach inner components of its Swing UI. getFileNameField searches
 * the component tree depth first and returns the first JTextField found, so its result depends on
 * the look and feel's layout and may be null.
 */
package com.ti.eps.pxconnect.util;

import com.ti.eps.pxconnect.gui.screenCapture.ImageFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The program's file chooser: an open (mode 0) or save (mode 1) dialog with extension filters. */
public class TIFileChooser extends JFileChooser {

	public TIFileChooser(String currentDirectory, int mode, boolean isMac) {
		super(currentDirectory);
		setDialogType((1 == mode) ? SAVE_DIALOG : OPEN_DIALOG);
	}

	public JFileChooser getJFileChooser() {
		return this;
	}

	public int showDialog(Component parent) {
		// A null approve text keeps the text that suits the dialog type.
		return showDialog(parent, null);
	}

	public void setApproveButtonToolTip(String toolTip) {
		setApproveButtonToolTipText(toolTip);
	}

	/** Adds a filter for one extension, given with or without its dot. */
	public void addFilter(String description, String extension) {
		// Example: ".png" and "png" both give a filter for the extension png; only one leading dot
		// is removed.
		addChoosableFileFilter(new FileNameExtensionFilter(description, extension.replaceFirst("^\\.", "")));
	}

	public void addImageFileFilter(String extension) {
		addChoosableFileFilter(new ImageFilter(extension));
	}

	public String getFileDescription() {
		return getFileFilter().getDescription();
	}

	public JTextField getFileNameField() {
		return find(this, JTextField.class);
	}

	public void setFileNameField(String text) {
		getFileNameField().setText(text);
	}

	/** Makes every combo box inside the container report its actions and focus to the listeners. */
	public void recursiveAddComboBoxActionListener(ActionListener actionListener, FocusListener focusListener, Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JComboBox) {
				((JComboBox<?>) c).addActionListener(actionListener);
				c.addFocusListener(focusListener);
			} else if (c instanceof Container) {
				recursiveAddComboBoxActionListener(actionListener, focusListener, (Container) c);
			}
		}
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			// Each child is tested before its own children are searched, so a match earlier in the
			// component order wins over a deeper one later.
			T found = type.isInstance(c) ? type.cast(c) : (c instanceof Container) ? find((Container) c, type) : null;
			if (null != found) {
				return found;
			}
		}
		return null;
	}
}
