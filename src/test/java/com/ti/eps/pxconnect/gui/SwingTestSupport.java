package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Drives Swing windows from a test thread: EDT calls, waiting for windows, finding components by name. */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /** Runs on the event dispatch thread, waits and returns the result. */
    public static <T> T edt(Callable<T> call) throws Exception {
        // An Exception from the call is carried back and rethrown on the caller's thread. An Error
        // such as an AssertionError is not caught here, so invokeAndWait reports it as an
        // InvocationTargetException.
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        // May be null; callers with nothing to return use return null.
        return result.get();
    }

    /** A packed (displayable) frame, made on the event dispatch thread: progress dialogs take their font from it. */
    public static JFrame displayableFrame() throws Exception {
        return edt(() -> {
            JFrame frame = new JFrame();
            // pack makes the frame displayable without showing it.
            frame.pack();
            return frame;
        });
    }

    /** Clicks a button later on the event dispatch thread (it may open a modal dialog). */
    public static void clickLater(AbstractButton button) {
        // invokeLater keeps the test thread free while a modal dialog runs its own event loop.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Waits (10 s at most) for a showing window of the type and returns it, once its "shown" event is queued
     * (show() queues it under the tree lock): what the caller queues next runs after it (JOptionPane resets its value then).
     */
    public static <W extends Window> W waitForWindow(Class<W> type) throws Exception {
        // Polls every 50 ms, about 200 times, for 10000 ms in all.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    // The lock is taken and released at once; it only waits out a show() still in
                    // progress.
                    synchronized (w.getTreeLock()) {
                        return type.cast(w);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits (10 s at most) until the condition holds on the event dispatch thread. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // The condition runs on the event thread, so it reads Swing state without races; an
            // exception from it ends the wait.
            if (edt(condition)) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** The component of that name (any name when null) and type under the container (menus included), or null. */
    public static <C extends Component> C find(Container root, String name, Class<C> type) {
        // A JMenu's items are in its popup menu, not among its children, so they are added here.
        List<Component> children = new ArrayList<Component>(List.of(root.getComponents()));
        if (root instanceof JMenu) {
            children.addAll(List.of(((JMenu) root).getMenuComponents()));
        }
        for (Component c : children) {
            // Depth-first in component order: the first match wins, and a matching container is
            // returned before anything under it.
            if ((name == null || name.equals(c.getName())) && type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                C found = find((Container) c, name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the file chooser to show. */
    public static JFileChooser chooser() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // Any showing window that holds a file chooser counts, whatever its type.
                JFileChooser fc = w.isShowing() ? find(w, null, JFileChooser.class) : null;
                if (fc != null) {
                    return fc;
                }
            }
        }
        throw new AssertionError("no file chooser shown");
    }

    /** The button with that text (a resource key) under the container, or null. */
    public static AbstractButton button(Container c, String key) {
        for (Component child : c.getComponents()) {
            // Compares with the text in the current locale, so the buttons must show resource
            // strings.
            if (child instanceof AbstractButton && ResourceManagement.getString(key).equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the selection dialog: the row of the device (or Cancel when null); returns the rows listed. */
    public static int choose(PXDevice device) throws Exception {
        DeviceSelectionDialog dialog = waitForWindow(DeviceSelectionDialog.class);
        JTable table = find(dialog.getContentPane(), "tblDS", JTable.class);
        // Waited for even when cancelling, so the dialog is ready before any button is clicked.
        waitUntil(() -> find(dialog.getContentPane(), "butnDSSelect", AbstractButton.class).isEnabled());
        int rows = edt(() -> {
            // Matches on the electronic ID in column 1; if no row matches, nothing is selected but
            // Select is still clicked.
            for (int row = 0; device != null && row < table.getRowCount(); row++) {
                if (device.getElectronicID().equals(table.getValueAt(row, 1))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            find(dialog.getContentPane(), device == null ? "butnDSCancel" : "butnDSSelect", AbstractButton.class)
                .doClick();
            // Read before the dialog closes.
            return table.getRowCount();
        });
        // The caller's next step sees the outcome of the selection.
        waitUntil(() -> !dialog.isShowing());
        return rows;
    }

    /** A prompt that records what it was told and gives a fixed answer. */
    public static class Prompt implements IUserInfoAndPrompt {
        /**
         * Written on the event thread and read on the test thread, hence the copy-on-write list.
         */
        public final List<String> messages = new CopyOnWriteArrayList<String>();
        /**
         * 2 equals JOptionPane.CANCEL_OPTION, the kind of constant the tests assign here.
         */
        public volatile int answer = 2;
        private final JFrame mFrame;

        public Prompt(JFrame frame) {
            mFrame = frame;
        }

        /**
         * Every prompt gets the same answer; info and error prompts ignore it.
         */
        private int record(String message) {
            messages.add(message);
            return answer;
        }

        public void displayError(String message) { record(message); }

        public void displayInfo(String message) { record(message); }

        public int displayYesNoPrompt(String message) { return record(message); }

        public int displayYesNoCancelPrompt(String message) { return record(message); }

        public int displayReplaceReplaceAllSkipCancelPrompt(String message) { return record(message); }

        public JFrame getMainFrame() { return mFrame; }
    }
}
