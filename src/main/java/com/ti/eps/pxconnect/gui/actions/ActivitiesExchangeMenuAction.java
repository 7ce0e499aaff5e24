/*
 * Menu action for the Activities Exchange link. The address comes from the Link.ActivitiesExchange
 * resource, and opening it is left to WebLinkAction.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.ResourceManagement;

/** Opens the Activities Exchange in the default browser. */
public class ActivitiesExchangeMenuAction extends WebLinkAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "ActivitiesExchange";

    public ActivitiesExchangeMenuAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame, ResourceManagement.getString("Link.ActivitiesExchange"));
    }
}
