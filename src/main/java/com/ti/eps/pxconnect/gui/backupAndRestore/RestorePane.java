package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actions.RestoreAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.actions.FileChooserAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.IconAndTitleBorder;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Panel for choosing a backup file and starting a restore from it.
 */
@SuppressWarnings("serial")
public class RestorePane extends JPanel implements ActionListener {

	/**
	 * User property holding the combo box history as one string, with each path followed by ';'.
	 */
	private final static String USER_PROPERTY_RESTOREPANE_COMBOBOX_HISTORY = "RestorePaneComboBoxHistory";
	private final static Border EMPTY_BORDER = BorderFactory
			.createEmptyBorder(20, 20, 20, 20);

	JLabel textLabel_desc;
	JLabel text_save_as;
	JComboBox fileChooser;
	JButton file_chooser_btn;
	JButton restore_btn;
	String title;
	FileChooserAction fileChooserAction=null;
	RestoreAction restoreAction=null;
	private static String fileChooserName="txtRFileChooser";
	private static String file_chooser_btnName="butnRChooser";
	private static String restore_btnName="butnRRestore";

	
	/**
	 * Constructor
	 * 
	 */
	public RestorePane(){
		setOpaque(true);

		// border magic to create icon+title;
		IconAndTitleBorder titleborder = new IconAndTitleBorder(
				BorderFactory.createLineBorder(Color.black),
				ResourceManagement.getRes().getString("Restore.Group.Title"),
				UIUtilities.createImageIcon("restore24.png"));
		Font font = new Font("System", Font.BOLD, 18);
		titleborder.setTitleFont(font);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createCompoundBorder(EMPTY_BORDER, titleborder), EMPTY_BORDER));


		//Create action for buttons
		fileChooserAction= new FileChooserAction(
				(MainFrame) PXConnectApp.getInstance().getUserInfoAndPrompt()
						.getMainFrame(), this,false);
		restoreAction= new RestoreAction((MainFrame) PXConnectApp
				.getInstance().getUserInfoAndPrompt().getMainFrame());
		// Stays disabled until actionPerformed sees a non-empty selected path.
		restoreAction.setEnabled(false);
		//Description label
		textLabel_desc = new JLabel();
		textLabel_desc.setText(ResourceManagement.getRes().getString("Restore.Group.Label1"));
		textLabel_desc.setAlignmentX(Component.LEFT_ALIGNMENT);

		text_save_as = new JLabel();
		text_save_as.setText(ResourceManagement.getRes().getString("Restore.Group.Label3"));
		text_save_as.setAlignmentX(Component.LEFT_ALIGNMENT);

		//Panel for first 2 rows
		JPanel infoGroup = new JPanel();
		infoGroup.setLayout(new BoxLayout(infoGroup, BoxLayout.PAGE_AXIS));
		infoGroup.setOpaque(true);
		infoGroup
		.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		infoGroup.add(textLabel_desc);
		infoGroup.add(new JLabel(" "));
		infoGroup.add(text_save_as);
		infoGroup.add(new JLabel(" "));

		//File Chooser
		fileChooser = new JComboBox();
		fileChooser.setName(fileChooserName);
		fileChooser.setMaximumSize(new Dimension(1000, 45));
		fileChooser.setMinimumSize(new Dimension(75, 45));
		fileChooser.setMaximumRowCount(10);
		// Not editable, so entries come only from addItemToFileChooserComboBox or from the saved
		// history.
		fileChooser.setEditable(false);
		fileChooser.addActionListener(this); //update the restore action when selected item changes

		// Buttons file_chooser_btn and restore_btn
		file_chooser_btn=new ACButton(fileChooserAction);
		file_chooser_btn.setName(file_chooser_btnName);
		restore_btn=new ACButton(restoreAction);
		restore_btn.setName(restore_btnName);

		//Panel for third row
		JPanel chooserPanel = new JPanel();
		chooserPanel.setLayout(new BoxLayout(chooserPanel, BoxLayout.LINE_AXIS));
		chooserPanel.setOpaque(true);

		chooserPanel.add(fileChooser);
		chooserPanel.add(new JLabel("  "));
		chooserPanel.add(file_chooser_btn);
		chooserPanel.add(new JLabel("  "));
		chooserPanel.add(restore_btn);

		//Put things on panel
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.add(infoGroup);
		this.add(chooserPanel);
		
		infoGroup.setAlignmentY(Component.TOP_ALIGNMENT);
		infoGroup.setAlignmentX(Component.LEFT_ALIGNMENT);
		chooserPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		chooserPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Must run after restoreAction exists and this listener is registered: adding the first
		// item to an empty combo box selects it and fires actionPerformed, which enables the
		// restore when a history exists.
		loadUserSettings();

	}
	
	/**
	 * actionPerformed on changing the selected file
	 * @param e - ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// The selected item is null when the combo box is empty, for example after its last entry
		// was removed.
		String filepath = (String)fileChooser.getSelectedItem();
		int length = filepath == null ? 0 : filepath.length();
		restoreAction.setEnabled(length > 0);
	  
	}

	/**
	 * Returns the combo box holding the chosen backup file locations.
	 * 
	 * @return file
	 */
	public JComboBox getFileChooserComboBox() {
		return fileChooser;
	}

	/**
	 * adjustPanelSize is for re-adjust the backupAndRestorePanel when mainFrame is resizing
	 * 
	 * @param d
	 */
	public void adjustPanelSize(Dimension d){
		this.setPreferredSize(d);
		this.setSize(d);
	}
	
	/**
	 * addItemToFileChooserComboBox - add item to the fileChooser Combo Box if it is not there
	 * @param item - the full path of the file
	 */
	public void addItemToFileChooserComboBox(String item) {
		IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance()
				.getUserInfoAndPrompt();
		// A path without an extension gets the backup extension appended; any other extension is
		// rejected. The comparison is case-insensitive, but the path keeps the case it was given
		// in.
		String filepath=item.trim();
		String ext = SupportedFileTypes.getFileExtension(filepath);
		ext=ext.toLowerCase();
		if(!ext.equals(SupportedFileTypes.backupExt)){
			if(!ext.equals("")){
    			String msg = ResourceManagement.getRes().getString("Error.BackupRestoreFileTypeUnsupported");
    			infoAndPrompt.displayError(msg);
    			return; 
			}	
			filepath=filepath+SupportedFileTypes.backupExt;
		}

		File f= new File(filepath);
		// Checked after the extension is appended, so the file that must exist is the one that
		// will be stored.
		if(!f.exists()){
			Object msgArgs[] = { filepath };
			String msg = ResourceManagement.getFormattedString("Error.FileNotExist", msgArgs);
			infoAndPrompt.displayError(msg);
			
			return;
		}

		boolean found=false;
		// The loop does not stop at a match; if several entries match, the last one stays
		// selected. Selecting an entry fires actionPerformed and updates the restore action.
		for (int i=0;i<fileChooser.getItemCount();i++){
			String temp_str=(String)fileChooser.getItemAt(i);
			//on Mac paths are compared exactly, elsewhere
			//upper and lower cases are considered the same
			if (PlatformManagement.isMac()) {
				if (temp_str.equals(filepath)) {
					fileChooser.setSelectedIndex(i);
					found = true;
				}
			} else {
				temp_str = temp_str.toLowerCase();
				if (temp_str.equals(filepath.toLowerCase())) {
					fileChooser.setSelectedIndex(i);
					found = true;
				}
			}
		}
		// New paths are appended at the end. The list itself has no size limit;
		// setMaximumRowCount(10) only limits the rows shown at once.
		if(!found){
			fileChooser.addItem(filepath);
			fileChooser.setSelectedItem(filepath);
		}
	}

	/**
	 * removeItemFromFileChooserComboBox - remove item from the fileChooser Combo Box
	 * @param item - the item to remove
	 */
	public void removeItemFromFileChooserComboBox(Object item) {
		fileChooser.removeItem(item);
	}

	/**
	 * persistUserSettings - put the data in the file chooser combo box 
	 * into the user properties
	 * 
	 */
	public void persistUserSettings() {
		String combo_box_history="";
		for (int i=0;i<fileChooser.getItemCount();i++){
			// Example: entries "a.x" and "b.x" are stored as "a.x;b.x;". An empty combo box stores
			// "".
			combo_box_history+=(String)fileChooser.getItemAt(i)+";";
		}
		UserPropertyManagement.setUserProperty(
				USER_PROPERTY_RESTOREPANE_COMBOBOX_HISTORY, combo_box_history);

	}

	/**
	 * loadUserSettings - load all saved file chooser data and populate the file chooser combo box
	 * 
	 */
	public void loadUserSettings() {
		String combo_box_history = UserPropertyManagement.getString(
				USER_PROPERTY_RESTOREPANE_COMBOBOX_HISTORY, "");
		// split drops the trailing empty piece after the last ';', and an empty history yields one
		// empty string, which the check below skips. Loaded paths are not checked again for
		// existence or extension.
		String[] entries=combo_box_history.split(";");
		String empty_string="";
		//populate the fileChooser Combo Box with the drop down history
		for (int i=0;i<entries.length;i++){
			if (!entries[i].equals(empty_string)){
				fileChooser.addItem(entries[i]);
			}
		}
	}

}
