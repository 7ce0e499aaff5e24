/*
 * Stand-in for TI's lesson bundle library (not available). On the computer a lesson bundle is a folder named
 * *.tilb holding the lesson's files. Packaging zips that folder into a *.tilb archive file where the user
 * chooses; a folder listing first unpacks the archives found in it back to the folder form. The flyout is a
 * small window listing a bundle's files. On a handheld a bundle is a plain folder without the extension.
 */
package com.ti.et.lb;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

public final class LessonBundleAPI {
    public static final Logger LOG = Logger.getLogger(LessonBundleAPI.class.getName());
    private static final String EXTENSION = ".tilb";

    private static JWindow sFlyout = null;

    private LessonBundleAPI() {
    }

    public static boolean isLessonBundle(String path) {
        return path.toLowerCase().endsWith(EXTENSION);
    }

    /** @return the path without the bundle extension: the bundle's folder on a handheld */
    public static String makeBundleAFolder(String path) {
        return isLessonBundle(path) ? path.substring(0, path.length() - EXTENSION.length()) : path;
    }

    /** @return the files of the bundle */
    public static File[] getBundleFileList(IPXFile bundle) {
        File[] files = new File(bundle.getFullPath()).listFiles(File::isFile);
        return null == files ? new File[0] : files;
    }

    /** Copies a file into the bundle; a file of the same name there is replaced if replace is true. */
    public static void addFileToBundle(IPXFile bundle, File file, boolean replace) {
        try {
            File target = new File(bundle.getFullPath(), file.getName());
            if (replace) {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (!target.exists()) {
                Files.copy(file.toPath(), target.toPath());
            }
        } catch (IOException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /** Asks where to save the bundle, then zips its files into that *.tilb archive. */
    public static void packageBundle(IPXFile bundle) {
        File folder = new File(bundle.getFullPath());
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(System.getProperty("user.home"), folder.getName()));
        if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(null)) {
            return;
        }
        File archive = chooser.getSelectedFile();
        if (!isLessonBundle(archive.getName())) {
            archive = new File(archive.getPath() + EXTENSION);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (File file : getBundleFileList(bundle)) {
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        } catch (IOException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
                    ResourceManagement.getString("Error.LessonBundle.PackageFailed"));
        }
    }

    /** Unpacks each *.tilb archive file of the folder into a bundle folder of the same name. */
    public static void extractLessonBundlesFromFolder(String folderPath) throws IOException {
        File[] archives = new File(folderPath).listFiles(f -> f.isFile() && isLessonBundle(f.getName()));
        for (File archive : null == archives ? new File[0] : archives) {
            File zip = new File(archive.getPath() + ".zip");
            if (!archive.renameTo(zip) || !archive.mkdir()) {
                throw new IOException("Cannot unpack " + archive);
            }
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry = in.getNextEntry(); null != entry; entry = in.getNextEntry()) {
                    if (!entry.isDirectory()) {
                        Files.copy(in, new File(archive, new File(entry.getName()).getName()).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            Files.delete(zip.toPath());
        }
    }

    /** @return a list of the names of the bundle's files */
    static JScrollPane fileListView(IPXFile bundle) {
        File[] files = getBundleFileList(bundle);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return new JScrollPane(new JList<String>(names));
    }

    /** Shows the bundle's files in a small window at the component. */
    public static void showFlyout(Component component, IPXFile bundle) {
        hideFlyout();
        sFlyout = new JWindow();
        sFlyout.add(fileListView(bundle));
        sFlyout.setSize(200, 150);
        sFlyout.setLocation(component.getLocationOnScreen());
        sFlyout.setVisible(true);
    }

    public static void hideFlyout() {
        if (null != sFlyout) {
            sFlyout.dispose();
            sFlyout = null;
        }
    }

    /** Hides the flyout whatever caused it (the reason is for the log). */
    public static void hideFlyoutRegardless(String reason) {
        LOG.log(Level.FINER, "hide flyout: " + reason);
        hideFlyout();
    }

    public static boolean isFlyoutVisible() {
        return null != sFlyout && sFlyout.isVisible();
    }

    public static boolean isFlyoutHasFocus() {
        return null != sFlyout && sFlyout.isFocused();
    }
}
