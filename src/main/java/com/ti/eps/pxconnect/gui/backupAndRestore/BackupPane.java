/*
 * Builds a Swing panel for starting a backup. It has a padded title border, two instruction
 * labels, and one row holding a path text field, a file-chooser button and a backup button. Each
 * button is driven by an action created from the main frame, and the chooser action is also given
 * this panel. A document listener on the field keeps the backup action enabled only while the
 * field holds text. The field is exposed through a getter, and the size can be set from outside
 * through adjustPanelSize.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actions.BackupAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.actions.FileChooserAction;
import com.ti.eps.pxconnect.gui.util.IconAndTitleBorder;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for choosing a backup file location and starting a backup.
 */
@SuppressWarnings("serial")
public class BackupPane extends JPanel implements ActionListener {

	/**
	 * Used on both sides of the title border, so there are 20 pixels of space outside the line and
	 * 20 more between the line and the content.
	 */
	private final static Border EMPTY_BORDER = BorderFactory
			.createEmptyBorder(20, 20, 20, 20);


	JLabel textLabel_desc;
	JLabel text_save_as;
	JTextField fileChooser;
	JButton file_chooser_btn;
	JButton backup_btn;
	String title;
	FileChooserAction fileChooserAction=null;
	BackupAction backupAction=null;
	/**
	 * These names are set on the field and the buttons in the constructor, so each component
	 * carries a fixed identifier.
	 */
	private static String file_chooser_btnName="butnBUChooser";
	private static String backup_btnName="butnBUBackup";
	private static String fileChooserName="txtBUFileChooser";

	/**
	 * Constructor
	 * 
	 */
	public BackupPane(){
	
		setOpaque(true);	

		// border magic to create icon+title;
		IconAndTitleBorder titleborder = new IconAndTitleBorder(
				BorderFactory.createLineBorder(Color.black),
				ResourceManagement.getRes().getString("Backup.Group.Title"),
				UIUtilities.createImageIcon("backup24.png"));
		Font font = new Font("System", Font.BOLD, 18);
		titleborder.setTitleFont(font);
		// The nesting order is outer empty border, then the icon and title line border, then the
		// inner empty border.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createCompoundBorder(EMPTY_BORDER, titleborder), EMPTY_BORDER));


		//Create action for buttons
		fileChooserAction= new FileChooserAction((MainFrame) PXConnectApp
				.getInstance().getUserInfoAndPrompt().getMainFrame(), this,true);
		backupAction= new BackupAction((MainFrame) PXConnectApp
				.getInstance().getUserInfoAndPrompt().getMainFrame());

		//Description label
		textLabel_desc = new JLabel();
		textLabel_desc.setText(ResourceManagement.getRes().getString("Backup.Group.Label1"));
		textLabel_desc.setAlignmentX(Component.LEFT_ALIGNMENT);

		text_save_as = new JLabel();
		text_save_as.setText(ResourceManagement.getRes().getString("Backup.Group.Label3"));
		text_save_as.setAlignmentX(Component.LEFT_ALIGNMENT);

		//Panel for first 2 rows
		JPanel infoGroup = new JPanel();
		infoGroup.setLayout(new BoxLayout(infoGroup, BoxLayout.PAGE_AXIS));
		infoGroup.setOpaque(true);
		infoGroup
		.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		infoGroup.add(textLabel_desc);
		// Blank labels act as one-line vertical spacers between the text rows.
		infoGroup.add(new JLabel(" "));
		infoGroup.add(text_save_as);
		infoGroup.add(new JLabel(" "));

		//File Chooser
		fileChooser = new JTextField(75);
		fileChooser.setName(fileChooserName);
		// The maximum width of 1000 limits how far the row layout stretches the field, while the
		// height stays at 45.
		fileChooser.setMaximumSize(new Dimension(1000, 45));
		fileChooser.setMinimumSize(new Dimension(75, 45));
		// actionPerformed is empty, so pressing Enter in the field triggers nothing here.
		fileChooser.addActionListener(this);
		// enable the backup action only while a file location is entered
		fileChooser.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateState(e);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateState(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateState(e);
			}

			// Every kind of edit checks the length again. Typing "a" gives a length of 1 and
			// enables the action, and deleting it gives 0 and disables it. Text made only of
			// spaces still counts as present.
			private void updateState(DocumentEvent e) {
				int length = e.getDocument().getLength();
				backupAction.setEnabled(length > 0);
			}
		});
		
		// This is needed because the field starts empty and the listener only reacts to later
		// changes.
		backupAction.setEnabled(false);
		
		// Buttons file_chooser_btn and backup_btn
		file_chooser_btn=new ACButton(fileChooserAction);
		file_chooser_btn.setName(file_chooser_btnName);
		backup_btn=new ACButton(backupAction);
		backup_btn.setName(backup_btnName);
		

		//Panel for third row
		JPanel chooserPanel = new JPanel();
		chooserPanel.setLayout(new BoxLayout(chooserPanel, BoxLayout.LINE_AXIS));
		chooserPanel.setOpaque(true);

		chooserPanel.add(fileChooser);
		// Fixed 5-pixel gaps between the field and the two buttons.
		chooserPanel.add(Box.createRigidArea(new Dimension(5,5)));
		chooserPanel.add(file_chooser_btn);
		chooserPanel.add(Box.createRigidArea(new Dimension(5,5)));
		chooserPanel.add(backup_btn);
		

		//Put things on panel
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.add(infoGroup);
		this.add(chooserPanel);

		// Both children share the same X alignment; mixed alignments in a BoxLayout would offset
		// them from each other.
		infoGroup.setAlignmentY(Component.TOP_ALIGNMENT);
		infoGroup.setAlignmentX(Component.LEFT_ALIGNMENT);
		chooserPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		chooserPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

	}

	/**
	 * actionPerformed
	 * @param e - ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Returns the text field holding the chosen backup file location.
	 * 
	 * @return file
	 */
	public JTextField getFileChooserTextField() {
		return fileChooser;
	}

	/**
	 * adjustPanelSize is for re-adjust the backupAndRestorePanel when mainFrame is resizing
	 * 
	 * @param d
	 */
	public void adjustPanelSize(Dimension d){
		// Setting both the preferred and the current size keeps later layout passes and the
		// immediate display at d.
		this.setPreferredSize(d);
		this.setSize(d);
	}
}
