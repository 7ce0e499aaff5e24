package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.ResourceManagement;

/** Opens the Computer Link help in the default browser. */
public class HelpAction extends WebLinkAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Help";

    public HelpAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame, ResourceManagement.getString("Link.Help"));
    }
}
