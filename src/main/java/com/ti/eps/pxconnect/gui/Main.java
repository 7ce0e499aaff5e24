/*
 * Starts the application. main sets up file logging, the default locale from ResourceManagement,
 * the system look and feel and Swing's extra resource bundle, then hands start to the event
 * dispatch thread. start wires the application singleton with a prompt, the file converter and the
 * communication proxy. If the connectivity library fails to load, it falls back to a null proxy
 * and shows an error. It then builds, checks and shows the main window.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.fileConversion.FileConversionAPI;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.LoggerUtil;
import com.ti.et.navnetcommproxy.NavNetCommProxy;
import com.ti.et.navnetcommproxy.NullNavNetCommProxy;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts TI-Nspire Computer Link: logging, look and feel, the services, then the main window.
 */
public class Main
{
    public static final Logger LOG = Logger.getLogger(Main.class.getName());

    public static void main(String[] args)
    {
        try
        {
            // If logging setup fails, the failure is only logged and startup continues.
            LoggerUtil.setupLogging(PlatformManagement.getApplicationLogsFolder() + "%gTi-CLink%u.log");
        }
        catch (IOException e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        // the language chosen with Change Language (else the default stays), before Swing reads its own strings
        Locale.setDefault(ResourceManagement.getLocale());
        try
        {
            // Any look-and-feel failure is ignored, which leaves Swing's default in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
        }
        UIManager.getDefaults().addResourceBundle("resources/SwingResources");
        SwingUtilities.invokeLater(Main::start);
    }

    /**
     * Sets up the services and shows the main window (on the event dispatch thread).
     */
    static MainFrame start()
    {
        IPXConnectApp app = PXConnectApp.getInstance();
        // A prompt with no owner frame is set first so that connectivity errors can be shown
        // before the main window exists. It is replaced by a prompt owned by the frame once the
        // frame is built.
        app.setUserInfoAndPrompt(new MyUserInfoAndPrompt(null));
        app.setFileConversionAPI(FileConversionAPI.getInstance(null));
        try
        {
            NavNetCommProxy.init("PXConnect", PlatformManagement.getApplicationLogsFolder(), 5, 0, null, null);
            app.setCommProxy(NavNetCommProxy.getInstance());
        }
        catch (Exception | LinkageError e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            // Catching LinkageError as well covers libraries that fail to link. The null proxy
            // means the application still holds a proxy object afterwards.
            app.setCommProxy(NullNavNetCommProxy.getInstance());
            app.getUserInfoAndPrompt().displayError(
                ResourceManagement.getStringAndWrap("Error.connectivityLibsMissing.TINspire"));
        }
        MainFrame frame = new MainFrame();
        app.setUserInfoAndPrompt(new MyUserInfoAndPrompt(frame));
        frame.checkExpiration();
        if (PlatformManagement.isMac())
        {
            OSXAppAdapter adapter = new OSXAppAdapter(frame);
            adapter.registerMacOSXApplication();
            adapter.enablePrefs(false);
        }
        frame.setVisible(true);
        return frame;
    }
}
