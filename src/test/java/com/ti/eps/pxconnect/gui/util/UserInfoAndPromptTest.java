/*
 * Checks that the program's Swing prompts return the index of the button pressed. A helper thread
 * waits for the dialog and clicks a button by its localised text, or closes the dialog, while the
 * test thread is blocked inside the prompt call.
 */
package com.ti.eps.pxconnect.gui.util;

import static com.ti.eps.pxconnect.gui.SwingTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.eps.pxconnect.gui.MyUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class UserInfoAndPromptTest {

    /** Clicks the button with that text (or closes the dialog when null) once the prompt shows. */
    static void answerLater(String buttonText) {
        // Runs on its own thread because the prompt call holds the test thread until the dialog is
        // answered.
        new Thread(() -> {
            try {
                JDialog dialog = waitForWindow(JDialog.class);
                // The click or the dispose runs on the event thread.
                SwingUtilities.invokeAndWait(() -> {
                    if (buttonText == null) {
                        dialog.dispose();
                    } else {
                        click(dialog, buttonText);
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    /**
     * Searches the container tree depth first and clicks every button whose text equals text
     * exactly; a matching button's own children are not searched.
     */
    static void click(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
            } else if (child instanceof Container) {
                click((Container) child, text);
            }
        }
    }

    @Test
    void replacePromptAnswersReplaceSkipCancelReplaceAll() {
        IUserInfoAndPrompt prompt = new MyUserInfoAndPrompt(null);
        String[] answers = { "Prompt.Yes", "Prompt.No", "Prompt.Cancel", "Prompt.YesToAll" };
        // The expected return is the button's position in the list: Yes 0, No 1, Cancel 2, Yes to
        // All 3.
        for (int i = 0; i < answers.length; i++) {
            answerLater(ResourceManagement.getString(answers[i]));
            assertEquals(i, prompt.displayReplaceReplaceAllSkipCancelPrompt("file exists"));
        }
        // Closing the dialog without pressing a button gives -1.
        answerLater(null);
        assertEquals(-1, prompt.displayReplaceReplaceAllSkipCancelPrompt("file exists"));
        // The yes/no/cancel prompt uses the same numbering, so No gives 1.
        answerLater(ResourceManagement.getString("Prompt.No"));
        assertEquals(1, prompt.displayYesNoCancelPrompt("save?"));
    }
}
