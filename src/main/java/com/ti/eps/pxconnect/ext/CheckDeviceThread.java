package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.webUpdate.OSUpgradeHandler;
import com.ti.et.utils.upgrade.UpgradeAPI;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Logger;

/**
 * All incoming device checks are serialized via one thread that waits to find
 * out if device upgrades are allowed.
 */
public class CheckDeviceThread extends Thread {
	
	final static Logger LOGGER = Logger.getLogger(CheckDeviceThread.class.getName());
	
	/**
	 * Created lazily by checkDevice under the class lock and never reset, so one thread handles
	 * every queued check.
	 */
	static CheckDeviceThread instance = null;

	/**
	 * The queue holds at most 100 devices. ArrayBlockingQueue.add throws IllegalStateException
	 * when it is full.
	 */
	private ArrayBlockingQueue<PXDevice> queue = new ArrayBlockingQueue<PXDevice>(100);
	
	private boolean stopped = false;

	private CheckDeviceThread() {
		super("CheckDeviceThread");
	}
	
	@Override
	public void run() {
		PXDevice device = null;
		while (!stopped) {
			try {
				device = queue.take();
				if (device != null) {
					if (!device.isNonResponsive() && 
						!PXConnectApp.getInstance().isDeviceUpdateChecked(device)) {
						// Polls every 250 ms. Before init completes, only an active upgrade holds
						// the check back.
						while (UpgradeAPI.isActive() || 
							(PXConnectExternalAPI.getInstance().wasInitialized() && !PXConnectExternalAPI.getInstance().areDeviceUpgradeChecksAllowed())) {
							// We can't check a new node while an upgrade check
							// is active, and we can't check a new
							// device if the upgrade checks have
							// not been allowed by the client

							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								stopped = true;
							}
						}

						// Checked again after the wait, because the connected device may have
						// changed or stopped responding in the meantime.
						if (PXConnectApp.getInstance().connectedDevice().equals(device) && 
								!device.isNonResponsive()) {

							OSUpgradeHandler os = OSUpgradeHandler.createUpgradeHandlerInstanceForDevice(device);
							MainFrame.getMainFrameInstance().enableUpgradeMenuItems(false);
							UpgradeAPI.autoUpgrade(os);
							// Only devices that actually went through autoUpgrade are marked as
							// checked.
							PXConnectApp.getInstance().deviceUpdateChecked(device);
						}
					}
				}
			} catch (InterruptedException ie) {
				stopped= true;
			} 
		}
	}

	public static synchronized void checkDevice(PXDevice device) {
		if (instance == null) {
			instance = new CheckDeviceThread();
			instance.start();
		}
		instance.queue.add(device);
	}
}
