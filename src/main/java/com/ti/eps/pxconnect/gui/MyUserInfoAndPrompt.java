package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.gui.util.UserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JFrame;

/**
 * Supplies the parent window and the localized titles and button texts used by the shared prompt
 * dialogs.
 */
public class MyUserInfoAndPrompt extends UserInfoAndPrompt
{

    protected JFrame mFrame = null;
    
    public MyUserInfoAndPrompt(JFrame frame)
    {
        mFrame = frame;
    }

    public JFrame getMainFrame()
    {
        return (mFrame);
    }
    
    public Component getParent(){
        
        // The main frame is the parent only while it is active. Otherwise the currently active
        // window is used, such as an open dialog, and that is null when no window of this app is
        // active.
        if((null != mFrame) && mFrame.isActive()){
            return mFrame;
        }

        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        
    }
    /**
     * Return the error title for the info prompt dialogs.
     * 
     * @return error title
     */
    public String getErrorTitle()
    {
        return ResourceManagement.getRes().getString("Error.Title");
    }

    /**
     * Return the information title for the information prompt dialogs.
     * 
     * @return information title
     */
    public String getInfoTitle()
    {
        return ResourceManagement.getRes().getString("Information.Title");
    }

    /**
     * Return the warning title for the warning prompt dialogs.
     * 
     * @return warning title
     */
    public String getWarningTitle()
    {
        return ResourceManagement.getRes().getString("Warning.Title");
    }

    /**
     * Return the title for the prompt dialogs.
     * 
     * @return prompt title
     */
    public String getPromptTitle()
    {
        // The same key as the main frame's title.
        return ResourceManagement.getRes().getString("Prompt.Title");
    }

    /**
     * Return the word cancel that is displayed in the yes, no, cancel, yes to all prompt.
     * 
     * @return the word cancel that is displayed in the yes, no, cancel, yes to all prompt
     */
    public String getCancelText()
    {
        // The four button texts below label the custom yes, no, cancel and yes-to-all prompt.
        return ResourceManagement.getRes().getString("Prompt.Cancel");
    }

    /**
     * Return the word no that is displayed in the yes, no, cancel, yes to all prompt.
     * 
     * @return the word no that is displayed in the yes, no, cancel, yes to all prompt
     */
    public String getNoText()
    {
        return ResourceManagement.getRes().getString("Prompt.No");
    }

    /**
     * Return the word yes that is displayed in the yes, no, cancel, yes to all prompt.
     * 
     * @return the word yes that is displayed in the yes, no, cancel, yes to all prompt
     */
    public String getYesText()
    {
         return ResourceManagement.getRes().getString("Prompt.Yes");
    }

    /**
     * Return the yes to all text that is displayed in the yes, no, cancel, yes to all prompt.
     * 
     * @return the yes to all text that is displayed in the yes, no, cancel, yes to all prompt
     */
    public String getYesToAllText()
    {
        return ResourceManagement.getRes().getString("Prompt.YesToAll");
    }    
}
