package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import javax.swing.JMenu;

/**
 * A menu whose label and mnemonic come from the resources Menu.&lt;id&gt;.Name and Menu.&lt;id&gt;.Mnemonic.
 */
public class JTIMenu extends JMenu
{
    private static final long serialVersionUID = 1L;

    public JTIMenu(String id)
    {
        super(ResourceManagement.getRes().getString("Menu." + id + ".Name"));
        setMnemonic(UIUtilities.getMnemonic("Menu." + id + ".Mnemonic"));
    }
}
