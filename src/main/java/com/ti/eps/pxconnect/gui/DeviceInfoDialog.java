/*
 * Builds a modal dialog that shows a handheld's DeviceInfo as a two-column grid of localised
 * labels and values, closed by an OK button. The constructor logs the info, fills the grid through
 * addRow in a fixed order, then lays out, packs and centres the dialog on its owner. Callers show
 * it with setVisible.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog listing a handheld's DeviceInfo: name, type, OS and boot versions, electronic ID, battery,
 * memory and screen.
 */
public class DeviceInfoDialog extends EscapeDialog
{
    private static final long serialVersionUID = 1L;

    public static final Logger LOG = Logger.getLogger(DeviceInfoDialog.class.getName());

    /**
     * Zero rows lets the grid grow by one row for each addRow call. Each call must add exactly one
     * label and then one value, or the two columns shift out of step.
     */
    private final JPanel mValues = new JPanel(new GridLayout(0, 2, 12, 4));

    public DeviceInfoDialog(JFrame owner, DeviceInfo info)
    {
        super(owner);
        LOG.info(info.toString(this));
        TIAppResources res = ResourceManagement.getRes();
        setTitle(res.getString("DeviceInfo.Title"));
        setModal(true);
        addRow("DeviceInfo.Name", info.getDeviceName());
        // The type label's key is built by appending the raw device type, so each type value needs
        // its own DeviceInfo.Type.<type> resource.
        addRow("DeviceInfo.Type", res.getString("DeviceInfo.Type." + info.getDeviceType()));
        addRow("DeviceInfo.OS", info.getStringVersion(true));
        addRow("DeviceInfo.Boot1", info.getBoot1StringVersion());
        addRow("DeviceInfo.Boot2", info.getBoot2StringVersion());
        addRow("DeviceInfo.ID", info.getElectronicID());
        addRow("DeviceInfo.Battery", ResourceManagement.getFormattedString("DeviceInfo.Battery.Value",
            new Object[] { info.getBatteryLevel() }));
        addRow("DeviceInfo.Memory", ResourceManagement.getFormattedString("DeviceInfo.Memory.Value",
            new Object[] { info.getAvailableMemoryKB(), info.getTotalMemoryKB() }));
        addRow("DeviceInfo.Screen", ResourceManagement.getFormattedString("DeviceInfo.Screen.Value",
            new Object[] { info.getImageWidth(), info.getImageHeight(), info.getImageBitsPerPixel() }));
        mValues.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton ok = new JButton(res.getString("about.ok"));
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        getContentPane().add(mValues, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter presses OK, and DISPOSE_ON_CLOSE makes the window's close button dispose the
        // dialog just as OK does.
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    private void addRow(String labelKey, String value)
    {
        mValues.add(new JLabel(ResourceManagement.getRes().getString(labelKey)));
        JLabel valueLabel = new JLabel(value);
        // The value label is named after its resource key, so each value can be found by name in
        // the component tree.
        valueLabel.setName(labelKey);
        mValues.add(valueLabel);
    }
}
