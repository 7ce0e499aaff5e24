package com.ti.eps.pxconnect.gui.actionSupport;

import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * An action whose name, description, mnemonic, accelerator and icon come from the resources
 * Action.&lt;id&gt;.Name, .ShortDescription, .Mnemonic, .Accelerator and .Icon; its action command is the id.
 */
public abstract class ACAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    protected JFrame mParentFrame;

    public ACAction(String actionId, JFrame parentFrame)
    {
        mParentFrame = parentFrame;
        TIAppResources res = ResourceManagement.getRes();
        String prefix = "Action." + actionId + ".";
        putValue(ACTION_COMMAND_KEY, actionId);
        putValue(NAME, res.getString(prefix + "Name"));
        putValue(SHORT_DESCRIPTION, res.getString(prefix + "ShortDescription", null));
        int mnemonic = UIUtilities.getMnemonic(prefix + "Mnemonic");
        if (mnemonic != 0)
            putValue(MNEMONIC_KEY, mnemonic);
        String accelerator = res.getString(prefix + "Accelerator", null);
        if (accelerator != null)
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        putValue(SMALL_ICON, UIUtilities.createImageIcon(res.getString(prefix + "Icon", null)));
    }

    public void actionPerformed(ActionEvent e)
    {
        action(e);
    }

    public abstract void action(ActionEvent e);

    /** Hook for actions whose enabled state follows the connected handheld. */
    protected void updateEnabledState()
    {
    }
}
