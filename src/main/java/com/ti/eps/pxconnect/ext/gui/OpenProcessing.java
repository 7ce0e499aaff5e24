/*
 * Handles each file in turn. A non-computer file is copied through SendProcessing into a new
 * NSPIRE folder under the host's temp folder and looked up there. A name that is not a document
 * type but can be converted is converted, and the result goes to the platform's open. Failures are
 * logged and shown to the user, later files are still tried, and all outcomes are folded into one
 * result.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens documents for the host program: a handheld file is first copied into a new temporary
 * folder on the computer, a file of another format is converted, then the system's shell opens it.
 * Call it on the event dispatch thread.
 */
public class OpenProcessing {
    public static final Logger LOG = Logger.getLogger(OpenProcessing.class.getName());

    private static OpenProcessing sInstance = null;

    /**
     * Lazily created singleton; synchronized so that two threads cannot each create an instance.
     */
    public static synchronized OpenProcessing getInstance() {
        if (null == sInstance) {
            sInstance = new OpenProcessing();
        }
        return sInstance;
    }

    /** @return true if every file was opened */
    public boolean doOpenProcessing(IPXFile[] files) {
        // Starts true and is only ever set to false, so a single failed file makes the whole call
        // return false.
        boolean result = true;
        for (IPXFile file : files) {
            try {
                // A PXHostFile is already on the computer; any other IPXFile is treated as a
                // handheld file that needs a local copy.
                if (!(file instanceof PXHostFile)) {
                    IPXFile tempFolder = PXHost.getInstance().getTempFolder().mkUniqueChildDir("NSPIRE");
                    // An array so the completion lambda can set it; if the copy never completes,
                    // the flag stays false and the file is skipped.
                    final boolean[] copied = { false };
                    String title = ResourceManagement.getString("OpenFile.Progress.Title");
                    SendProcessing.getInstance().doSendProcessing(new IPXFile[] { file }, tempFolder, null, title,
                            () -> copied[0] = true, null, title, false, false, true, true);
                    if (!copied[0]) {
                        result = false;
                        continue;
                    }
                    // Points file at the copy: the same name, inside the temp folder, on the
                    // computer device.
                    file = tempFolder.getDevice().getFile(tempFolder.getFullPath(), file.getName());
                }
                // A name already of a document type, or a file that cannot be converted, is opened
                // unchanged.
                if (!SupportedFileTypes.isDocumentFileType(file.getName()) && file.isConvertibleToSupported()) {
                    file = file.convertToTempFile(SupportedFileTypes.docExt);
                }
                PlatformManagement.open(new File(file.getFullPath()));
            } catch (Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
                // The exception message is looked up as a resource key, as DeviceException
                // messages are.
                PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getString(e.getMessage()));
                result = false;
            }
        }
        return result;
    }
}
