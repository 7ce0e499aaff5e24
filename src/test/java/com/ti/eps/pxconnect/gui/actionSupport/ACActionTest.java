/*
 * Checks that an action built from an id takes its name, short description, mnemonic, accelerator
 * and command from resource keys formed from that id, leaves unset those with no resource, and
 * hands actionPerformed on to the subclass's action method.
 */
package com.ti.eps.pxconnect.gui.actionSupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class ACActionTest {

    /**
     * Records each event handed to action, so the test can see that actionPerformed reaches the
     * subclass.
     */
    static class Recording extends ACAction {
        private static final long serialVersionUID = 1L;
        final List<ActionEvent> events = new ArrayList<ActionEvent>();

        Recording(String id) {
            super(id, null);
        }

        public void action(ActionEvent e) {
            events.add(e);
        }
    }

    @Test
    void propertiesComeFromTheActionKeysAndAbsentOnesStayUnset() {
        Recording exit = new Recording("Exit");
        assertEquals(ResourceManagement.getString("Action.Exit.Name"), exit.getValue(Action.NAME));
        assertEquals(ResourceManagement.getString("Action.Exit.ShortDescription"), exit.getValue(Action.SHORT_DESCRIPTION));
        assertEquals(KeyEvent.VK_X, exit.getValue(Action.MNEMONIC_KEY));
        // The command key is the id itself, not a resource lookup.
        assertEquals("Exit", exit.getValue(Action.ACTION_COMMAND_KEY));

        Recording help = new Recording("Help");
        assertEquals(KeyStroke.getKeyStroke("F1"), help.getValue(Action.ACCELERATOR_KEY));
        // Help has an accelerator but no mnemonic, so each key is looked up on its own.
        assertNull(help.getValue(Action.MNEMONIC_KEY));

        Recording unknown = new Recording("NoSuchAction");
        assertNull(unknown.getValue(Action.MNEMONIC_KEY));
        assertNull(unknown.getValue(Action.ACCELERATOR_KEY));
        assertNull(unknown.getValue(Action.SHORT_DESCRIPTION));
        assertNull(unknown.getValue(Action.SMALL_ICON));

        // A null event is passed through unchanged: the list then holds exactly one entry, and it
        // is null.
        unknown.actionPerformed(null);
        assertTrue(unknown.events.size() == 1 && unknown.events.get(0) == null);
    }
}
