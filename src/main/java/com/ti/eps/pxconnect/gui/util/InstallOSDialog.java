/*
 * Shows connected handhelds in a single-selection table so the user can pick one for an operating
 * system install, and offers a link to an external transfer tool when that class can be loaded.
 * The dialog registers itself with CommProxyMux as a node connection listener and unregisters in
 * dispose(), so connect and disconnect events add and remove table rows only while it is open.
 * Rows are built by DeviceTblModel in SwingWorker background threads, because reading node info
 * may block, and each worker refreshes the table when it finishes. Table selection drives the
 * shared ButtonGroup through the renderer, and Continue reads the chosen node back from that
 * group.
 */
package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Each row pairs a radio button naming the handheld with its OS version text; only NavNetNodeID
 * nodes are listed.
 */
public class InstallOSDialog extends JDialog implements INodeConnectionListener {

	private static final long serialVersionUID = 1L;

	// Column indexes
	private ButtonGroup radioBtnGrp;
	/**
	 * Doubles as the column identifier: getColumn(deviceColName) finds the device column because
	 * the model's getColumnName returns this same string.
	 */
	private final String deviceColName;
	private final String osVersionColName;
	private final int DEVICE_COL = 0;
	private final int OS_VERSION = 1;

	// Dialog dimensions
	private final int DIALOG_WIDTH = 500;
	private final int DIALOG_HEIGHT = 500;
	private final int TABLE_WIDTH = 100;
	private final int TABLE_HEIGHT = 300;
	/**
	 * Owns the row data; it is created in the constructor after the column names are set, since
	 * the column lookup needs them.
	 */
	private final DeviceTblModel devicesTblModel;
	public static final  Logger LOG = Logger.getLogger(InstallOSDialog.class.getName());
	
	/**
	 * Passed as the first, int, argument of launchTransferToolInMode when the transfer tool is
	 * started from the link.
	 */
	private final int TT_INSTALL_OS_MODE = 2;
	public InstallOSDialog(Frame parent, boolean modal) {
		super(parent, modal);
		deviceColName = ResourceManagement.getRes().getString("All.connected.handhelds.name.text");
		osVersionColName = ResourceManagement.getRes().getString("DeviceInfo.OS");
	
		
		String installOsDialogTitle = ResourceManagement.getRes().getString(InstallOSDialog.resKeyTTDlgTitle);
		String acceptText = ResourceManagement.getRes().getString(InstallOSDialog.resKeyTTDlgStartTransf);
		String strartTransferMnemonic = ResourceManagement.getRes().getString(resKeyTTDlgStartTransfMnm);
		final String addFilesText = ResourceManagement.getRes().getString(InstallOSDialog.resKeyTTDlgAddFiles);
		// The four strings are handed to the transfer tool in this order: title, accept text,
		// start-transfer mnemonic and add-files text.
		final String[] params = new String[]{installOsDialogTitle, acceptText, strartTransferMnemonic, addFilesText};
		
		setTitle(ResourceManagement.getRes().getString(InstallOSDialog.resKeyTitle));

		JLabel selectHandheldLabel = new JLabel(ResourceManagement.getRes().getString(InstallOSDialog.resKeySelectHandheld));
		final JButton cancelButton = new JButton(ResourceManagement.getRes().getString(InstallOSDialog.resKeyCancel));
		final JButton continueButton = new JButton(ResourceManagement.getRes().getString(InstallOSDialog.resKeyContinue));
		JLabel installOSForAll =  new JLabel("");

		// Whether the transfer tool class can be loaded decides both whether the link label gets a
		// click handler here and whether it is added to the layout further down.
		boolean transferToolAvailable =  false;
		try{
			Class.forName("com.ti.et.transferTool.implementation.TransferTool");
			transferToolAvailable = true;
		} catch(ClassNotFoundException e){
			//TT is not available, do nothing
			transferToolAvailable = false;
		}
		if(transferToolAvailable){
			// The label is styled as an underlined link in HTML; the hand cursor set on hover adds
			// to that.
			installOSForAll = new JLabel(("<html><font size=\"3\" color=\"#0000FF\"><u>")+ ResourceManagement.getRes().getString(InstallOSDialog.resKeyInstallHandeldForAll) +"</u></font></html>", null, JLabel.LEFT);
			installOSForAll.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					// Only a left-button click starts the tool.
					if (evt.getButton() == MouseEvent.BUTTON1) {
						//launch tt in install OS for all handelds mode
						dispose();
						// The dialog is disposed before the tool is started, so its node listener
						// is already removed; any reflection failure is only logged, leaving the
						// user with no dialog and no tool.
						try {
							Class<?> transferToolClass = Class.forName("com.ti.et.transferTool.implementation.TransferTool");
							Method getInstanceMethod = transferToolClass.getMethod("getInstance");
							// The parameter types must match the target method exactly, or
							// getMethod throws NoSuchMethodException.
							Class<?>[] paramTypes = new Class<?>[]{int.class, String[].class, ArrayList.class, String.class};
							Method launchTransferToolMethod = transferToolClass.getMethod("launchTransferToolInMode", paramTypes);
							Object[] args = null;
							// getInstance is called with a null receiver, so it has to be a static
							// method.
							Object transferToolInstance = getInstanceMethod.invoke(null, args);
							// The third argument, an ArrayList, is passed as null; the fourth is
							// the application's downloads folder.
							Object[] launchTransferToolParams = new Object[]{new Integer(TT_INSTALL_OS_MODE), params, null, PlatformManagement.getApplicationDocumentsDownloadsFolder()};
							launchTransferToolMethod.invoke(transferToolInstance, launchTransferToolParams);
					    } catch (ClassNotFoundException e) {
					    	LOG.log(Level.SEVERE, e.getMessage(), e);
					    } catch (SecurityException e) {
					    	LOG.log(Level.SEVERE, e.getMessage(), e);
					    } catch (NoSuchMethodException e) {
					    	LOG.log(Level.SEVERE, e.getMessage(), e);
					    } catch (IllegalArgumentException e) {
					    	LOG.log(Level.SEVERE, e.getMessage(), e);
					    } catch (IllegalAccessException e) {
					    	LOG.log(Level.SEVERE, e.getMessage(), e);
					    } catch (InvocationTargetException e) {
					    	LOG.log(Level.SEVERE, e.getMessage(), e);
					    } 
				}
			}

			public void mouseEntered(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				((JLabel) e.getSource()).setCursor(Cursor.getDefaultCursor());
			}
		});
		}	
		
		// Closing from the window frame goes through the overridden dispose(), so the listener is
		// removed there as well.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JTable devicesTbl = new JTable();
		devicesTblModel = new DeviceTblModel();
		devicesTbl.setModel(devicesTblModel);
		devicesTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Continue is only usable while a row is selected; clearing the selection disables it
		// again.
		devicesTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
				if (lsm.isSelectionEmpty()) {
					continueButton.setEnabled(false);
				}
				else {
					continueButton.setEnabled(true);
				}
			}
		});

		// The renderer draws rows from shared fields, while the editor hands back the row's own
		// JRadioButton.
		devicesTbl.getColumn(deviceColName).setCellRenderer( new RadioButtonTableRenderer());
		devicesTbl.getColumn(deviceColName).setCellEditor( new RadioButtonCellEditor(new JCheckBox()));
		devicesTbl.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
		devicesTbl.setFillsViewportHeight(true);
		// Because the table sorts, the row index the renderer receives is a view index, and the
		// striping follows the sorted order.
		devicesTbl.setAutoCreateRowSorter(true);

		// Add the device table to scroll pane
		JScrollPane scrollPane = new JScrollPane(devicesTbl);

		// Add OK and Cancel buttons
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// The node comes from the ButtonGroup's selection, which the renderer keeps in step with
		// the selected table row.
		continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InstallOSAction.selectOSFile(devicesTblModel.getSelected());
			}
		});
		setSize(DIALOG_WIDTH, DIALOG_HEIGHT);

		// Adjust dialog layout
		try {
			// Struts of 14 and 7 pixels set the margins; glue pushes the label and the buttons to
			// the left and right edges.
			Box hBox = Box.createHorizontalBox();

			hBox.add(Box.createHorizontalStrut(14));

			Box vBox = Box.createVerticalBox();

			vBox.add(Box.createVerticalStrut(7));

			Box hBox2 = Box.createHorizontalBox();

			Box vBox2 = Box.createVerticalBox();
			vBox2.add(selectHandheldLabel);
			if (transferToolAvailable) {
				vBox2.add(installOSForAll);
			}
			hBox2.add(vBox2);
			hBox2.add(Box.createHorizontalGlue());

			vBox.add(hBox2);
			vBox.add(Box.createVerticalStrut(10));	

			vBox.add(scrollPane);
			vBox.add(Box.createVerticalStrut(14));

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 14, 14, 0));

			// Setup buttons for each platform
			if(PlatformManagement.isMac())
			{
				// Mac puts Cancel before Continue; other platforms use the reverse order, both
				// aligned to the right.
				buttonPanel.add(Box.createHorizontalGlue());
				buttonPanel.add(cancelButton);
				buttonPanel.add(Box.createRigidArea(new Dimension(7, 0)));
				buttonPanel.add(continueButton);
			}
			else
			{
				buttonPanel.add(Box.createHorizontalGlue());
				buttonPanel.add(continueButton);
				buttonPanel.add(Box.createRigidArea(new Dimension(7, 0)));
				buttonPanel.add(cancelButton);
			}
			vBox.add(buttonPanel);

			hBox.add(vBox);
			hBox.add(Box.createHorizontalStrut(14));

			getContentPane().add(hBox, BorderLayout.CENTER);
		} catch (NullPointerException npe) {
		}
		// Registering last means events arriving before this point are missed, and a node already
		// listed by the model may be reported again; addRow ignores such repeats.
		CommProxyMux.getInstance().addNodeConnectionListener(this);
	}

	/**
	 * Every way of closing (Cancel, the window frame, the transfer-tool link) ends here, so
	 * CommProxyMux stops calling this dialog once it is gone.
	 */
	public void dispose(){
		CommProxyMux.getInstance().removeNodeConnectionListener(this);
		super.dispose();
	}

	/**
	 * Nodes other than NavNetNodeID are ignored, matching the filter in the model constructor.
	 */
	@Override
	public void nodeConnected(INodeID nodeID) {
		if (nodeID instanceof NavNetNodeID){
			devicesTblModel.addRow(nodeID);
		}
	}

	/**
	 * Not filtered by type: an unknown node matches no row and only its entry in the device map is
	 * dropped.
	 */
	@Override
	public void nodeDisconnected(INodeID nodeID) {
		devicesTblModel.removeRow(nodeID);
	}

	/**
	 * Every row list holds three entries: the radio button, the version string and
	 * node.toString(), but getColumnCount reports two, so the third serves only as a sort and
	 * lookup key.
	 */
	private class DeviceTblModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Maps a radio button's action command (node.toString()) back to its node for
		 * getSelected().
		 */
		Map<String, INodeID> stringToNodeID = Collections.synchronizedMap(new HashMap<String, INodeID>());
		/**
		 * Records nodes that already have a row; the put in addRow returns non-null for a repeat,
		 * which blocks a second row.
		 */
		Map<INodeID, PXDevice> nodeIDToNodeDevice = Collections.synchronizedMap(new HashMap<INodeID, PXDevice>());
		private static final int N_COLUMNS = 2;
		
		//maintain a list of rows containing table cell objects
		private List<List<Object>> data = Collections.synchronizedList(new ArrayList<List<Object>>()); 
		
		/**
		 * Keeps one button per node for the life of the dialog: removeRow does not clear it, so a
		 * handheld that reconnects gets its earlier button back.
		 */
		private HashMap<INodeID, JRadioButton> nodeToRadioButton = new HashMap<INodeID, JRadioButton>();

		/**
		 * Takes a snapshot of the nodes connected at construction time and starts one background
		 * worker per NavNetNodeID node.
		 */
		public DeviceTblModel() {
			ArrayList<INodeID> connectedDevices = new ArrayList<INodeID>();
			INodeID[] nodes = CommProxyMux.getInstance().getConnectedNodes();
			for(INodeID n : nodes){
				if (n instanceof NavNetNodeID){
					connectedDevices.add(n);
				}
			}	
			
			for(INodeID node : connectedDevices){
				stringToNodeID.put(node.toString(), node);
			}

			// The group must exist before any addRow worker runs, because each worker adds its new
			// button to it.
			radioBtnGrp = new ButtonGroup();
			for(INodeID node : connectedDevices) {
				addRow(node);
			}
		}

		/**
		 * Resolves the selected button's action command, which addRow sets to node.toString(),
		 * back to the node.
		 */
		public INodeID getSelected() {
			return (stringToNodeID.get(radioBtnGrp.getSelection().getActionCommand()));
		}

		@Override
		public int getColumnCount() {
			return N_COLUMNS;
		}

		@Override
		public String getColumnName(int columnIndex) {
			String name = "";
			switch (columnIndex) {
			case DEVICE_COL:
				name = deviceColName;
				break;
			case OS_VERSION:
				name = osVersionColName;
				break;
			}
			return name;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			Class<?> retClass = String.class;
			switch(columnIndex) {
			case DEVICE_COL:
				retClass = JRadioButton.class;
				break;
			case OS_VERSION:
				retClass = String.class;
				break;
			}
			return retClass;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell accepts edits through the table; selection happens through row selection
			// instead.
			return false;
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			Object value;
			// a worker may remove a row meanwhile
			synchronized(data){
				// An out-of-range row returns null, which the renderer then declines to draw.
				if((row < 0) || row >= data.size()){
					return null;
				}
				value = data.get(row).get(column);
			}

			Object retVal = null;
			switch (column) {
			case DEVICE_COL:
				retVal = (JRadioButton)value;
				break;
			case OS_VERSION:
				retVal = (String)value;
				break;
			}
			return retVal;
		}

		
		/**
		 * Node info, device info and the OS version are all gathered in doInBackground off the
		 * event thread; only done() runs on the event thread to refresh the table.
		 */
		public void addRow(final INodeID node){
			SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){

				@Override
				protected Void doInBackground() throws Exception {
					List<Object> columns = new ArrayList<Object>();
					PXDevice device = new PXDevice(node);
					// Build the device info from the cached node info
					DeviceInfo devInfo = new DeviceInfo(NavNetCommProxy.getInstance().getNodeInfoCached(node));
					device.setDeviceInfo(devInfo);

					// a handheld already listed (the connection listener reports those the constructor listed) gets no second row
					boolean listed = nodeIDToNodeDevice.put(node, device) != null;
					// Holds the radio button first, then is reused for the version string.
					Object col = null;
					// the workers of several handhelds run at once
					synchronized(nodeToRadioButton){
						// The first worker for a node creates its button and adds it to the group;
						// later workers reuse that same instance.
						if(nodeToRadioButton.get(node) == null){
							// With no nickname the label is the handheld type plus the last four
							// characters of the electronic ID; for a 12-character ID the substring
							// spans indices 8 to 12.
							String label = (device.getDeviceNickname().equals("")) ? device.getHandheldType() + " " + device.getElectronicID().substring(device.getElectronicID().length() - 4, device.getElectronicID().length()): device.getDeviceNickname(); 
							col = new JRadioButton(label, true);
							((JRadioButton)col).setActionCommand(node.toString());
							stringToNodeID.put(node.toString(), node);
							radioBtnGrp.add((JRadioButton)col);

							nodeToRadioButton.put(node, (JRadioButton)col);
						}
						else{
							col = nodeToRadioButton.get(node);
						}
					}
					columns.add(col);

					if (node != null) {
						String version = "";
						INodeInfo nodeInfo = null;
						try {
							//Retrieving the node info may block, so this runs in a background worker
							nodeInfo = CommProxyMux.getInstance().getNodeInfo(node);

							if(nodeInfo != null){
								// Extensions are joined with no separator: extensions "x" and "y"
								// give "xy", then a space and the version text.
								for(String ext: nodeInfo.getNodeFilesInfo().getOsExtensions()){
									version+= ext;
								}
								col = version + " " + new OSSoftwareVersion(nodeInfo.getNodeSWVersionsInfo().getVersion().getMajor(), nodeInfo.getNodeSWVersionsInfo().getVersion().getMinor(), nodeInfo.getNodeSWVersionsInfo().getVersion().getBuild()).toString();
								columns.add(col);
							}
						} catch (Exception e) {
							LOG.severe(e.getMessage());
						}
					}

					columns.add(node.toString());		//hidden column for sorting, not displayed to user						

					// Three entries means the node info was read and a version was added; if that
					// failed or returned null, no row is added at all.
					if (columns.size() == 3 && !listed){
						data.add(columns);
					}

					// The rows are sorted by the hidden node key on every call, so their order
					// does not depend on which worker finishes first.
					Collections.sort(data, new Comparator<List<Object>>() {
						public int compare(List<Object> o1, List<Object> o2) {
							return o1.get(2).toString().compareTo(o2.get(2).toString());
						}
					});	
					return null;
				}

				@Override
				protected void done() {
					// get() brings any exception thrown in doInBackground to the event thread,
					// where it is logged; the table is refreshed either way.
					try {
						get();
					} catch (Exception e) {
						LOG.log(Level.SEVERE, e.getMessage(), e);
					}
					fireTableDataChanged();
				}
			};
			worker.execute();
		}

		/**
		 * Runs the removal in a worker as well, then refreshes the table in done().
		 */
		public void removeRow(final INodeID node){
			SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					int rowToRemove = -1;
					String id = null;
					// Matches on the hidden third entry and removes only the first matching row.
					for(int i = 0; i < data.size(); i++){
						List<Object> row = data.get(i);
						//check if the INodeID.toString() matches the one sent up 
						id = (String)row.get(2);
						if(id.equals(node.toString())){
							rowToRemove = i;
							break;
						}
					}

					// Dropping the device entry lets a later reconnect of the same node be treated
					// as new and given a row again.
					nodeIDToNodeDevice.remove(node);
					if(rowToRemove != -1){
						data.remove(rowToRemove);	
					}
					return null;
				}
				
				protected void done(){
					fireTableDataChanged();
				}
			};
			worker.execute();
			
		}
	}
	/**
	 * Applied to unselected rows with an even view index, so the first, third and fifth rows on
	 * screen get the tint.
	 */
	private static final Color oddRowColor = new Color(237, 241, 245);

	private static final Icon deviceIcon = UIUtilities.createImageIcon(ResourceManagement.getString(InstallOSDialog.resKeyDeviceIcon));
	/**
	 * The selected icon combines the device icon with a radio icon from the resources; the default
	 * icon combines it with the look-and-feel radio icon.
	 */
	private static final Icon selectedIcon = new DualIcon(InstallOSDialog.deviceIcon, UIUtilities.createImageIcon(ResourceManagement.getString(InstallOSDialog.resKeySelectedRadioButtonIcon)));
	private static final Icon defaultIcon = new DualIcon(InstallOSDialog.deviceIcon, UIManager.getIcon("RadioButton.icon"));

	/**
	 * One shared JRadioButton draws every device cell, taking its text from the row's own button.
	 */
	private class RadioButtonTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public JRadioButton btn = new JRadioButton();
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)  {
	         if (value == null){
	        	 return null;
	         }
	         btn.setText(((JRadioButton)value).getText());
	         
	         // This call is what moves the group's selection to the selected table row; a false
	         // flag leaves the group as it is.
	         radioBtnGrp.setSelected(((JRadioButton)value).getModel(), isSelected);
	         
	         if (isSelected) {
	        	btn.setSelected(true);
	        	btn.setIcon(InstallOSDialog.selectedIcon);
	         } else {
	        	btn.setSelected(false);
	        	btn.setIcon(InstallOSDialog.defaultIcon);
	          }

	    	    // Set the color
	    	    if (isSelected) {
	    	    	btn.setForeground(table.getSelectionForeground());
	    	    	btn.setBackground(table.getSelectionBackground());
	    	    } else {
	    	    	btn.setForeground(table.getForeground());
	    	    	if (row % 2 == 0) {
	    	    		btn.setBackground(oddRowColor);
	    	    	} else {
	    	    		btn.setBackground(table.getBackground());
	    	    	}
	    	    }
	    	    return btn;
		 }
	}

	/**
	 * Hands out the row's own JRadioButton as the editing component and stops editing as soon as
	 * its item state changes.
	 */
	private class RadioButtonCellEditor extends DefaultCellEditor implements ItemListener {
		private static final long serialVersionUID = 1L;
		
		private JRadioButton radioButton;

		public RadioButtonCellEditor(JCheckBox checkBox) {
			super(checkBox);
		}

		 public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	     {
			 if (value == null){
				 return null;
			 }

			 radioButton = (JRadioButton) value;
			 radioButton.addItemListener(this);
			 return radioButton;
	     }

		 /**
		  * Removes the listener added when editing began, so the button does not gather duplicate
		  * listeners across edits.
		  */
		 public Object getCellEditorValue() {
			 radioButton.removeItemListener(this);
			 return radioButton;
		 }

		 public void itemStateChanged(ItemEvent event) {
			 super.fireEditingStopped();
		 }
	}

	/**
	 * Keys into ResourceManagement; the shown text comes from the resource bundle, not from these
	 * strings.
	 */
	private static final String resKeyTitle = "InstallOS.Dialog.Title";
	private static final String resKeySelectHandheld = "InstallOS.Dialog.SelectHandheld";
	private static final String resKeyInstallHandeldForAll = "InstallOS.Dialog.InstallHandheldForAll";

	private static final String resKeyCancel = "Prompt.Cancel";
	private static final String resKeyContinue = "Eula.cont_button";

	private static final String resKeyDeviceIcon = "InstallOS.Dialog.deviceIcon";
	private static final String resKeySelectedRadioButtonIcon = "InstallOS.Dialog.selectedRadioButtonIcon";

	private static final String resKeyDeviceTblName = "All.connected.handhelds.name.text";
	private static final String resKeyDeviceTblOSVersion = "DeviceInfo.OS";
	
	/**
	 * These texts are read in the constructor and passed to the transfer tool in the params array.
	 */
	private static final String resKeyTTDlgTitle = "InstallOS.Dialog.TT.title";
	private static final String resKeyTTDlgStartTransf = "InstallOS.Accept.Text";
	private static final String resKeyTTDlgStartTransfMnm = "InstallOs.Dialog.TT.strartTransfer.Mnemonic";
	private static final String resKeyTTDlgAddFiles = "InstallOS.Dialog.TT.addFiles.Text";
	
}
