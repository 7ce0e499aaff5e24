package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.ConnectedDevicesChangedListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.table.AbstractTableModel;

/**
 * The Class DevicesTableModel.
 */
class DevicesTableModel extends AbstractTableModel
implements ConnectedDevicesChangedListener
{       
    private static final long serialVersionUID = 1L;

    // Column Constants
    private static final int NAME_COL 	 	= 0;
    private static final int NICKNAME_COL   = 1;

    // Stores the column names
    private String columnNames[] = {
            ResourceManagement.getString( "All.connected.handhelds.name.text"), 
            ResourceManagement.getString( "All.connected.handhelds.nickname.text"),
    };

    /**
     * Snapshot of the connected devices. Only refresh replaces it.
     */
    private PXDevice[] devices = PXConnectApp.getInstance().enumerateConnectedDevices();

    // Get the column name
    @Override
    public String getColumnName(int col) {
        return columnNames[col]; 
    }

    // Update the column count
    public int getColumnCount() {
        // With two column names this returns 1, so the table shows only the name column.
        // getValueAt still answers for the nickname column.
        return (columnNames.length - 1);// return 1
    }

    /** ===================== TableModel Methods ===================== */

    /**
     * Returns the number of records managed by the data source object. A
     * <B>JTable</B> in turn queries the data source to find out how many rows
     * and columns it must display.
     * 
     * @return	the device count.
     */
    public int getRowCount() {
        return devices.length;
    }

    /**
     * Returns the value for the cell at <I>columnIndex</I> and <I>rowIndex</I>.
     * 
     * @param	rowIndex	the row whose value is to be queried.
     * @param	columnIndex	the column whose value is to be queried.
     * @return	the value Object at the specified cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Name cells wrap the type and electronic ID. The nickname is added only when it is
        // non-empty.
        if (columnIndex == NAME_COL) {
            String nickname = devices[rowIndex].getDeviceNickname();
            if (nickname.equalsIgnoreCase("")) {
                return new DeviceValueHolder(devices[rowIndex].getHandheldType(),
                    devices[rowIndex].getElectronicID());
            }
            else {
                return new DeviceValueHolder(devices[rowIndex].getHandheldType(),
                    devices[rowIndex].getElectronicID(), nickname);
            }
        }
        else if (columnIndex == NICKNAME_COL) {
            String nickname = devices[rowIndex].getDeviceNickname();
            if (nickname.equalsIgnoreCase("")) {
                // If there is no nickname, the electronic ID is shown instead.
                return devices[rowIndex].getElectronicID();
            }
            else {
                return nickname;
            }
        }
        // Any other column has no value.
        return null;
    }

    public void connectedDevicesChanged()
    {
        refresh();
    }
    
    /**
     * Replaces the whole array and fires a full data change, so the table re-reads the row count
     * as well as the cells.
     */
    public void refresh()
    {
        devices = PXConnectApp.getInstance().enumerateConnectedDevices();
        fireTableDataChanged();
    }
}
