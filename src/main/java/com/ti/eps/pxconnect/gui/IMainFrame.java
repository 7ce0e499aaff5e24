package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.actions.CheckOSUpdateAction;

/**
 * What the program asks of its main window (MainFrame, or the host's frame under the external API).
 */
public interface IMainFrame
{
    boolean getBusyState();

    void setBusyState(boolean busy);

    void enableUpgradeMenuItems(boolean enabled);

    CheckOSUpdateAction getCheckOSUpdateAction();
}
