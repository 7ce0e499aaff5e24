/*
 * Starts the program in French from a temporary home: the locale property is stored as "fr" before
 * launch, and the first menu reading "Fichier" confirms it took effect. For each of the first two
 * tabs, the test selects the tab and then walks the whole root pane. A new map per tab lets a
 * letter repeat across tabs but not within one tab. Every Swing access goes through edt, so the
 * walk runs on the event dispatch thread.
 */
package com.ti.eps.pxconnect.gui;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.pxconnect.Handhelds;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/** Started in French, each Alt letter of a tab (menus, its toolbar, the status button) names one command. */
class FrenchMnemonicsTest {

    /**
     * Keys each showing button that has a nonzero mnemonic by that mnemonic. Map.put returns the
     * text already stored under the key, so a second button on the same letter fails with a
     * message such as "A / B". isShowing leaves out components of the tab that is not selected.
     */
    static void collect(Component c, Map<Integer, String> letters) {
        if (c instanceof AbstractButton && c.isShowing() && ((AbstractButton) c).getMnemonic() != 0) {
            String text = ((AbstractButton) c).getText();
            String other = letters.put(((AbstractButton) c).getMnemonic(), text);
            assertTrue(other == null, other + " / " + text);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, letters);
            }
        }
    }

    @Test
    void noTwoCommandsOfATabShareAnAltLetter() throws Exception {
        Handhelds.tempHome();
        // This must happen before Main::start so the program loads its resources for this locale.
        UserPropertyManagement.setUserProperty(ResourceManagement.LOCALE_PROPERTY, "fr");
        MainFrame frame = edt(Main::start);
        assertEquals("Fichier", edt(() -> frame.getJMenuBar().getMenu(0).getText()));
        for (int tab = 0; tab < 2; tab++) {
            // The loop variable is copied to an effectively final local so the lambda can capture
            // it.
            int index = tab;
            edt(() -> {
                frame.getTabbedView().setSelectedIndex(index);
                return null;
            });
            edt(() -> {
                collect(frame.getRootPane(), new HashMap<>());
                return null;
            });
        }
    }
}
