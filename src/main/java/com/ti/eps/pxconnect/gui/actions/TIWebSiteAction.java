package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.et.utils.upgrade.util.LinksConstants;

/** Opens TI's education web site in the default browser. */
public class TIWebSiteAction extends WebLinkAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "TIWebSite";

    public TIWebSiteAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame, LinksConstants.TI_EDUCATION_HOME);
    }
}
