/*
 * Gives the panel a transfer handler that accepts drops PXConnectExternalAPI recognises as
 * handheld files or computer files. On a drop it first asks the API whether the transferable is
 * valid. Handheld data then goes to openFiles; otherwise the dropped java.io.File list becomes
 * absolute path strings for openComputerFiles. A failure while reading that list is logged and
 * reported to Swing as a refused drop.
 */
package com.ti.eps.pxconnect.ext;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

/**
 * Drop zone of the test program: handheld files dropped on it are opened through openFiles,
 * computer files through openComputerFiles; folders are refused.
 */
class OpenPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(OpenPanel.class.getName());

    public OpenPanel() {
        setTransferHandler(new TransferHandler() {
            private static final long serialVersionUID = 1L;

            // Checked while the drag is in progress, so only the two kinds the API recognises show
            // as accepted.
            public boolean canImport(TransferSupport support) {
                IPXConnectExternalAPI api = PXConnectExternalAPI.getInstance();
                return api.isOpenFromDevice(support.getTransferable()) || api.isOpenFromComputer(support.getTransferable());
            }

            public boolean importData(TransferSupport support) {
                IPXConnectExternalAPI api = PXConnectExternalAPI.getInstance();
                Transferable tr = support.getTransferable();
                if (!api.isTransferableValid(tr)) {
                    return false;
                }
                if (api.isOpenFromDevice(tr)) {
                    return api.openFiles(tr);
                }
                try {
                    // Reached only for computer drops; dropping two files gives two paths, in the
                    // list's order.
                    List<?> files = (List<?>) tr.getTransferData(DataFlavor.javaFileListFlavor);
                    String[] paths = new String[files.size()];
                    for (int i = 0; i < paths.length; i++) {
                        paths[i] = ((File) files.get(i)).getAbsolutePath();
                    }
                    return api.openComputerFiles(paths);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                    return false;
                }
            }
        });
    }
}
