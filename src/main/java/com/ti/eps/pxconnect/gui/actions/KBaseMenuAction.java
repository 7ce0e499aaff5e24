/*
 * Menu action for the knowledge base link, whose address is read from the Link.KBase resource when
 * the action is built.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.ResourceManagement;

/** Opens the knowledge base in the default browser. */
public class KBaseMenuAction extends WebLinkAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "KBase";

    public KBaseMenuAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame, ResourceManagement.getString("Link.KBase"));
    }
}
