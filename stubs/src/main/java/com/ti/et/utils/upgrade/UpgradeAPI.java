/*
 * Stand-in for TI's web-update client library (not available). The update server is the local folder named by the
 * setting (system property) upgrade.server; its file upgrade.properties gives, for each product's web key,
 * <key>.version (a.b.c[.d]) and <key>.file (a file in that folder). A check runs on its own thread: it compares
 * versions, asks the user through the program's IUserInfoAndPrompt, copies the file to handler.getFile() and calls
 * the handler's callbacks. An automatic check speaks only to offer a newer version.
 */
package com.ti.et.utils.upgrade;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.utils.upgrade.software.SoftwareVersion;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class UpgradeAPI {
    public static final Logger LOG = Logger.getLogger(UpgradeAPI.class.getName());
    public static final String SERVER_PROPERTY = "upgrade.server";
    public static final String SERVER_INDEX = "upgrade.properties";

    private static volatile boolean sActive;

    private UpgradeAPI() {
    }

    /** @return true while a check runs */
    public static boolean isActive() {
        return sActive;
    }

    /** The check made when a handheld is selected. */
    public static void autoUpgrade(DefaultUpgradeHandler handler) {
        start(handler, true);
    }

    /** The check the user asks for. */
    public static void manualUpgrade(DefaultUpgradeHandler handler) {
        start(handler, false);
    }

    private static synchronized void start(final DefaultUpgradeHandler handler, final boolean auto) {
        sActive = true;
        new Thread("UpgradeAPI") {
            @Override
            public void run() {
                try {
                    check(handler, auto);
                } catch (RuntimeException e) {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                } finally {
                    sActive = false;
                }
            }
        }.start();
    }

    private static void check(DefaultUpgradeHandler handler, boolean auto) {
        handler.connecting();
        try {
            String server = System.getProperty(SERVER_PROPERTY);
            Properties latest = new Properties();
            try {
                if (server == null) {
                    throw new FileNotFoundException(SERVER_PROPERTY + " is not set");
                }
                try (InputStream in = new FileInputStream(new File(server, SERVER_INDEX))) {
                    latest.load(in);
                }
            } catch (IOException e) {
                LOG.info("Cannot reach the update server " + server + ": " + e);
                if (!auto) {
                    tell(-1, "upgrade.error.cannotConnect");
                }
                return;
            }
            TISoftware sw = handler.mSoftware;
            String version = latest.getProperty(sw.getWebKey() + ".version");
            if (version == null || SoftwareVersion.valueOf(version).compareTo(sw.getVersion()) <= 0) {
                if (!auto) {
                    tell(JOptionPane.INFORMATION_MESSAGE, "upgrade.upToDate", sw.getName(), sw.getDisplayableVersion());
                }
                return;
            }
            if (JOptionPane.YES_OPTION != tell(JOptionPane.QUESTION_MESSAGE, "upgrade.available", sw.getName(),
                    version, sw.getDisplayableVersion())) {
                return;
            }
            File offered = new File(server, latest.getProperty(sw.getWebKey() + ".file", ""));
            handler.mOfferedFileName = offered.getName();
            File target = handler.getFile();
            try {
                target.getParentFile().mkdirs();
                Files.copy(offered.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                LOG.log(Level.SEVERE, e.getMessage(), e);
                tell(-1, "upgrade.error.download", offered.getName());
                return;
            }
            handler.upgradeVersion = target;
            handler.downloadComplete();
        } finally {
            handler.done();
        }
    }

    /** Shows an error (-1), an information or a yes/no question on the event thread; returns the answer. */
    private static int tell(final int kind, String key, Object... args) {
        final String text = ResourceManagement.getFormattedString(key, args);
        final int[] answer = { JOptionPane.NO_OPTION };
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    IUserInfoAndPrompt prompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
                    if (kind == JOptionPane.QUESTION_MESSAGE) {
                        answer[0] = prompt.displayYesNoPrompt(text);
                    } else if (kind == JOptionPane.INFORMATION_MESSAGE) {
                        prompt.displayInfo(text);
                    } else {
                        prompt.displayError(text);
                    }
                }
            });
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return answer[0];
    }
}
