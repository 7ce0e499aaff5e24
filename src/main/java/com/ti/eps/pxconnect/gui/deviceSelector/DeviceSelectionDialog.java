/*
 * Modal dialog that lists connected devices in a two-column table and lets the user accept one or
 * cancel. enumDevices empties the table and runs the application's enumeration on a background
 * thread. It then hands the result to the event thread through invokeLater, where
 * populateListModel fills rows and preselects the first one. Select or a double-click stores the
 * matching device and hides the dialog. Cancel, or the window's close box, asks the current
 * operation to stop, waits for the enumeration thread to end and then hides the dialog, leaving no
 * chosen device.
 */
package com.ti.eps.pxconnect.gui.deviceSelector;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.util.TIButton;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;
import com.ti.eps.util.MarginBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * This dialog enumerates and allows the user to choose or cancel from the set
 * of connected and supported devices.
 */

public class DeviceSelectionDialog extends JDialog implements WindowListener {
    /**
     * Every key below is built on the RESBASE prefix and resolved through the shared application
     * resources.
     */
    static final TIAppResources RES = ResourceManagement.getRes();
    static final String RESBASE = "StreamSelectionDialog";
    static final String RES_USBNAME = RESBASE + ".silverlink";
    static final String RES_USBFULLNAME = RESBASE + ".silverlink_fullname";
    static final String RES_EXPLANATION = RESBASE + ".explanation";
    static final String RES_SEARCHING = RESBASE + ".searching";
    static final String RES_TITLE = RESBASE + ".title";
    static final String RES_SELECT = RESBASE + ".select";
    static final String RES_SELECT_MN = RESBASE + ".select.mnemonic";
    static final String RES_REFRESH = RESBASE + ".refresh";
    static final String RES_REFRESH_MN = RESBASE + ".refresh.mnemonic";
    static final String RES_CANCEL = RESBASE + ".cancel";
    static final String RES_CANCEL_MN = RESBASE + ".cancel.mnemonic";
    static final String RES_COL = RESBASE + ".column";
    /**
     * This header labels the column that populateListModel fills with each device's electronic ID.
     */
    static final String RES_COL_IPADDRESS = RES_COL + ".ipaddress";
    static final String RES_COL_DEVICENAME = RES_COL + ".devicename";

    /**
     * The headers are resolved once, when the class loads; their order (name, then address) must
     * match the row arrays built in populateListModel.
     */
    static final String[] COL_NAMES = {
            RES.getString(RES_COL_DEVICENAME),
            RES.getString(RES_COL_IPADDRESS) };

    /**
     * Margin in pixels for the MarginBox wrappers; the initial size is applied after pack, so it
     * replaces the packed size.
     */
    static final int MARGIN = 10;
    static final int INITIAL_WIDTH = 400;
    static final int INITIAL_HEIGHT = 300;

    /**
     * A class to make the table non-editable but otherwise standard
     */
    class NonEditableTableMode extends DefaultTableModel {
        public NonEditableTableMode(Object[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }

        /**
         * Returns false for every cell, so the table never opens a cell editor and supports only
         * row selection.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    // Contains the set of available devices
    private DefaultTableModel m_modelStreams = new NonEditableTableMode(
            COL_NAMES, 0);
    /**
     * Row indexes map straight onto m_devices, because rows are added in array order after the
     * table is cleared and no row sorter is installed.
     */
    private JTable m_tableStreams = new JTable(m_modelStreams);
    /**
     * The bar is indeterminate while searching. It then counts up to the number of devices, or is
     * set to 1 of 1 (full) when none are found.
     */
    private JProgressBar m_prgbar = new JProgressBar();
    private JLabel m_explanation = null;
    private JLabel m_searchingLabel = null;

    /**
     * Written by the enumeration thread and read on the event thread; each refresh replaces the
     * array.
     */
    private PXDevice[] m_devices;
    /**
     * Stays null unless acceptSelectedDevice runs.
     */
    private PXDevice m_chosenDevice;

    /**
     * Returns null if the dialog was cancelled or closed without accepting a row.
     */
    public PXDevice getChosenDevice() {
        return m_chosenDevice;
    }

    private TIButton mRefreshButton = null;
    private TIButton mSelectButton = null;

    private JComponent dataPane;
    private JComponent progressPanel;
    private JComponent explanationPanel;
    private JComponent buttonPanel;
    private TIButton mCancelButton = null;
    /**
     * The most recent enumeration thread; the Cancel handler polls it before closing.
     */
    private Thread mThread = null;

    /**
     * Set by Cancel and by windowClosing, so a close-box click triggers the Cancel path only once.
     */
    private boolean mHasBeenCancelled = false;

    /**
     * Fixed component names given to the table, the buttons and the root pane so they can be
     * looked up by name.
     */
    private static String m_tableStreamsName = "tblDS";
    private static String mRefreshButtonName = "butnDSRefresh";
    private static String mSelectButtonName = "butnDSSelect";
    private static String mCancelButtonName = "butnDSCancel";
    private static String paneName = "panelDeviceSelection";

    /**
     * The panels are built before they are added, and each make method assigns the label, bar and
     * button fields that enumDevices later uses. The close box does nothing by default and is
     * routed to Cancel through windowClosing. Modality makes setVisible(true) block the caller
     * until close() hides the dialog.
     */
    public DeviceSelectionDialog(Frame parent) {
        super(parent);

        String TITLE = RES.getString(RES_TITLE);

        dataPane = makeDataPane();
        progressPanel = makeProgressPanel();
        explanationPanel = makeExplanationPanel();
        buttonPanel = makeButtonPanel();

        Container pane = getContentPane();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add(dataPane);
        pane.add(progressPanel);
        pane.add(explanationPanel);
        pane.add(buttonPanel);
        ((JComponent) pane).getRootPane().setName(paneName);

        pack();
        setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
        setTitle(TITLE);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        setModal(true);
    }

    /**
     * Refresh and Select are disabled during a search, so no second thread can start and no stale
     * row can be accepted; Cancel stays enabled. With the table emptied, getSelectedRow is -1, so
     * a double-click does nothing until results arrive.
     */
    public void enumDevices() {
        mRefreshButton.setEnabled(false);
        mSelectButton.setEnabled(false);
        m_prgbar.setIndeterminate(true);
        m_explanation.setVisible(false);
        m_searchingLabel.setVisible(true);
        m_modelStreams.setRowCount(0);
        m_prgbar.setValue(0);
        m_prgbar.setMinimum(0);
        m_prgbar.setMaximum(1);

        // The enumeration call runs off the event thread so the dialog stays responsive; table,
        // bar and buttons are updated only inside the invokeLater block.
        mThread = new Thread() {
            public void run() {
                m_devices = PXConnectApp.getInstance()
                        .enumerateConnectedDevices();

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        m_prgbar.setIndeterminate(false);
                        m_prgbar.setMaximum(m_devices.length);
                        // populateListModel adds the rows and advances the bar; the buttons are
                        // re-enabled only after that.
                        populateListModel();

                        mRefreshButton.setEnabled(true);
                        mSelectButton.setEnabled(true);
                    }
                });
            }
        };

        mThread.start();
    }

    public void dispose() {
        super.dispose();
    }

    /**
     * Configures single-row selection with fixed column order; a double-click anywhere in the
     * table accepts the selected row, just as Select does.
     */
    JComponent makeDataPane() {
        m_tableStreams.setName(m_tableStreamsName);
        m_tableStreams.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tableStreams.setShowGrid(false);
        m_tableStreams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_tableStreams.setColumnSelectionAllowed(false);
        m_tableStreams.setRowSelectionAllowed(true);
        m_tableStreams.getTableHeader().setReorderingAllowed(false);
        m_tableStreams.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if (e.getClickCount() > 1) {
                    acceptSelectedDevice();
                }
            }
        });

        JScrollPane scrlpane = new JScrollPane(m_tableStreams);
        // Giving the viewport the table's background makes the empty space below the last row look
        // like part of the table.
        scrlpane.getViewport().setBackground(m_tableStreams.getBackground());
        return MarginBox.createMarginBox(scrlpane, MARGIN);
    }

    /**
     * Hides the dialog without disposing it, which lets a caller blocked in setVisible(true)
     * continue and then read getChosenDevice.
     */
    private void close() {
        setVisible(false);
    }

    /**
     * The searching label sits on the left, and glue pushes the progress bar to the right edge.
     */
    private JComponent makeProgressPanel() {
        String SEARCHING = RES.getString(RES_SEARCHING);

        Box panel = Box.createHorizontalBox();
        m_searchingLabel = new JLabel(SEARCHING);
        panel.add(m_searchingLabel);
        panel.add(Box.createHorizontalGlue());
        panel.add(m_prgbar);
        return MarginBox.createHMarginBox(panel, MARGIN);
    }

    /**
     * The explanation label is hidden during a search and shown by populateListModel only when no
     * devices are found.
     */
    private JComponent makeExplanationPanel() {
        String EXPLANATION = RES.getString(RES_EXPLANATION);

        Box panel = Box.createHorizontalBox();
        m_explanation = new JLabel(EXPLANATION, SwingConstants.LEFT);
        m_explanation.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        panel.add(m_explanation);

        return MarginBox.createMarginBox(panel, MARGIN);

    }

    /**
     * Each mnemonic is the first character of its resource string, so every mnemonic resource must
     * be non-empty or charAt(0) throws.
     */
    private JComponent makeButtonPanel() {
        String SELECT = RES.getString(RES_SELECT);
        String SELECT_MN = RES.getString(RES_SELECT_MN);
        String REFRESH = RES.getString(RES_REFRESH);
        String REFRESH_MN = RES.getString(RES_REFRESH_MN);
        String CANCEL = RES.getString(RES_CANCEL);
        String CANCEL_MN = RES.getString(RES_CANCEL_MN);
        Box panel = Box.createHorizontalBox();

        mRefreshButton = new TIButton(REFRESH);
        mRefreshButton.setName(mRefreshButtonName);
        mRefreshButton.setMnemonic(REFRESH_MN.charAt(0));
        mRefreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enumDevices();
            }
        });
        panel.add(mRefreshButton);

        // The glue keeps Refresh on the left and pushes Select and Cancel to the right.
        panel.add(Box.createHorizontalGlue());

        mSelectButton = new TIButton(SELECT);
        mSelectButton.setName(mSelectButtonName);
        mSelectButton.setMnemonic(SELECT_MN.charAt(0));
        mSelectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                acceptSelectedDevice();
            }
        });
        panel.add(mSelectButton);

        mCancelButton = new TIButton(CANCEL);
        mCancelButton.setName(mCancelButtonName);
        mCancelButton.setMnemonic(CANCEL_MN.charAt(0));
        mCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is set first so that a later windowClosing does not click Cancel again.
                mHasBeenCancelled = true;

                // Asks whatever operation the application reports as current to cancel; a null
                // status means nothing is running and this step is skipped.
                if (null != PXConnectApp.getInstance()
                        .getCurrentOperationStatus()) {
                    PXConnectApp.getInstance().getCurrentOperationStatus()
                            .cancel();
                }
                // Disabling Cancel and relabelling it while waiting stops a second click from
                // starting another waiting thread.
                m_prgbar.setIndeterminate(true);
                mCancelButton.setEnabled(false);
                m_searchingLabel.setVisible(false);
                mCancelButton.setText(ResourceManagement.getRes().getString(
                        "Prompt.Cancelling"));
                // Wait for the enumeration thread to finish before closing
                new Thread() {
                    public void run() {
                        if (null != mThread) {
                            // Polls every 250 ms and ignores interrupts. If enumDevices never ran
                            // (null) or its thread has already ended, the dialog closes at once.
                            while (mThread.isAlive()) {
                                try {
                                    sleep(250);
                                } catch (InterruptedException ex) {
                                }
                            }
                        }
                        close();
                    }
                }.start();
            }
        });
        panel.add(mCancelButton);
        return MarginBox.createMarginBox(panel, MARGIN);
    }

    /**
     * Close out the selected Stream as the selected one.
     */
    private void acceptSelectedDevice() {
        // getSelectedRow returns -1 when no row is selected; the method then returns and the
        // dialog stays open.
        int idxSel = m_tableStreams.getSelectedRow();
        if (idxSel < 0)
            return;
        m_chosenDevice = m_devices[idxSel];
        // The device's non-responsive mark is cleared before it is handed back as the chosen
        // device.
        m_chosenDevice.clearNonResponsive();
        close();
    }

    /**
     * Load the table model with the enumerated devices
     */
    synchronized void populateListModel() {
        // Runs on the event thread after an enumeration. For example, three devices give a maximum
        // of 3, the value goes from 0 to 3 and row 0 is selected; zero devices show the
        // explanation and set the bar to 1 of 1.
        String address;
        String name;
        m_prgbar.setMaximum(m_devices.length);
        for (int idx = 0; idx < m_devices.length; idx++) {
            address = m_devices[idx].getElectronicID();
            name = m_devices[idx].getDeviceInfo().getDeviceName();
            // Each row is name then electronic ID, matching the COL_NAMES order.
            m_modelStreams.addRow(new String[] { name, address });
            m_prgbar.setValue(m_prgbar.getValue() + 1);
        }
        ListSelectionModel selModel = m_tableStreams.getSelectionModel();
        selModel.clearSelection();
        if (m_devices.length > 0) {
            m_explanation.setVisible(false);
            // Preselecting the first row lets Select accept a device without a click in the table.
            selModel.addSelectionInterval(0, 0);
        } else {
            m_explanation.setVisible(true);
            m_prgbar.setMaximum(1);
            m_prgbar.setValue(1);
        }
        // The searching label is hidden whether or not devices were found.
        m_searchingLabel.setVisible(false);
    }

    /**
     * doClick runs the Cancel listener, so closing the window follows the same cancel, wait and
     * hide sequence.
     */
    public void windowClosing(WindowEvent e) {
        // When the user closes this dialog using the X in the top, that is
        // equivalent to clicking the Cancel button
        if (!mHasBeenCancelled) {
            mHasBeenCancelled = true;
            mCancelButton.doClick();
        }
    }

    /**
     * The remaining window events need no handling.
     */
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
}
