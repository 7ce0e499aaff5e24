/*
 * Menu action for product registration, whose address is read from the Link.Register resource when
 * the action is built.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.util.ResourceManagement;

/** Opens the product registration page in the default browser. */
public class RegisterAction extends WebLinkAction {
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "Register";

    public RegisterAction(MainFrame mainFrame) {
        super(ACTIONID, mainFrame, ResourceManagement.getString("Link.Register"));
    }
}
