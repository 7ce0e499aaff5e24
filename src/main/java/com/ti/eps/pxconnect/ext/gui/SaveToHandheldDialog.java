/*
 * Builds its own DeviceExplorer browser in detail view, wraps its FileTable in a FileBrowser2, and
 * registers a refresher with the SelectHandheldController so that choosing a handheld refreshes
 * this browser. Save checks the folder, the connection and the name, stores the final name in the
 * Saveable and the folder in SaveProcessing, then closes. The caller then reads userApprovedSave.
 * dispose clears the open flag and removes the refresher.
 */
package com.ti.eps.pxconnect.ext.gui;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.Saveable;
import com.ti.eps.pxconnect.ext.SelectHandheldController.SelectHandheldControllerListener;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileBrowser;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileNode;
import com.ti.eps.pxconnect.gui.deviceExplorer.FileTable;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.gui.util.TIButton;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog in which the user picks the handheld, the folder and the name a document is saved
 * under. While it is open, PXConnectApp says so, and knows the handheld connected before it opened.
 */
public class SaveToHandheldDialog extends EscapeDialog {
    private static final long serialVersionUID = 1L;

    private boolean mApproved = false;
    private SelectHandheldControllerListener mRefresher = null;

    public SaveToHandheldDialog(JFrame frame, final Saveable saveable) {
        super(frame);
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(ResourceManagement.getString("Action.SaveAsToHandheld.Name"));
        final IPXConnectApp app = PXConnectApp.getInstance();
        // Set before the browser is built, so SelectHandheldController and SelectHandheldAction
        // already treat the dialog as open and leave the main browser alone.
        app.setIsSaveToHandheldOpen(true);
        app.setPreviousConnectedHandheld_STHH(app.getPreviousConnectedHandheld());

        final FileBrowser handhelds = new DeviceExplorer(frame, true,
                PXConnectExternalAPI.getInstance().isHandheldSpecificsAllow()).getDeviceFileBrowser();
        // the tree follows the handheld chosen here when refreshed
        mRefresher = connected -> handhelds.refresh();
        PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController()
                .addSelectHandheldControllerListener(mRefresher);
        handhelds.switchToDetailView();
        // The cast relies on the detail view being a FileTable.
        final FileTable table = (FileTable) handhelds.getCurrentView();
        FileBrowser2 browser = new FileBrowser2(table);
        browser.getLookInComboBox().setIsSaveToHandheld(true);

        final JTextField name = new JTextField(saveable.getHandheldFilename(), 20);
        JButton save = new TIButton(ResourceManagement.getString("SaveAs.ApproveButton.Text"));
        JButton cancel = new TIButton(ResourceManagement.getString("Prompt.Cancel"));
        save.addActionListener(e -> {
            FileNode folder = table.getFolderNode();
            String fileName = name.getText().trim();
            // If no folder is shown, or the dummy non-responsive device is selected, there is
            // nowhere to save yet.
            if (null == folder || app.connectedDevice().isNonResponsive()) {
                app.getUserInfoAndPrompt().displayInfo(ResourceManagement.getString("SaveToHandheldDialog.SelectFolder"));
            } else if (fileName.contains("/") || fileName.contains("\\")) {
                app.getUserInfoAndPrompt().displayError(ResourceManagement.getString("Error.RenameBadChars"));
            } else if (!fileName.isEmpty()) {
                // For example, lab is saved as lab followed by docExt, while a name already of a
                // document type is kept.
                if (!SupportedFileTypes.isDocumentFileType(fileName)) {
                    fileName += SupportedFileTypes.docExt;
                }
                saveable.setHandheldFilename(fileName);
                // The chosen folder goes to the SaveProcessing singleton, and a later
                // doSaveProcessing sends the document there.
                SaveProcessing.getInstance().setFolder(folder.getFile());
                mApproved = true;
                dispose();
            }
        });
        cancel.addActionListener(e -> dispose());

        JPanel buttons = new JPanel();
        buttons.add(new JLabel(ResourceManagement.getString("SaveToHandheldDialog.FileName")));
        buttons.add(name);
        buttons.add(save);
        buttons.add(cancel);
        add(browser, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(save);
        setSize(600, 400);
        setLocationRelativeTo(frame);
    }

    /**
     * Save, Cancel and the window close (through DISPOSE_ON_CLOSE) all end here; without the
     * removal, the controller would keep refreshing this dialog's browser after it is gone.
     */
    public void dispose() {
        PXConnectApp.getInstance().setIsSaveToHandheldOpen(false);
        PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController()
                .removeSelectHandheldControllerListener(mRefresher);
        super.dispose();
    }

    /**
     * False after Cancel or a window close, and true only once Save has passed every check.
     */
    public boolean userApprovedSave() {
        return mApproved;
    }
}
