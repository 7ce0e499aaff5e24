/*
 * Shows the folder viewed in a FileTable as a drop-down path, with the deepest folder at index 0
 * and each parent below it, and the fixed "all connected handhelds" item last on handheld panels.
 * The folder-change listener rebuilds the items through setStrings whenever the table's viewed
 * folder changes. The action listener turns the chosen item back into a slash path, opens that
 * folder in the table, then rebuilds the items and picks the table view. Removing and adding items
 * fires selection and action events, so the inSelectionChanged and inActionPerformed flags keep
 * the two listeners from reacting to each other's rebuilds.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.SelectHandheldController;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileNode;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SelectionChangedListener;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.tree.TreeNode;

public class LookInComboBox extends JComboBox implements
		ConnectedDevicesChangedListener {
	public static final Logger LOG = Logger.getLogger(LookInComboBox.class
			.getName());

	private static final long serialVersionUID = 1L;
	FileTable fileTable = null;
	private static final String ALL_HANDHELDS_TEXT = ResourceManagement.getString("All.connected.handhelds.text");
	boolean inSelectionChanged = false;
    boolean inActionPerformed  = false;
    boolean isSaveToHandheldDialog = false;
	SelectHandheldController handheldController=null;

	public LookInComboBox(FileTable fileTable) {
		init(fileTable);
	}

	/**
	 * The flag is set before init because init reads isSaveToHandheld() to choose which
	 * all-handhelds mode to enter.
	 */
	public LookInComboBox(FileTable fileTable, boolean isSaveToHandheldDialog) {
		this.isSaveToHandheldDialog = isSaveToHandheldDialog;
		init(fileTable);
	}

	public void init(FileTable fileTable) {
		PXConnectApp.getInstance()
				.addConnectedDevicesChangedListener(this);
		handheldController=PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController();
		this.fileTable = fileTable;
		
		FileNode fileNode = null;
		
		// Host panels start from the table's current folder; a handheld panel with no devices
		// shows only a disabled message item.
		if (isHostPanel()) 
		{
			fileNode = this.fileTable.getFolderNode();
			setStrings(fileNode);
		} 
		else if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) 
		{
			addItem(ResourceManagement.getString("Filebrowser.device.nonactive.message"));
			setEnabled(false);
		}
		else
		{
			if ( isSaveToHandheld() )
			{
				setAllConnectedHandheldsMode(true);
			} else {
				setAllConnectedHandheldsMode();		
			}
		}
		
		fileTable.addViewedFolderChangedListener(new SelectionChangedListener() {

			public void selectionChanged(TreeNode selectedNode) {
				// NOTE: setStrings() might make setSelectedItem() be fired,
				// causing re-entrancy in this method. Whenever that isn't
				// desirable, as in this method. We use the inSelectionChanged
				// flag accordingly.
				 if ( inSelectionChanged ||	inActionPerformed ) return;
				 // On a handheld panel, the items stay as they are while the application forbids
				 // changing the view on connect.
				 if ( !isHostPanel() && !PXConnectApp.getInstance().canChangeViewOnConnect() ) return;
				 
					inSelectionChanged = true;
					FileNode newSelectedFolderNode = (FileNode) selectedNode;
					// A non-responsive device gets the all-handhelds item, or the nonactive
					// message and a disabled box when nothing is connected.
					if ( newSelectedFolderNode.getFile().getDevice().isNonResponsive() )
					{
						setStrings(null);
						if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) 
						{
							addItem(ResourceManagement.getString("Filebrowser.device.nonactive.message"));
							setEnabled(false);							
						} 
					} else {
						setStrings(newSelectedFolderNode);
						setEnabled(true);
					}	
					inSelectionChanged=false;
			}
		});

		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Events fired while either listener is rebuilding the items, or while nothing is
				// selected, are ignored.
				if ( inSelectionChanged || inActionPerformed || getSelectedItem() == null ) return;

				// On a handheld panel with no usable device, or when the user picks the fixed
				// all-handhelds item, the dummy device is connected and the box returns to
				// all-handhelds mode. A background connection then starts, but only if the
				// save-to-handheld dialog is closed.
				if ( getSelectedItem() != null &&  
					 !isHostPanel() &&				
					 ( ( PXConnectApp.getInstance().connectedDevice() == null ) ||
					   ( PXConnectApp.getInstance()
							 .connectedDevice().isNonResponsive() ) ||
					   ( getSelectedItem().toString().equalsIgnoreCase(ALL_HANDHELDS_TEXT) && ((StringHolder) getSelectedItem()).isFixedString() ) )	
				   ) {	
					// invalid device
						handheldController.connectADevice(PXDevice.getDummyNonResponsiveDevice());
						setAllConnectedHandheldsMode();
						// If SaveToHandheld browser is open don't connect in background
						if( PXConnectApp.getInstance().isSaveToHandheldOpen()){
							return; 
						} else {
							fileTable.silentConnectionProcess();
						}

					return;
				}

				inActionPerformed=true;
				int selectedIndex = getSelectedIndex();
				String path = "";
				// for some reason, if the system is OSX, we get a selectedIndex -1. If this
				// is the case, we just set it to zero and perform the operation
				if ( PlatformManagement.isMac() && selectedIndex < 0 ){
					setSelectedIndex(0);
					selectedIndex = getSelectedIndex();
				}
				// Walks from the last item (the root) up to the selected item. For example, items
				// [c, b, a, ALL] with index 1 selected give "ALL/a/b". Each item is read through
				// the overridden getItemAt, so the device root item contributes the documents
				// folder name.
				int maxIndex = getItemCount() - 1;
				// Build the path from the last item down to the selected one,
				// separated by slashes.
				for (int i = maxIndex; i >= selectedIndex && i >= 0; --i) 
				{
					if (i != maxIndex) {
						path += "/";
					}
					LOG.info("adding item " + i + " to path and maxIndex is " + maxIndex);
					// Guard against an index beyond the last item
					if (i > maxIndex) {
						LOG.severe("!!!!Index greater than maxIndex!!!! -- i is " + i + " and maxIndex is " + maxIndex);
					} else {
						path += getItemAt(i).toString();
					}
				}

				// Removes the all-handhelds text plus its slash, so "ALL/a/b" becomes "a/b".
				if (!isHostPanel()) {
					if (path.startsWith(ALL_HANDHELDS_TEXT)) {
						path = path.substring(ALL_HANDHELDS_TEXT.length() + 1);
						LOG.log(Level.FINER, "Path: " + path);
					}
				}
				
				fileTable.viewFolderNode(path);
				
				PXDevice device = PXConnectApp
						.getInstance().connectedDevice();

				// After navigating, the items are rebuilt: the message when no handheld is
				// connected, all-handhelds mode for the dummy device, otherwise the newly viewed
				// folder's path.
				if ( !isHostPanel() &&
					  PXConnectApp.getInstance().enumerateConnectedDevices().length < 1 )
				{
						setStrings(null);
				}
				else if ( device.equals(PXDevice.getDummyNonResponsiveDevice())		
					&& !isHostPanel() 
					&& PXConnectApp.getInstance().enumerateConnectedDevices().length > 0) 
				{
					setAllConnectedHandheldsMode();
				} 
				else 
				{
					setStrings(fileTable.getViewedFolderNode());
				}
												
				// Handheld panels pick a table view: the message with no devices, the devices
				// table for the fixed all-handhelds item, otherwise the files table. Host panels
				// reselect index 0, the deepest folder.
				if (!fileTable.getFileBrowser().getDevice()
						.getTypeName()
						.equalsIgnoreCase("Host")
						&& PXConnectExternalAPI.getInstance().wasInitialized()) 
				{
					if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) 
					{
						fileTable.setView(ViewType.MESSAGE);						
					} 
					else if ( getSelectedItem().toString().equalsIgnoreCase(ALL_HANDHELDS_TEXT)
								&& ((StringHolder) getSelectedItem()).isFixedString() ) 
					{
						fileTable.setView(ViewType.DEVICES_TABLE);
						setEnabled(true);
					}
					else
					{
						fileTable.setView(ViewType.FILES_TABLE);
					}
				} 
				else 
				{
					setSelectedIndex(0);
				}
				inActionPerformed=false;
			}
		});
	}

	public void setIsSaveToHandheld(boolean status)
	{
		this.isSaveToHandheldDialog = status;
	}
	
	public boolean isSaveToHandheld()
	{
		return this.isSaveToHandheldDialog;
	}
	
	/**
	 * True only when the browser's device type name is "Host", in any letter case, and the
	 * external API has been initialized.
	 */
	private boolean isHostPanel() 
	{
		return 	fileTable.getFileBrowser().getDevice()
			.getTypeName().equalsIgnoreCase("Host") 
			&& PXConnectExternalAPI.getInstance()
				.wasInitialized();
	}

	/**
	 * On an empty model the box is only disabled and the superclass is not called; otherwise it is
	 * enabled before selecting.
	 */
	public void setSelectedIndex(int anIndex) {
		if (getItemCount() == 0) 
		{
			setEnabled(false);
			return;
		} 
		else
		{
			setEnabled(true);
		}

		LOG.info("setting selectedIndex to " + anIndex);
		super.setSelectedIndex(anIndex);
	}

	/**
	 * After removeAllItems nothing is selected, so the fixed item is added and, being the first
	 * item, becomes the selection. This switches the table to the devices view.
	 */
	public void setAllConnectedHandheldsMode() 
	{
		if (getItemCount() > 0){
			removeAllItems();
		}

		if ( (getSelectedItem() == null) ||
			 (!getSelectedItem().toString().equalsIgnoreCase(ALL_HANDHELDS_TEXT) 
			 && ((StringHolder) getSelectedItem()).isFixedString() )
			)
		{
			addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
		}
		fileTable.setView(ViewType.DEVICES_TABLE);
		setEnabled(true);
	}

	/**
	 * The argument is not read. It does the same as the no-argument version, but only for a
	 * save-to-handheld box.
	 */
	public void setAllConnectedHandheldsMode(boolean isFromSaveToHH) 
	{
		if (isSaveToHandheld())
		{
			if (getItemCount() > 0){
				removeAllItems();
			}
			
			if ( (getSelectedItem() == null) ||
				 (!getSelectedItem().toString().equalsIgnoreCase(ALL_HANDHELDS_TEXT) 
				 && ((StringHolder) getSelectedItem()).isFixedString() )
				)
			{
				addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));			
			}
			fileTable.setView(ViewType.DEVICES_TABLE);
			setEnabled(true);
		}
	}

	/**
	 * Clears the items. On a handheld panel a null node gives a single item, either all-handhelds
	 * or the nonactive message. Otherwise the node's hierarchy is added deepest first; "A/B" gives
	 * [B, A] and then ALL on handheld panels. A null node on a host panel is not handled.
	 */
	private void setStrings(FileNode fileNode) 
	{
		if ( getItemCount() > 0 ){
			removeAllItems();			
		}
		
		if (!isHostPanel() && fileNode == null) {
			if (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0) {
				addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
			} else {
				addItem(new StringHolder(
						ResourceManagement
								.getString("Filebrowser.device.nonactive.message"),
						-1, false));
			}
			
			return;
		}
		
		String hierarchy = fileNode.getHierarchy();

		String[] strings = hierarchy.split("/");
		for (int i = strings.length - 1; i >= 0; --i) 
		{
			addItem(new StringHolder(strings[i], isHostPanel() ? 1 : 0));
		}
		
		if (!isHostPanel()) {
			addItem(new StringHolder(ALL_HANDHELDS_TEXT, true));
		}
	}

	/**
	 * Invoked when the connected devices change. This method is responsible for
	 * removing the "All connected handhelds" item if we have no connected
	 * handhelds, or displaying it if we do have items and we are not in the
	 * HOST panel. On the other hand, if we are in the HOST panel, nothing
	 * changes, since we are not showing the connected handhelds options.
	 */
	public void connectedDevicesChanged() 
	{
		if (!isHostPanel()) 
		{
			// When a save-to-handheld dialog is open, other boxes do not follow device changes.
			// They reset only when the previously connected handheld matches the one recorded for
			// that dialog.
			if ( isSaveToHandheldDialog || ! PXConnectApp.getInstance().isSaveToHandheldOpen()  ){
				if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) 
				{
					setStrings(null);
					setEnabled(false);
				} else {
					// With devices present, the message and devices views return to all-handhelds
					// mode. The files view does so only if the current device is non-responsive.
					if (fileTable.getCurrentView() == ViewType.MESSAGE
							|| fileTable.getCurrentView() == ViewType.DEVICES_TABLE) 
					{
						if ( PXConnectApp.getInstance().enumerateConnectedDevices().length > 0){	
							setAllConnectedHandheldsMode();
						}
					}
					else if ( fileTable.getCurrentView() == ViewType.FILES_TABLE && 
							  PXConnectApp.getInstance().enumerateConnectedDevices().length > 0 ){
						if ( PXConnectApp.getInstance().connectedDevice().isNonResponsive() ){
							setAllConnectedHandheldsMode();
						}	
					}
				}
			}else if( PXConnectApp.getInstance().getPreviousConnectedHandheld()
					.equals(PXConnectApp.getInstance()
							.getPreviousConnectedHandheld_STHH()))
			{
				setStrings(null);
				if (PXConnectApp.getInstance().enumerateConnectedDevices().length < 1) 
				{
					setEnabled(false);
				}	
			}
		}
	}

	/**
	 * On a handheld panel with a real device, an item whose text equals the device label is shown
	 * as the documents folder name. The label is the type, the last four characters of the
	 * electronic ID, and the build in parentheses, for example "T 1234 (56)". The ID must have at
	 * least four characters.
	 */
	public Object getItemAt(int index) 
	{
		Object o = super.getItemAt(index);
		if (!isHostPanel() && o instanceof StringHolder) 
		{
			PXDevice dev = PXConnectApp
					.getInstance().connectedDevice();
			if (dev != null
					&& !dev
							.equals(PXDevice.getDummyNonResponsiveDevice())) 
			{
				String root = dev.getHandheldType()
						+ " "
						+ dev.getElectronicID().substring(
								dev.getElectronicID().length() - 4,
								dev.getElectronicID().length()) + " ("
						+ dev.getDeviceInfo().getOsVersion().getBuild() + ")";

				if (o.toString().equalsIgnoreCase(root)) 
				{
					return ResourceManagement.getRes().getString("NameOfDocumentsFolder");
				}
			}
		}
		return o;
	}
	
	public boolean canGoToParentFolder (){
		return false;
	}

}
