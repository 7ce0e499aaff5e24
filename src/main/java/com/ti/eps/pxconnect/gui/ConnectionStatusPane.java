/*
 * Shows a status row with memory use, the connected device's ID and a button that opens the device
 * picker, and refreshes it whenever the app singleton reports a status change. The constructor
 * lays out the row, registers the pane as a listener and runs updateStatus once. The main frame's
 * menu bar must already exist and be initialized, since the pane reuses its select-device action
 * and calls its enable methods.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.UpdateStatusListener;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionStatusPane extends JPanel implements
		UpdateStatusListener {
	private BatteryIndicator mBatteryIndicator = null;
	private MemoryIndicator mMemoryIndicator = null;
	private ACButton mLaunchDevicePicker = null;
	private MainFrame mMainFrame = null;// parent

	private JLabel mConnectedDevice = null;
	
	//name for GUI test tools
	private static String mLaunchDevicePickerName = "butnDevicePicker";	
	private static String connectedDeviceName = "labelDeviceIndicator";
	
	
	public ConnectionStatusPane(MainFrame mainFrame) {
		mMainFrame = mainFrame;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		add(Box.createHorizontalStrut(10)); // initial spacing

		mBatteryIndicator = new BatteryIndicator();
		add(Box.createHorizontalGlue());
		add(Box.createHorizontalStrut(5));
		add(new JLabel(ResourceManagement.getRes().getString(
				"ConnectionStatus.Memory")));
		add(Box.createHorizontalStrut(5));
		mMemoryIndicator = new MemoryIndicator();
		add(mMemoryIndicator);
		add(Box.createHorizontalGlue());
		add(Box.createHorizontalStrut(5));
		add(new JLabel(ResourceManagement.getRes().getString(
				"ConnectionStatus.ConnectedDeviceLabel")));
		add(Box.createHorizontalStrut(5));
		mConnectedDevice = new JLabel();
		mConnectedDevice.setName(connectedDeviceName);
		add(mConnectedDevice);
		add(Box.createHorizontalGlue());
		add(Box.createHorizontalStrut(5));

		// The button and the Window menu item share this one action object, so they share its
		// enabled state.
		ACAction selectDeviceAction = mMainFrame.getPXMenuBar()
				.getSelectDeviceAction();
		mLaunchDevicePicker = new ACButton(selectDeviceAction);
		mLaunchDevicePicker.setName(mLaunchDevicePickerName);
		add(mLaunchDevicePicker);

		add(Box.createHorizontalStrut(10));

		// register observer
		PXConnectApp.getInstance().addUpdateStatusListener(this);

		// Fills in the labels right away instead of waiting for the first notification.
		updateStatus();
	}

	// UpdateStatusListener interface implementation
	public void updateStatus() {
		// The code below calls getDeviceInfo() straight after start(), without waiting on this
		// refresh task.
		new CouldTakeAwhile(new Runnable() {
			public void run() {
				PXConnectApp.getInstance().connectedDevice().updateDeviceInfo();
			}
		}).start();

		PXDevice connectedDevice = PXConnectApp.getInstance()
				.connectedDevice();

		DeviceInfo devInfo = connectedDevice.getDeviceInfo();
		// A non-responsive device is shown as nothing connected, with memory in use 0, battery
		// unknown and tools disabled; the dictionary item stays visible only if
		// isCXCDeviceConnected() is true.
		if (connectedDevice.isNonResponsive()) {
			setMemInUse(0);
			setBatteryLevel(BatteryIndicator.BATTERY_UNKNOWN);
			mConnectedDevice.setText(ResourceManagement.getRes().getString(
					"ConnectionStatus.NothingConnected"));
			mConnectedDevice
			.setFont(mConnectedDevice.getFont().deriveFont(
					Font.BOLD));
			mMainFrame.getPXMenuBar().enableToolsMenuItems(false);
			mMainFrame.getPXMenuBar().enableInstallDictionary(PXConnectApp.getInstance().isCXCDeviceConnected());
		} else {
			setTotalMem((int)devInfo.getTotalMemoryKB());
			// Memory in use is total minus available: 32768 KB total and 8192 KB free gives 24576;
			// both values are cast to int.
			setMemInUse((int)(devInfo.getTotalMemoryKB() - devInfo
					.getAvailableMemoryKB()));
			setBatteryLevel(devInfo.getBatteryLevel());
			mConnectedDevice.setText(connectedDevice.getElectronicID());
			mConnectedDevice
					.setFont(mConnectedDevice.getFont().deriveFont(
							Font.BOLD));
		}
	}

	public void setTotalMem(int memInKB) {
		mMemoryIndicator.setTotalMem(memInKB);
	}

	public void setMemInUse(int memInKB) {
		mMemoryIndicator.setMemInUse(memInKB);
	}

	public void setBatteryLevel(int batteryLevel) {
		mBatteryIndicator.setLevel(batteryLevel);
	}

	public void setConnectedDevice(String device) {
		mConnectedDevice.setText(device);
	}
}
