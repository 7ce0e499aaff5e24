/*
 * Base for actions that open one fixed web address. Subclasses pass their action ID and URL, and
 * every trigger hands that URL to the default-browser launcher.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/** Opens a web address in the default browser. */
public class WebLinkAction extends ACAction {
    private static final long serialVersionUID = 1L;
    /**
     * Set once in the constructor and never changed.
     */
    private final String mUrl;

    public WebLinkAction(String actionId, JFrame parentFrame, String url) {
        super(actionId, parentFrame);
        mUrl = url;
    }

    public void action(ActionEvent e) {
        LaunchDefaultBrowser.launchDefaultBrowser(mUrl);
    }
}
