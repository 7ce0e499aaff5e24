package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.gui.MyUserInfoAndPrompt;

import javax.swing.JFrame;

/**
 * Messages and prompts shown on the host's frame, titled with the host's title.
 */
public class ConfigurableUserInfoAndPrompt extends MyUserInfoAndPrompt {
    private final String appTitle;

    public ConfigurableUserInfoAndPrompt(JFrame frame, String appTitle) {
        super(frame);
        this.appTitle = appTitle;
    }

    public String getInfoTitle() {
        return appTitle;
    }

    public String getPromptTitle() {
        return appTitle;
    }
}
