/* Stand-in for JIDE's commercial Action Framework (com.jidesoft.action, not available): a plain JMenuBar
   with the members ClassMenuBar calls. */
package com.jidesoft.action;

import javax.swing.JMenuBar;

public class CommandMenuBar extends JMenuBar {
    private static final long serialVersionUID = 1L;

    public CommandMenuBar(String title) {
        setName(title);
    }

    /** A plain menu bar cannot be rearranged by the user, so there is nothing to switch. */
    public void setRearrangable(boolean rearrangable) {
    }
}
