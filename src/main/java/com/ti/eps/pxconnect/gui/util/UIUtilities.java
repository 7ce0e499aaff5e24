package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class UIUtilities
{
    private static final String IMAGES = "/com/ti/eps/pxconnect/resources/images/";

    /**
     * @param fileName an image file name in the images folder of the resources
     * @return the image, null when there is none
     */
    public static ImageIcon createImageIcon(String fileName)
    {
        URL url = fileName == null ? null : UIUtilities.class.getResource(IMAGES + fileName);
        return url == null ? null : new ImageIcon(url);
    }

    public static void centerWindow(Window window)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation(Math.max(0, (screen.width - window.getWidth()) / 2),
            Math.max(0, (screen.height - window.getHeight()) / 2));
    }

    /**
     * @param key resource key of a mnemonic letter
     * @return its key code, 0 when the key is absent
     */
    public static int getMnemonic(String key)
    {
        String letter = ResourceManagement.getRes().getString(key, "");
        return letter.isEmpty() ? 0 : KeyEvent.getExtendedKeyCodeForChar(letter.charAt(0));
    }
}
