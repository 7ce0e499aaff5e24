/*
 * Implements the prompts of IUserInfoAndPrompt with JOptionPane, leaving the parent component, the
 * dialog titles and the answer labels to subclasses. Each question shows its answers as custom
 * option buttons, so the code returned is the position of the clicked button in the list passed to
 * prompt, or JOptionPane.CLOSED_OPTION (-1) when the dialog is closed.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * IUserInfoAndPrompt shown with JOptionPane dialogs; subclasses give the parent, titles and answer texts.
 */
public abstract class UserInfoAndPrompt implements IUserInfoAndPrompt
{
    public abstract Component getParent();

    public abstract String getErrorTitle();

    public abstract String getInfoTitle();

    public abstract String getPromptTitle();

    public abstract String getYesText();

    public abstract String getNoText();

    public abstract String getCancelText();

    public abstract String getYesToAllText();

    public void displayError(String message)
    {
        JOptionPane.showMessageDialog(getParent(), message, getErrorTitle(), JOptionPane.ERROR_MESSAGE);
    }

    public void displayInfo(String message)
    {
        JOptionPane.showMessageDialog(getParent(), message, getInfoTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    public int displayYesNoPrompt(String message)
    {
        // Yes returns 0, No returns 1.
        return prompt(message, getYesText(), getNoText());
    }

    public int displayYesNoCancelPrompt(String message)
    {
        return prompt(message, getYesText(), getNoText(), getCancelText());
    }

    // The answers' positions give the codes: 0 replace (yes), 1 skip (no), 2 cancel, 3 replace all (yes to all).
    public int displayReplaceReplaceAllSkipCancelPrompt(String message)
    {
        return prompt(message, getYesText(), getNoText(), getCancelText(), getYesToAllText());
    }

    private int prompt(String message, Object... answers)
    {
        // Every caller passes two or more answers, and the first one, the yes text, becomes the
        // initially selected button.
        return JOptionPane.showOptionDialog(getParent(), message, getPromptTitle(), JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);
    }
}
