package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Saves a host document into the handheld folder last chosen in the SaveToHandheldDialog: the
 * Saveable writes itself into a new temporary folder, from where the file is sent to the handheld.
 * Call it on the event dispatch thread.
 */
public class SaveProcessing {
    public static final Logger LOG = Logger.getLogger(SaveProcessing.class.getName());

    private static SaveProcessing sInstance = null;

    private IPXFile mFolder = null;

    public static synchronized SaveProcessing getInstance() {
        if (null == sInstance) {
            sInstance = new SaveProcessing();
        }
        return sInstance;
    }

    /** @param folder the handheld folder the saves go to */
    public void setFolder(IPXFile folder) {
        mFolder = folder;
    }

    /** @return true if the document arrived on the handheld */
    public boolean doSaveProcessing(Saveable saveable) {
        final boolean[] sent = { false };
        if (null != mFolder) {
            try {
                IPXFile tempFolder = PXHost.getInstance().getTempFolder().mkUniqueChildDir("NSPIRE");
                IPXFile file = tempFolder.getDevice().getFile(tempFolder.getFullPath(), saveable.getHandheldFilename());
                File doc = new File(file.getFullPath());
                if (saveable.save(doc)) {
                    SendProcessing.getInstance().doSendProcessing(new IPXFile[] { file }, mFolder, null,
                            ResourceManagement.getString("SendFile.Progress.Title"), () -> sent[0] = true, null);
                }
                doc.delete();
                new File(tempFolder.getFullPath()).delete();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        return sent[0];
    }
}
