/*
 * Installs an operating system image on a connected device through a GUI action. action() routes
 * on event modifier bits and connection state: it either hands off to a transfer tool loaded by
 * reflection, opens a chooser for one node (selectOSFile) or a multi-device dialog, or opens a
 * chooser filtered by the connected device's type string. Each chooser path checks the file
 * extension against the device type and calls an installOS overload. That overload asks for
 * confirmation, runs the install on a worker thread, and has an observer thread poll a shared
 * ProgressStatus and push progress and the result to a modal ProgressDialog on the Swing event
 * thread. Enablement is recomputed on node connect and disconnect and always comes from
 * isEnabled().
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.InstallOSDialog;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.eps.util.FileUtility;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.navnetcommproxy.NavNetNodeID;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * GUI action to handle user asked update of the O.S.
 * Present a file dialog to the user to retrieve the the O.S. image to install
 * on the device.
 * Send the file to the device for installation.
 * Warn the user about the consequences of updating the O.S. image.
 * 
 */
public class InstallOSAction extends ACAction 
                             implements INodeConnectionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Action identifier passed to the ACAction superclass constructor.
	 */
	protected final static String ACTIONID = "InstallOS";
	/**
	 * Device type strings compared case-insensitively with the connected device's reported type in
	 * action() and the single-argument installOS; each pairs with exactly one file extension, for
	 * example "Cas" only with ".tnc".
	 */
	protected final static String casDevice = "Cas";
	protected final static String nonCasDevice = "NonCas";
	
	/**
	 * The colour, CM and lab cradle types follow the same pairing, for example "CasColor" accepts
	 * only ".tcc" and "NspireLabCradle" only ".tlo".
	 */
	protected final static String casColorDevice = "CasColor";
	protected final static String nonCasColorDevice = "NonCasColor";
	protected final static String casCmDevice = "CasCM";
	protected final static String nonCasCmDevice = "NonCasCM";
	protected final static String labCradle = "NspireLabCradle";
	
	
    // Transfer Tool resource keys and Strings.
    private static final String resKeyTTDlgTitle = "InstallOS.Dialog.TT.title";
    /**
     * These keys are resolved once per instance by the params initializer below, while the action
     * is being constructed.
     */
    private static final String resKeyTTDlgStartTransf = 
            "InstallOS.Accept.Text";
    private static final String resKeyTTDlgStartTransfMnm =
            "InstallOs.Dialog.TT.strartTransfer.Mnemonic";
    private static final String resKeyTTDlgAddFiles =
            "InstallOS.Dialog.TT.addFiles.Text";

    
    /**
     * Node list handed to the transfer tool when it is launched; starts empty and is replaced as a
     * whole by setMultipleSelectedDevices.
     */
    private List<INodeID> multipleSelectedDevices = new ArrayList<INodeID>();
    /**
     * Localized labels passed as the String[] argument of the transfer tool launch, in this order:
     * title, start text, start mnemonic, add-files text.
     */
    final String[] params = { 
            ResourceManagement.getRes().getString(resKeyTTDlgTitle),
            ResourceManagement.getRes().getString(resKeyTTDlgStartTransf),
            ResourceManagement.getRes().getString(resKeyTTDlgStartTransfMnm),
            ResourceManagement.getRes().getString(resKeyTTDlgAddFiles) 
        };
    
    /**
     * Mode number passed as the first argument of launchTransferToolInMode.
     */
    private final int TT_INSTALL_OS_MODE = 2;
    
    /**
     * Bit tested against the ActionEvent modifiers in action(); when set and the external API is
     * initialized, the node selection path runs instead of the connected-device chooser.
     */
    private static final int SHOW_SELECTION_DIALOG_MODIFIER =  0x10;
    
    /**
     * Indicates we are to show the Transfer Tool dialog.
     */
    private static final int SHOW_TT_DIALOG_MODIFIER =  0x20;

    
    /**
     * Receives the reflection failures from isEnabled and launchTransferTool and the unavailable
     * transfer tool notice from action().
     */
    public static final Logger LOG = Logger.getLogger(InstallOSAction.class.getName());
	
	/**
     * Store the folder selected by the user to be reused next time.
     */
    public final static String USER_PROPERTY_INSTALL_FOLDER = "Install.Folder.Path";
    
    
    /**
     * Default folder to be assigned.
     */
    protected static String LastOSInstallDir;
	
	/**
	 * Fixed size given to every progress dialog; the width also limits the wrapping check and
	 * getWrappedText.
	 */
	private static final int DLG_WIDTH = 410;
	private static final int DLG_HEIGHT = 300;
    /**
     * Margin subtracted from the dialog width in getWrappedText; with the 410 pixel width, each
     * wrapped line may be up to 370 pixels wide.
     */
    private static final int DLG_PADDING = 40;
    
    /**
     * Reference to the main frame.
     */
    JFrame mParentFrame = null;

	/**
	 * Constructor.
	 * @param parentFrame the main frame.
	 */
	public InstallOSAction(JFrame parentFrame)
	{
		super(ACTIONID, parentFrame);
		mParentFrame = parentFrame;
        // Registering here makes nodeConnected and nodeDisconnected refresh the enabled state
        // whenever the set of connected nodes changes.
        CommProxyMux.getInstance().addNodeConnectionListener(this);

	}

    /**
     * Starts true and becomes false the first time the transfer tool class cannot be loaded; after
     * that isEnabled skips the reflection and action() logs instead of launching.
     */
    private boolean transferToolAvailable = true;
	/**
	 * Enabled when the Transfer Tool is not open and at least one NavNet
	 * node is connected.
	 */
	@Override
	public boolean isEnabled()
	{
	    // Stays false when reflection fails, so the result then depends only on the NavNet node
	    // count.
	    boolean isTransferToolOpen = false;
	    
	    if (transferToolAvailable) {
	        try {
                
                // Use reflection to ask the Transfer Tool whether it is open:
                Class<?> transferToolClass = Class
                        .forName("com.ti.et.transferTool.implementation.TransferTool");

                
                // Get the static isTransferToolOpen Method:
                Method isTransferToolOpenMethod = transferToolClass
                        .getMethod("isTransferToolOpen");

                // A null argument array calls the no-argument method; the null target in invoke
                // works because the method is static.
                final Object args[] = null;
                // The cast requires the reflected method to return a Boolean, which is unboxed
                // into the open flag.
                isTransferToolOpen = (Boolean) isTransferToolOpenMethod
                        .invoke(null, args);
            } catch (ClassNotFoundException e) {
                // A missing class is remembered so later calls skip the lookup; the other failures
                // are only logged, so the lookup is tried again on the next call.
                transferToolAvailable = false;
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
	    
		// Example: transfer tool closed and two NavNet nodes connected gives true; with no NavNet
		// nodes the result is false even if other node types are connected.
		return  !isTransferToolOpen && getConnectedNodes().size() > 0;
	}
	
	/**
	 * Set the state according to the responsiveness of the connected device.
	 */
	@Override
	protected void updateEnabledState() 
	{
		// False with no current device; otherwise true only when that device is responsive.
		boolean shouldEnable = false;
        PXDevice currentDevice = PXConnectApp.getInstance()
        		.connectedDevice();

        if (null != currentDevice)
        {
        	shouldEnable = !currentDevice.isNonResponsive();
        }

		// The overridden setEnabled below ignores this argument and decides from isEnabled.
		this.setEnabled(shouldEnable);
	}
	
   
    /**
     * Get the string wrapped.
     * 
     * @param tipText The <code>String</code> to be displayed.
     * @param dlgProg The <code>ProgressDialog</code> in which this will be displayed.
     * @return Returns whole wrapped string.
     */
    private static String getWrappedText(final String tipText,
                                         final ProgressDialog dlgProg) 
    {
        StringBuffer buffer = new StringBuffer();
        // The substring step that follows needs both "<html>" and "</html>" in the text; the +6
        // skips the six characters of the opening tag.
        String tempString = tipText.trim();

        // Takes out the <html> tags and the white spaces and also replaces the <br> with spaces
        tempString = tempString.substring(tempString.indexOf("<html>")+6, tempString.indexOf("</html>")).trim();
        // The text is then split on single spaces, so each word is measured as a separate token.
        tempString = tempString.replaceAll("<br>", " ");

        //Gets the Font Metrics
        FontMetrics fm = dlgProg.getFontMetrics(dlgProg.getFont());
        
        //Build lines of words that fit the width of the dialog
        String [] tokens = tempString.split(" ");
        // Holds the line being built. Words after the first in a line are appended with a leading
        // space, so a line that did not start from an over-wide word begins with a space.
        String block = "";
        for (int i = 0; i < tokens.length; i++) {
                // The width check measures the block plus the next word without the joining space.
                // Example: with a 370 pixel budget, when adding the next word would pass 370, the
                // block is flushed with "<br>" and that word starts the next block.
                if (fm.stringWidth(block+tokens[i]) > dlgProg.getWidth()-DLG_PADDING){
                        // An empty block is not flushed, so an over-wide first word does not
                        // produce a leading "<br>"; a single word wider than the limit still
                        // becomes a line of its own.
                        if (!block.equals("")) buffer.append(block+"<br>");
                        block = tokens[i];
                }
                else {
                        block += " "+tokens[i];
                }
        }
        //Append what is left
        buffer.append(block);

        //Put the HTML tags back
        buffer.insert(0,"<html>");
        // The result is one HTML string again, for example "<html> a b<br>c d</html>".
        buffer.append("</html>");

        return buffer.toString();

    }
	
    /**
     * Open a file browser for the user to choose the operating system update file.
     */
	public static String selectOSFile(INodeID node)
	{
    	// Open a file dialog box to select the OS image file.
    	String path = "";
		// The chooser opens in LastOSInstallDir, which action() sets before it calls this method.
		TIFileChooser fileChooser = 
    	    	new TIFileChooser(LastOSInstallDir, 
    	    			0, PlatformManagement.isMac());
	    
			// Only single files can be picked, and because the accept-all filter is turned off,
			// the only filter is the type-specific one added below.
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setDialogTitle(ResourceManagement
						.getRes().getString("InstallOS.Dialog.Title"));
			fileChooser.setAcceptAllFileFilterUsed(false);
	
        // Get the various extensions for the files selected and check that
        // the file selected has the correct extension.

        String casOsFileExt = ".tnc";
    	String nonCasOsFileExt = ".tno";
		
		String casColorOsFileExt = ".tcc";
    	String nonCasColorOsFileExt = ".tco";
		
    	String casCmOsFileExt = ".tmc";
    	String nonCasCmOsFileExt = ".tmo";
    
		String labCradleFileExt = ".tlo";

		fileChooser
			.setApproveButtonText(ResourceManagement
					.getRes().getString("InstallOS.Accept.Text"));

		String description = ResourceManagement.getRes().getString("InstallOS.Type.Description");

		IPXConnectApp app = PXConnectApp.getInstance();
		
		INodeInfo nodeInfo = null;
		try{
			// If the node info cannot be read, an error is shown and the method returns before any
			// chooser is displayed.
			nodeInfo = CommProxyMux.getInstance().getNodeInfo(node);
		}catch(Exception e){
			app.getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.DeviceNotResponse"));
			return path;
		}
		// The node type code picks exactly one extension filter; a code that matches no case
		// leaves the chooser without an added filter.
		byte typeCode = nodeInfo.getNodeTypeCode();
		switch (typeCode) {
        case DeviceInfo.UNIT_NSPIRE_CAS:
        	fileChooser.addFilter(description, casOsFileExt);
              break;
        case DeviceInfo.UNIT_NSPIRE:
        	fileChooser.addFilter(description, nonCasOsFileExt);
              break;
        case DeviceInfo.UNIT_NSPIRE_CAS_COLOR:
        	fileChooser.addFilter(description, casColorOsFileExt);
              break;
        case DeviceInfo.UNIT_NSPIRE_COLOR:
        	fileChooser.addFilter(description, nonCasColorOsFileExt);
              break;
        case DeviceInfo.UNIT_NSPIRE_CAS_CM:
        	fileChooser.addFilter(description, casCmOsFileExt);
              break;
        case DeviceInfo.UNIT_NSPIRE_CM:
        	fileChooser.addFilter(description, nonCasCmOsFileExt);
              break;
        case DeviceInfo.UNIT_NSPIRE_LAB_CRADLE:
        	fileChooser.addFilter(description, labCradleFileExt);
              break;
		}
		
		fileChooser
				.setApproveButtonText(ResourceManagement
						.getRes().getString("InstallOS.Accept.Text"));

		// The mnemonic is the first character of the localized mnemonic string.
		fileChooser
				.setApproveButtonMnemonic(ResourceManagement
						.getRes().getString("InstallOS.Accept.Mnemonic")
						.charAt(0));

		// The chooser has no parent frame here, unlike the chooser in action().
		int returnCode = fileChooser.showDialog(null);
		// Read before the return code is checked, but used only when the user approved.
		File selectedFile = fileChooser.getSelectedFile();

		if (returnCode == JFileChooser.APPROVE_OPTION) {
				//Check to see if OS file is correct for connected device.
			String fileExtension = "."+FileUtility.getExtension(selectedFile);
			boolean matchFlag = false;
			// The filter only narrows what is listed, so the pairing is checked again here.
			// Example: a ".tco" file for a node reporting UNIT_NSPIRE_CAS leaves matchFlag false.
			if(fileExtension.equalsIgnoreCase(".tnc") && typeCode==DeviceInfo.UNIT_NSPIRE_CAS)
			    matchFlag = true;
			else if(fileExtension.equalsIgnoreCase(".tno") && typeCode==DeviceInfo.UNIT_NSPIRE)
			    matchFlag = true;
			else if(fileExtension.equalsIgnoreCase(".tcc") && typeCode==DeviceInfo.UNIT_NSPIRE_CAS_COLOR)
			    matchFlag = true;
			else if(fileExtension.equalsIgnoreCase(".tco") && typeCode==DeviceInfo.UNIT_NSPIRE_COLOR)
			    matchFlag = true;
			else if(fileExtension.equalsIgnoreCase(".tmc") && typeCode==DeviceInfo.UNIT_NSPIRE_CAS_CM)
				 matchFlag = true;
			else if(fileExtension.equalsIgnoreCase(".tmo") && typeCode==DeviceInfo.UNIT_NSPIRE_CM)
				 matchFlag = true;
			else if(fileExtension.equalsIgnoreCase(".tlo") && typeCode==DeviceInfo.UNIT_NSPIRE_LAB_CRADLE)
	             matchFlag = true;

			if (matchFlag) {
				// The node-based installOS repeats this check, then asks the user to confirm.
				installOS(selectedFile.getAbsolutePath(), node);
			} else {
				ProgressStatus status = new ProgressStatus();
				
				IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
				
				// Asks the proxy whether the node still responds, so a device that stopped
				// responding gets a different message from a plain wrong file type.
				if (!app.getCommProxy().isDeviceStillResponsive(node)){
					status.setError("Error.DeviceNotResponse");
				}else {
					status.setError("Error.DeviceInstallOS.WrongDeviceType");
				}
				
				infoAndPrompt.displayError(ResourceManagement
						.getRes().getString(status.getError()));
			}
			
		    // Save the parent folder for next time lookup.
	        UserPropertyManagement.setUserProperty(USER_PROPERTY_INSTALL_FOLDER,
		    		selectedFile.getParent());	
		}
		return path;
	}
    
	/**
    * Trigger to install the file chosen by the user on the device.
    * <br>Install the O.S. image.
    * <br>Update the device status on success.
    * 
    * @param osFileFullPath The operating system image file complete path.
    * @param node The node to install the operating system on.
    */
	public static void installOS(final String osFileFullPath, final INodeID node )
	{
		// Final locals are captured by the anonymous observer and worker threads below.
		final IPXConnectApp app = PXConnectApp.getInstance();
		final IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
		final ProgressStatus status = new ProgressStatus();
		final String osFilePath = osFileFullPath;
		
		// The extension is taken from the path itself, so direct callers with any path get the
		// same check as the chooser.
		String fileExtension = "."+FileUtility.getExtension(new File(osFilePath));
		boolean matchFlag = false;
		
		INodeInfo nodeInfo = null;
		try{
			nodeInfo = CommProxyMux.getInstance().getNodeInfo(node);
		}catch(Exception e){
			infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.DeviceNotResponse"));
			return;
		}
		byte typeCode = nodeInfo.getNodeTypeCode();
		
		// Same extension-to-type table as selectOSFile, keyed on the node's type code rather than
		// the connected device's type string.
		if(fileExtension.equalsIgnoreCase(".tnc") && typeCode==DeviceInfo.UNIT_NSPIRE_CAS)
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tno") && typeCode==DeviceInfo.UNIT_NSPIRE)
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tcc") && typeCode==DeviceInfo.UNIT_NSPIRE_CAS_COLOR)
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tco") && typeCode==DeviceInfo.UNIT_NSPIRE_COLOR)
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tmc") && typeCode==DeviceInfo.UNIT_NSPIRE_CAS_CM)
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tmo") && typeCode==DeviceInfo.UNIT_NSPIRE_CM)
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tlo") && typeCode==DeviceInfo.UNIT_NSPIRE_LAB_CRADLE)
			matchFlag = true;

		
		if(matchFlag){
			// Prompt user for update
			String message = ResourceManagement.getRes().getString("SendFile.UpdateOSConsequence.Message");
			// The user must confirm before anything is sent; any answer other than YES ends the
			// method without showing the progress dialog.
			int rc = infoAndPrompt.displayYesNoPrompt(message);
			
			// A modal dialog with a 0 to 100 range; it is set up whatever the answer, but shown
			// only after a YES.
			ProgressDialog dlgProg = new ProgressDialog(infoAndPrompt.getMainFrame(),true,0,100,true);
			dlgProg.setIndeterminate(true);
			dlgProg.setCancelable(true);
			dlgProg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlgProg.setSize(DLG_WIDTH, DLG_HEIGHT);
			
			if (JOptionPane.YES_OPTION == rc){
				String title = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Title");
				message = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Message");
				
				FontMetrics metrics = dlgProg.getFontMetrics(dlgProg.getFont());
				// The message must contain "<br>"; firstLine is everything before its last
				// occurrence.
				String firstLine = message.substring(0,message.lastIndexOf("<br>"));
				
				// Rewrapping happens only when that first part is wider than the full dialog
				// width, while getWrappedText itself wraps to the width minus the padding.
				if (metrics.stringWidth(firstLine) > dlgProg.getWidth()) {
					message = getWrappedText(message,dlgProg);
				}

				dlgProg.setTitle(title);
				dlgProg.setMessage(message);
				// Switches from the indeterminate state to a determinate bar starting at 0.
				dlgProg.setIndeterminate(false);
				dlgProg.setProgress(0);

				// A separate observer is needed because setVisible(true) on the modal dialog at
				// the end of the method blocks its caller until the dialog is hidden.
				Thread observerThread = new Thread("Install OS Observer Thread") {
					@Override
				    public void run() {
						// The install runs on its own thread and reports through the shared
						// status, which the observer reads.
						new Thread("Install OS Operation Thread") {
							@Override
						    public void run() {
								app.installOS(node, osFilePath, status);
						    }
						}.start();
									
						// Polls every 25 ms while the status is in progress; a cancel in the
						// dialog is forwarded to the status, which the install operation shares.
						while (status.inProgress()) {
							if(dlgProg.hasBeenCanceled()){
								status.cancel();
							}
							
							// Progress updates are queued to the Swing event thread so the dialog
							// is only touched there.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									dlgProg.setProgress(status.progressPercentage());
								}
							});
							try 
							{ 
								Thread.sleep(25); 
							} 
							catch (InterruptedException e) {}
						}

						// Success is the default; cancellation is checked before errors, so a
						// cancelled install reports cancellation even if an error was also
						// recorded.
						String operationResultMsg = ResourceManagement.getRes().getString("SendFile.UpdateOSSuccessful.Message");
						if (status.hasBeenCancelled()){
							operationResultMsg = ResourceManagement.getRes().getString("Error.OperationCancelled");
						}else if (status.errorOccured()){
							// Both disk-full error keys map to one formatted message, with the
							// error detail as its single argument.
							if (status.getError().equals("Error.Rename.DeviceDiskFull") 
									|| status.getError().equals("Error.DeviceInstallOS.DiskFull")){
								Object msgArgs[] = new Object[] {status.getErrorDetail()};
								operationResultMsg = ResourceManagement.getFormattedString("Error.DeviceInstallOS.DiskFull",msgArgs);
							}else {
								operationResultMsg = ResourceManagement.getRes().getString(status.getError());
							}
						}
						
						// Show operation status information to the user
						final String finalOperationResultMsg = operationResultMsg;
						// The result is shown on the Swing event thread, after polling ends.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Success is recognized by comparing with the localized success
								// text rather than by a status flag.
								if (finalOperationResultMsg.equals(
										ResourceManagement.getRes().getString(
												"SendFile.UpdateOSSuccessful.Message"))) {
									// the handheld may have been picked with no current device
									if (PXConnectApp.getInstance().connectedDevice() != null) {
										// After a successful install the current device, if any,
										// is marked non-responsive.
										PXConnectApp.getInstance().connectedDevice().setNonResponsive();
									}
									// The file browser is refreshed only when the external API was
									// initialized; the cast requires the browser to be a
									// FileBrowser2.
									if(PXConnectExternalAPI.getInstance().wasInitialized()){
										((FileBrowser2)PXConnectExternalAPI.getInstance()
														.getHandheldFileBrowser()).refresh();
									}
									infoAndPrompt.displayInfo(finalOperationResultMsg);
								} else {
									infoAndPrompt.displayError(finalOperationResultMsg);
									// For this error key the device is also marked non-responsive
									// and the application status refreshed.
									if(status.getError().equals("SendFile.UnsupportedFilesSkipped.Message")){
										app.connectedDevice().setNonResponsive();
										app.updateStatus();
									}
								}
								
							    // Waits until the dialog is showing or was cancelled, so a fast
							    // finish cannot hide the dialog before it appears and then leave
							    // it open.
							    while(!(dlgProg.isShowing()) && !dlgProg.hasBeenCanceled())
							    {
							        try 
							        { 
							            Thread.sleep(10); 
							        } 
							        catch (InterruptedException e) {}
							    }

								// Hiding the modal dialog lets the setVisible(true) call at the
								// end of installOS return.
								dlgProg.setVisible(false);
							}
						});
						
					}
				};

				// Started before the dialog is shown, because showing it blocks this thread.
				observerThread.start();
				
				dlgProg.setVisible(true);
			}
		}else {
			// On a mismatch no prompt or dialog is shown, only the wrong-device-type error.
			status.setError("Error.DeviceInstallOS.WrongDeviceType");
			
			infoAndPrompt.displayError(ResourceManagement
					.getRes().getString(status.getError()));
		}
	}
	
   /**
    * Trigger to install the file chosen by the user on the device.
    * <br>Install the O.S. image.
    * <br>Update the device status on success.
    * 
    * @param osFileFullPath The operating system image file complete path.
    */
	public static void installOS(final String osFileFullPath)
	{
		final IPXConnectApp app = PXConnectApp.getInstance();
		final IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
		final ProgressStatus status = new ProgressStatus();
		final String osFilePath = osFileFullPath;
		// Requires a connected device with device info; the check below uses its type string
		// instead of a node's type code.
		final String deviceType = app.connectedDevice().getDeviceInfo().getDeviceType();
		
		String fileExtension = "."+FileUtility.getExtension(new File(osFilePath));
		boolean matchFlag = false;
		// The same pairing as the action() chooser; the CM entries are listed in a different
		// order, which does not change the outcome.
		if(fileExtension.equalsIgnoreCase(".tnc") && deviceType.equalsIgnoreCase(casDevice))
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tno") && deviceType.equalsIgnoreCase(nonCasDevice))
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tcc") && deviceType.equalsIgnoreCase(casColorDevice))
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tco") && deviceType.equalsIgnoreCase(nonCasColorDevice))
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tmo") && deviceType.equalsIgnoreCase(nonCasCmDevice))
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tmc") && deviceType.equalsIgnoreCase(casCmDevice))
			matchFlag = true;
		else if(fileExtension.equalsIgnoreCase(".tlo") && deviceType.equalsIgnoreCase(labCradle))
			matchFlag = true;

		
		if(matchFlag){
			// Prompt user for update
			String message = ResourceManagement.getRes().getString("SendFile.UpdateOSConsequence.Message");
			int rc = infoAndPrompt.displayYesNoPrompt(message);
			
			ProgressDialog dlgProg = new ProgressDialog(infoAndPrompt.getMainFrame(),true,0,100,true);
			dlgProg.setIndeterminate(true);
			dlgProg.setCancelable(true);
			dlgProg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlgProg.setSize(DLG_WIDTH, DLG_HEIGHT);
			
			if (JOptionPane.YES_OPTION == rc){
				String title = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Title");
				message = ResourceManagement.getRes().getString("SendFile.Progress.InstallingOS.Message");
				
				FontMetrics metrics = dlgProg.getFontMetrics(dlgProg.getFont());
				String firstLine = message.substring(0,message.lastIndexOf("<br>"));
				
				if (metrics.stringWidth(firstLine) > dlgProg.getWidth()) {
					message = getWrappedText(message,dlgProg);
				}

				dlgProg.setTitle(title);
				dlgProg.setMessage(message);
				dlgProg.setIndeterminate(false);
				dlgProg.setProgress(0);

				Thread observerThread = new Thread("Install OS Observer Thread") {
					@Override
				    public void run() {
						// The worker starts only when the application reports that the same device
						// type is still connected.
						if (app.isSameDeviceTypeConnected()){
							new Thread("Install OS Operation Thread") {
								@Override
							    public void run() {
									app.installOS(osFilePath, status);
							    }
							}.start();
						}else {
							// Otherwise the application's current operation error is copied into
							// the local status and no worker is started; the poll loop then
							// depends on that status state.
							status.setError(app.getCurrentOperationStatus().getError());
						}
									
						while (status.inProgress()) {
							if(dlgProg.hasBeenCanceled()){
								status.cancel();
							}
							
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									dlgProg.setProgress(status.progressPercentage());
								}
							});
							try 
							{ 
								Thread.sleep(25); 
							} 
							catch (InterruptedException e) {}
						}

						String operationResultMsg = ResourceManagement.getRes().getString("SendFile.UpdateOSSuccessful.Message");
						if (status.hasBeenCancelled()){
							operationResultMsg = ResourceManagement.getRes().getString("Error.OperationCancelled");
						}else if (status.errorOccured()){
							if (status.getError().equals("Error.Rename.DeviceDiskFull") 
									|| status.getError().equals("Error.DeviceInstallOS.DiskFull")){
								Object msgArgs[] = new Object[] {status.getErrorDetail()};
								operationResultMsg = ResourceManagement.getFormattedString("Error.DeviceInstallOS.DiskFull",msgArgs);
							}else {
								operationResultMsg = ResourceManagement.getRes().getString(status.getError());
							}
						}
						
						// Show operation status information to the user
						final String finalOperationResultMsg = operationResultMsg;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (finalOperationResultMsg.equals(
										ResourceManagement.getRes().getString(
												"SendFile.UpdateOSSuccessful.Message"))) {
									// Here the device is marked non-responsive during the refresh
									// and the info message, then cleared once displayInfo returns.
									PXConnectApp.getInstance().connectedDevice().setNonResponsive();
									if(PXConnectExternalAPI.getInstance().wasInitialized()){
										((FileBrowser2)PXConnectExternalAPI.getInstance()
														.getHandheldFileBrowser()).refresh();
									}
									infoAndPrompt.displayInfo(finalOperationResultMsg);
									PXConnectApp.getInstance().connectedDevice().clearNonResponsive();
								} else {
									infoAndPrompt.displayError(finalOperationResultMsg);
									if(status.getError().equals("SendFile.UnsupportedFilesSkipped.Message")){
										app.connectedDevice().setNonResponsive();
										app.updateStatus();
									}
								}
								
							    // Same wait as in the node-based overload, so the dialog is shown
							    // before it is hidden.
							    while(!(dlgProg.isShowing()) && !dlgProg.hasBeenCanceled())
							    {
							        try 
							        { 
							            Thread.sleep(10); 
							        } 
							        catch (InterruptedException e) {}
							    }

								dlgProg.setVisible(false);
							}
						});
						
					}
				};

				observerThread.start();
				
				dlgProg.setVisible(true);
			}
		}else {
			// A mismatched extension only reports the wrong device type, without a prompt.
			status.setError("Error.DeviceInstallOS.WrongDeviceType");
			
			infoAndPrompt.displayError(ResourceManagement
					.getRes().getString(status.getError()));
		}
	}
    
	/**
	 * The list is kept as given; whatever list is held when the transfer tool launches is passed
	 * to it.
	 */
	public void setMultipleSelectedDevices(List<INodeID> nodes) {
	    this.multipleSelectedDevices = nodes;
	}
	
    /**
     * Trigger to perform the action based on the passed parameter.
     * This action asks the user for the Operating System update file to install
     * on the connected device and triggers the update.
     * 
     * @param actionEvent The action event information.
     */
	@Override
	public void action(ActionEvent actionEvent)
	{
		// Each run resets the chooser starting folder to the application documents downloads
		// folder.
		LastOSInstallDir = PlatformManagement.getApplicationDocumentsDownloadsFolder();
		PXDevice currentDevice = PXConnectApp.getInstance().connectedDevice();

        // The Transfer Tool modifier launches the Transfer Tool instead:
        if (((actionEvent.getModifiers() & SHOW_TT_DIALOG_MODIFIER) == SHOW_TT_DIALOG_MODIFIER))
        {
        	// The transfer tool bit is tested first and overrides every other route.
        	if(transferToolAvailable){
                launchTransferTool();
            } else {
                LOG.log(Level.INFO, "Transfer Tool not available");
            }
            
        }
        else if (
                (
                        ((actionEvent.getModifiers() & SHOW_SELECTION_DIALOG_MODIFIER) == SHOW_SELECTION_DIALOG_MODIFIER)
                        || (null == currentDevice) || (currentDevice.isNonResponsive())
                )
                && PXConnectExternalAPI.getInstance().wasInitialized()
                // the file chooser below takes the current device's type: with none, a handheld is picked
                || (null == currentDevice)
        ) 
        {
            // Reached when the selection bit is set or the device is missing or unresponsive while
            // the external API is initialized, or whenever there is no current device. Example: an
            // unresponsive device with the API not initialized goes to the else branch. Exactly
            // one NavNet node opens its chooser directly; zero or several open the selection
            // dialog.
            if (getConnectedNodes().size() == 1) {
                selectOSFile(getConnectedNodes().get(0));
        	} else {
	        	// Show our fancy dialog:
	        	InstallOSDialog dialog = new InstallOSDialog(mParentFrame, true);
	        	// The selection dialog is centered on the main frame.
	        	dialog.setLocationRelativeTo(mParentFrame);
	        	dialog.setVisible(true);
        	}
		} else {
	        
	    	// Open a file dialog box to select the OS image file.
	    	TIFileChooser fileChooser = 
	    	    	new TIFileChooser(LastOSInstallDir, 
	    	    			0, PlatformManagement.isMac());
		    
				// Same chooser settings as selectOSFile, but parented to the main frame.
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setDialogTitle(ResourceManagement
							.getRes().getString("InstallOS.Dialog.Title"));
				fileChooser.setAcceptAllFileFilterUsed(false);

		
	        // Get the various extensions for the files selected and check that
	        // the file selected has the correct extension.
	
	        String casOsFileExt = ".tnc";
	    	String nonCasOsFileExt = ".tno";
			
			String casColorOsFileExt = ".tcc";
	    	String nonCasColorOsFileExt = ".tco";
			
	    	String casCmOsFileExt = ".tmc";
	    	String nonCasCmOsFileExt = ".tmo";
	    
			String labCradleFileExt = ".tlo";

			fileChooser
				.setApproveButtonText(ResourceManagement
						.getRes().getString("InstallOS.Accept.Text"));

			String description = ResourceManagement.getRes().getString("InstallOS.Type.Description");

			IPXConnectApp app = PXConnectApp.getInstance();

		    // The branch condition guarantees a current device here, so its type string is read
		    // directly.
		    String deviceType = app.connectedDevice().getDeviceInfo().getDeviceType();
			
	    	// A type string that matches none of the constants leaves the chooser without an added
	    	// filter.
	    	if(deviceType.equalsIgnoreCase(casDevice)) {
	    		fileChooser.addFilter(description, casOsFileExt);
	    	} else if(deviceType.equalsIgnoreCase(nonCasDevice)) {
	    		fileChooser.addFilter(description, nonCasOsFileExt);
	    	} else if(deviceType.equalsIgnoreCase(casColorDevice)) {
	    		fileChooser.addFilter(description, casColorOsFileExt);
	    	} else if(deviceType.equalsIgnoreCase(nonCasColorDevice)) {
	    		fileChooser.addFilter(description, nonCasColorOsFileExt);
	    	} else if(deviceType.equalsIgnoreCase(casCmDevice)) {
	    		fileChooser.addFilter(description, casCmOsFileExt);
	    	} else if(deviceType.equalsIgnoreCase(nonCasCmDevice)) {
	    		fileChooser.addFilter(description, nonCasCmOsFileExt);
	    	} else if(deviceType.equalsIgnoreCase(labCradle)) {
	    		fileChooser.addFilter(description, labCradleFileExt);
	    	} 
			
			fileChooser
					.setApproveButtonText(ResourceManagement
							.getRes().getString("InstallOS.Accept.Text"));

			fileChooser
					.setApproveButtonMnemonic(ResourceManagement
							.getRes().getString("InstallOS.Accept.Mnemonic")
							.charAt(0));

			int returnCode = fileChooser.showDialog(mParentFrame);
			File selectedFile = fileChooser.getSelectedFile();

			if (returnCode == JFileChooser.APPROVE_OPTION) {
					//Check to see if OS file is correct for connected device.
				String fileExtension = "."+FileUtility.getExtension(selectedFile);
				boolean matchFlag = false;
				// The type-specific filter only narrows what is listed, so the chosen file's
				// extension is checked against the device type again.
				if(fileExtension.equalsIgnoreCase(".tnc") && deviceType.equalsIgnoreCase(casDevice))
					matchFlag = true;
				else if(fileExtension.equalsIgnoreCase(".tno") && deviceType.equalsIgnoreCase(nonCasDevice))
					matchFlag = true;
				else if(fileExtension.equalsIgnoreCase(".tcc") && deviceType.equalsIgnoreCase(casColorDevice))
					matchFlag = true;
				else if(fileExtension.equalsIgnoreCase(".tco") && deviceType.equalsIgnoreCase(nonCasColorDevice))
					matchFlag = true;
				else if(fileExtension.equalsIgnoreCase(".tmc") && deviceType.equalsIgnoreCase(casCmDevice))
					 matchFlag = true;
				else if(fileExtension.equalsIgnoreCase(".tmo") && deviceType.equalsIgnoreCase(nonCasCmDevice))
					 matchFlag = true;
				else if(fileExtension.equalsIgnoreCase(".tlo") && deviceType.equalsIgnoreCase(labCradle))
		             matchFlag = true;

				if (matchFlag) {
						// The single-argument installOS checks the pairing once more and prompts
						// before installing.
						installOS(selectedFile.getAbsolutePath());
				} else {
					ProgressStatus status = new ProgressStatus();
					
					IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
					
					// Uses the device's own non-responsive flag rather than asking the proxy,
					// unlike selectOSFile.
					if (app.connectedDevice().isNonResponsive()){
						status.setError("Error.DeviceNotResponse");
					}else {
						status.setError("Error.DeviceInstallOS.WrongDeviceType");
					}
					
					infoAndPrompt.displayError(ResourceManagement
							.getRes().getString(status.getError()));
				}
				
			    // Save the parent folder for next time lookup.
		        UserPropertyManagement.setUserProperty(USER_PROPERTY_INSTALL_FOLDER,
			    		selectedFile.getParent());	
			}
		}
	}

	/**
	 * Override this method to make sure we are always keeping enabled the 
	 * isEnabled state.
	 * @param newValue this parameter is ignored, instead the isEnabled method
	 *  decides whether to enable or disable.
	 */
	@Override
	public void setEnabled(boolean newValue)
	{
		// The argument is ignored: setEnabled(true) with no NavNet nodes connected, or with the
		// transfer tool open, still disables the action.
		if (isEnabled()){
			super.setEnabled(true);
		}else{
			super.setEnabled(false);
		}
	}
	
	/**
	 * Node Connected notification.
	 */
	public void nodeConnected(INodeID nodeID) {
        // The change is applied on the Swing event thread, where it is recomputed through
        // isEnabled.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                setEnabled(isEnabled());
            }
        });
	}

	/**
	 * Node disconnected notification.
	 */
	public void nodeDisconnected(INodeID nodeID) {
		// A disconnect needs the same refresh, so it reuses the connect handler.
		nodeConnected(nodeID);
	}
	
    /**
     * Determine and return the list of currently connected NavNet nodes.
     *
     * @return The list of currently connected NavNet nodes.
     */
    public List<INodeID> getConnectedNodes()
    {
        // A new list is built on every call, so callers may keep or change it.
        List<INodeID> connectedNodes = new ArrayList<INodeID>();
        INodeID[] nodes = CommProxyMux.getInstance().getConnectedNodes();

        for (INodeID nodeId :nodes)
        {
            // Only NavNet nodes are kept, in the order the proxy returned them.
            if (nodeId instanceof NavNetNodeID)
            {
                connectedNodes.add(nodeId);
            }
        }
        return connectedNodes;
    }

    // Launch Transfer Tool through Reflection, so that this class works
    // when the Transfer Tool is not present.
    private void launchTransferTool() {
        try {
                // Use reflection to load the Transfer Tool's way of
                // launching in the current mode and looking for multiple
                // nodes:
                Class<?> transferToolClass = Class
                        .forName("com.ti.et.transferTool.implementation.TransferTool");

                // Get the static getInstance Method:
                Method getInstanceMethod = transferToolClass
                        .getMethod("getInstance");

                // These types must match the declared method signature exactly; the list argument
                // must be an ArrayList at runtime, or invoke throws IllegalArgumentException,
                // which is logged below.
                Class<?> paramTypes[] = {
                        int.class,
                        String[].class,
                        ArrayList.class,
                        String.class
                };
                Method launchTransferToolMethod = transferToolClass
                        .getMethod("launchTransferToolInMode", paramTypes);
                
                final Object args[] = null;
                // Obtains the transfer tool instance through its static getInstance, called with a
                // null target.
                Object transferToolInstance = getInstanceMethod.invoke(null, args);
                
                // Arguments in signature order: mode, labels, selected nodes, start folder; the
                // mode is boxed to match the int parameter.
                final Object launchTransferToolParams[] = {
                        new Integer(TT_INSTALL_OS_MODE),
                        params,
                        multipleSelectedDevices,
                        LastOSInstallDir
                        };

                launchTransferToolMethod.invoke(transferToolInstance,
                        launchTransferToolParams);
            } catch (ClassNotFoundException ex) {
                // Unlike isEnabled, a missing class here is only logged and does not change
                // transferToolAvailable.
                LOG.log(Level.SEVERE, ex.getMessage(), ex);

            } catch (SecurityException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);

            } catch (NoSuchMethodException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);

            } catch (IllegalArgumentException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);

            } catch (IllegalAccessException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);

            } catch (InvocationTargetException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
            }
    }

}
