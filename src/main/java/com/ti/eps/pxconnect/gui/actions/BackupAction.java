package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupAndRestoreProcessing;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupPane;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Backs up the selected handheld to the file chosen in the backup pane whose
 * button runs it; from a menu, shows a backup pane in a dialog.
 */
public class BackupAction extends ACAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Backup";

    public BackupAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame);
    }

    public void action(ActionEvent e) {
        BackupPane pane = getPane(e, BackupPane.class, BackupPane::new, mParentFrame, (String) getValue(NAME));
        String name = pane == null ? "" : pane.getFileChooserTextField().getText().trim();
        // a name of only spaces, like an empty one, names no backup
        if (!name.isEmpty()) {
            File file = new File(name);
            if (!file.isAbsolute()) {
                file = new File(BackupAndRestoreProcessing.getBackupFolder(), file.getPath());
            }
            String path = file.getPath();
            if (!path.toLowerCase().endsWith(SupportedFileTypes.backupExt)) {
                path += SupportedFileTypes.backupExt;
            }
            BackupAndRestoreProcessing.getInstance().doBackupProcessing(path);
        }
    }

    /**
     * @return the pane of the given type holding the component that fired e,
     *         or null after showing a new such pane in a modal dialog
     */
    static <T extends JPanel> T getPane(ActionEvent e, Class<T> type, Supplier<T> newPane, JFrame frame,
            String title) {
        if (e != null && e.getSource() instanceof Component) {
            T pane = type.cast(SwingUtilities.getAncestorOfClass(type, (Component) e.getSource()));
            if (pane != null) {
                return pane;
            }
        }
        EscapeDialog dialog = new EscapeDialog(frame);
        dialog.setTitle(title);
        dialog.setModal(true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.add(newPane.get());
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        return null;
    }
}
