package com.ti.eps.pxconnect.gui.util;

import javax.swing.JFrame;

/**
 * Informs the user and asks him questions. Prompts return the index of the chosen answer
 * (0 yes, 1 no, 2 cancel, 3 yes to all) or -1 when the dialog was closed.
 */
public interface IUserInfoAndPrompt
{
    void displayError(String message);

    void displayInfo(String message);

    int displayYesNoPrompt(String message);

    int displayYesNoCancelPrompt(String message);

    /** @return 0 replace, 1 skip, 3 replace all, anything else cancel */
    int displayReplaceReplaceAllSkipCancelPrompt(String message);

    JFrame getMainFrame();
}
