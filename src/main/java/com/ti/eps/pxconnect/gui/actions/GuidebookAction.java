/*
 * Menu action for the guidebook link, whose address is read from the Link.Guidebook resource when
 * the action is built.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.ResourceManagement;

/** Opens the guidebook in the default browser. */
public class GuidebookAction extends WebLinkAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Guidebook";

    public GuidebookAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame, ResourceManagement.getString("Link.Guidebook"));
    }
}
