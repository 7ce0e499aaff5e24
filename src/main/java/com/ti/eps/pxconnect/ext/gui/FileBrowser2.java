package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.ViewType;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class FileBrowser2 extends JPanel implements
		ConnectedDevicesChangedListener, FileTable.FileTableListener {

	private static final long serialVersionUID = 1L;
	LookInComboBox combo = null;
	JPanel lookInPanel = null;
	JLabel lookInLabel = null;
	JButton popupButton = null;
	FileBrowser2 fb2 = null;
	FileTable fileTable = null;

	/**
	 * This constructor would create the combo box for selecting the PC, or
	 * handhelds
	 * 
	 * @param fileTable
	 */
	public FileBrowser2(FileTable fileTable) {
		// This panel is registered as a FileTable listener before popupButton exists, so
		// viewChanged can run while popupButton is still null; it checks for that.
		this.fileTable = fileTable;

		this.fileTable.addListener(this);

		// hide columns
		fileTable.hideColumn(FileTable.TYPE_COLUMN);
		fileTable.hideColumn(FileTable.FIXED_DATE_COLUMN);

		setLayout(new BorderLayout());
		add(fileTable, BorderLayout.CENTER);

		combo = new LookInComboBox(fileTable);
		lookInPanel = new JPanel(new GridBagLayout());
		lookInLabel = new JLabel(ResourceManagement.getString("LookInComboBoxLabel"));
		lookInLabel.setBorder(new EmptyBorder(0, 20, 0, 10));

		final JPopupMenu contextualMenu = fileTable.getFileBrowser()
				.getDeviceExplorer().getContextualMenu();
		popupButton = new JButton();

		// This must run after popupButton is created, because it calls setEnabled on the button.
		validateButtonEnabling();

		popupButton.setContentAreaFilled(false);
		Icon popupButtonIcon = UIUtilities.createImageIcon("tools16x24.png");
		popupButton.setIcon(popupButtonIcon);
		popupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The shared contextual menu is first told which panel it acts on, so its actions
				// target this table rather than the other panel.
				fileTable.getFileBrowser().getDeviceExplorer().panelChanged(fileTable);

				contextualMenu.show(popupButton, (int) popupButton
						.getAlignmentX(),
						popupButton.getY() + popupButton.getHeight());
			}
		});
		contextualMenu.revalidate();

		// The one constraints object is reused for all three cells, so fill and weightx are set
		// again for each cell. The label keeps its size, the combo takes all extra width (weightx
		// 1.0), and the button keeps its own size.
		GridBagConstraints gblc = new GridBagConstraints();
		gblc.gridx = 0;
		gblc.gridy = 0;
		lookInPanel.add(lookInLabel, gblc);

		gblc.fill = GridBagConstraints.HORIZONTAL;
		gblc.gridx = 1;
		gblc.weightx = 1.0;
		lookInPanel.add(combo, gblc);

		gblc.fill = GridBagConstraints.NONE;
		gblc.gridx = 2;
		gblc.weightx = 0.0;
		lookInPanel.add(popupButton, gblc);

		add(lookInPanel, BorderLayout.NORTH);
		fileTable.addAccelerators(null);
		
		// This registers last, so a device-change callback only arrives once the button and combo
		// are fully built.
		PXConnectApp.getInstance().addConnectedDevicesChangedListener(this);


	}

	/**
	 * This method validates the button enabling. The popup button is enabled
	 * when this is the host panel or when there are connected handhelds;
	 * otherwise it is disabled.
	 */
	public void validateButtonEnabling() {
		// The host panel always has a usable menu. A handheld panel only has one while at least
		// one handheld is connected.
		if (fileTable.isHostPanel())
			popupButton.setEnabled(true);
		else if (PXConnectApp.getInstance().enumerateConnectedDevices().length > 0) {
			// case in which we have connected handhelds and are not viewing the
			// host
			popupButton.setEnabled(true);
		} else {
			popupButton.setEnabled(false);
		}
	}

	/**
	 * This method is invoked when the connected devices change, re-validating
	 * the popup button enabling
	 */
	public void connectedDevicesChanged() {
		// Swing components should only be touched on the event dispatch thread. Deferring here
		// keeps that true whichever thread reports the device change.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				validateButtonEnabling();
			}
		});
	}

	/**
	 * Refreshes the file table, then updates the popup button and the state of
	 * the combo box accordingly.
	 */
	public void refresh() {
		fileTable.refresh();
		
		validateButtonEnabling();

		// The combo stays enabled while there is a folder on a responding device or any device is
		// connected. It is emptied and disabled only when neither holds.
		boolean comboBoxEnableState = true;
		if ((fileTable.getFolderNode() != null && !fileTable.getFolderNode()
				.getFile().getDevice().isNonResponsive())
				|| PXConnectApp.getInstance().enumerateConnectedDevices().length >= 1) 
		{
			// On a handheld panel whose connected device stopped responding, the combo falls back
			// to the all-handhelds entry unless a file list is showing.
			if (!fileTable.isHostPanel()
					&& PXConnectApp.getInstance().enumerateConnectedDevices().length > 0 
					&& PXConnectApp.getInstance().connectedDevice().isNonResponsive()) 
			{
				comboBoxEnableState = true;
				if (fileTable.getCurrentView() != ViewType.FILES_TABLE) 
				{
					combo.setAllConnectedHandheldsMode();
				}
			}
		} 
		else 
		{
			// No usable folder and no connected devices: clear and disable
			// the combo
			
			comboBoxEnableState = false;
			combo.removeAllItems();
		}
		
		combo.setEnabled(comboBoxEnableState);
	}

	public void viewChanged(ViewType viewType) {
		// We check that popupButton has been instantiated. This method would be
		// called by FileBrowser2's constructor, at which point the button has
		// not been instantiated.
		if (popupButton != null) {
			if (!fileTable.isHostPanel()) {
				if (viewType == ViewType.MESSAGE)
					popupButton.setEnabled(false);
				else
					validateButtonEnabling();
			} else
				validateButtonEnabling();
		}
	}

	public LookInComboBox getLookInComboBox() {
		return combo;
	}

	/**
	 * Resolving the path and opening its folder may be slow, so this is handed to CouldTakeAwhile.
	 */
	public void selectFile(final String fileStr) {
		Runnable runnable = new Runnable() {
			public void run() {
				String[] results = null;
				results = fileTable.getHierarchyPathFromFilePath(fileStr);
				// A null result means the path did not resolve, and nothing is selected. Otherwise
				// entry 1 is the folder to open and entry 2 is the file to select in it.
				if(null == results){
                    return;
				}

				fileTable.viewFolderNode(results[1]);
                PXHostFile file = new PXHostFile(results[2]);
                fileTable.selectFile(file);
			}
		};

		new CouldTakeAwhile(runnable).start();
	}


}
