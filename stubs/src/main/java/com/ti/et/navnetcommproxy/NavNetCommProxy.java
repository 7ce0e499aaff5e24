/* Stand-in for TI's handheld connectivity library (not available): the TI-Nspire proxy, simulating handhelds on folders.
 * Setting navnet.handhelds: folders separated by File.pathSeparator, re-read at every poll; each is one connected
 * TI-Nspire and the handheld path /a/b is the file <folder>/a/b; its documents are under /documents. <folder>.properties beside it describes it (name, type,
 * os, boot1, boot2, id, hardwareVersion, battery, storage, storageFree, ram; installs add os / dictionary);
 * <folder>.png beside it is its screen, else a computed pattern. */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.FileAttributes;
import com.ti.eps.navnet.Rectangle;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeConnectionListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.ISoftwareVersion;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.education.commproxy.info.INodeBatteryInfo;
import com.ti.et.education.commproxy.info.INodeFilesInfo;
import com.ti.et.education.commproxy.info.INodeMemoryInfo;
import com.ti.et.education.commproxy.info.INodeSWVersionsInfo;
import com.ti.et.education.commproxy.info.INodeScreenInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class NavNetCommProxy implements ICommProxy {
    public static final Logger LOG = Logger.getLogger(NavNetCommProxy.class.getName());
    /** TI-Nspire node type codes, and the OS file extension of each. */
    private static final byte[] NODE_TYPES = { 13, 14, 15, 16, 30, 31, 32 };
    private static final String[] OS_EXTENSIONS = { ".tlo", ".tnc", ".tcc", ".tmc", ".tno", ".tco", ".tmo" };
    private static final int WIDTH = 320, HEIGHT = 240;
    private static NavNetCommProxy sInstance;

    private final List<INodeConnectionListener> mListeners = new CopyOnWriteArrayList<>();
    private final Set<INodeID> mNodes = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Handhelds restarting after an OS or dictionary install: the next poll reports them gone, the one after back. */
    private final Set<INodeID> mRestarting = ConcurrentHashMap.newKeySet();
    private Thread mPoller;
    /** Ends each listed name: a handheld sends them NUL-terminated. */
    String mNameEnd = "\0";

    protected NavNetCommProxy() {
    }

    /** Starts the proxy; its log folder must exist or be creatable. */
    public static synchronized void init(String appName, String logDir, int a, int b, String c, String d) {
        if (logDir != null && !new File(logDir).isDirectory() && !new File(logDir).mkdirs()) {
            throw new NavNetInitException(NavNetInitExceptionCause.NAVNET_SERVER_DID_NOT_START);
        }
        if (sInstance == null) {
            sInstance = new NavNetCommProxy();
        }
    }

    public static synchronized NavNetCommProxy getInstance() {
        init(null, null, 0, 0, null, null);
        return sInstance;
    }

    @Override
    public byte[] getSupportedNodesTypeCodes() {
        return NODE_TYPES.clone();
    }

    /** The handheld folders now named by the setting. */
    protected List<File> folders() {
        List<File> list = new ArrayList<>();
        for (String path : System.getProperty("navnet.handhelds", "").split(File.pathSeparator)) {
            if (!path.isEmpty()) {
                list.add(new File(path).getAbsoluteFile());
            }
        }
        return list;
    }

    /** Reports the handhelds that came or went since the last poll. */
    synchronized void poll() {
        List<INodeID> now = new ArrayList<>();
        for (File folder : folders()) {
            INodeID node = new NavNetNodeID(folder);
            if (folder.isDirectory() && !mRestarting.remove(node)) {
                now.add(node);
            }
        }
        for (INodeID node : mNodes.toArray(new INodeID[0])) {
            if (!now.contains(node) && mNodes.remove(node)) {
                for (INodeConnectionListener l : mListeners) {
                    l.nodeDisconnected(node);
                }
            }
        }
        for (INodeID node : now) {
            if (mNodes.add(node)) {
                for (INodeConnectionListener l : mListeners) {
                    l.nodeConnected(node);
                }
            }
        }
    }

    /** Adds the listener, tells it the handhelds already connected and watches the setting from then on. */
    public synchronized void addNodeConnectionListener(INodeConnectionListener listener) {
        poll();
        mListeners.add(listener);
        for (INodeID node : mNodes.toArray(new INodeID[0])) {
            listener.nodeConnected(node);
        }
        if (mPoller == null) {
            mPoller = new Thread(() -> {
                try {
                    while (true) {
                        Thread.sleep(500);
                        try {
                            poll();
                        } catch (RuntimeException e) {
                            LOG.log(Level.WARNING, "A connection listener failed", e);
                        }
                    }
                } catch (InterruptedException e) {
                    LOG.fine("poller stopped");
                }
            }, "NavNet handheld poller");
            mPoller.setDaemon(true);
            mPoller.start();
        }
    }

    public void removeNodeConnectionListener(INodeConnectionListener listener) {
        mListeners.remove(listener);
    }

    public INodeID[] getConnectedNodes() {
        return mNodes.toArray(new INodeID[0]);
    }

    public synchronized void shutdown() {
        if (mPoller != null) {
            mPoller.interrupt();
            mPoller = null;
        }
    }

    private File dir(INodeID node) throws NodeNotResponsiveException {
        File folder = node instanceof NavNetNodeID ? ((NavNetNodeID) node).mFolder : null;
        if (folder == null || !folder.isDirectory() || !folders().contains(folder)) {
            throw new NodeNotResponsiveException();
        }
        return folder;
    }

    private File file(INodeID node, String path) throws NodeNotResponsiveException {
        return new File(dir(node), path);
    }

    private File existing(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
        File f = file(node, path);
        if (!f.exists()) {
            throw new NodeCommException("Error.DeviceFileNotFound");
        }
        return f;
    }

    public INodeInfo getNodeInfoCached(INodeID node) {
        return node instanceof NavNetNodeID ? new Info(((NavNetNodeID) node).mFolder) : null;
    }

    public INodeInfo getNodeInfo(INodeID node) throws NodeNotResponsiveException, NodeCommException {
        return new Info(dir(node));
    }

    public boolean isDeviceStillResponsive(INodeID node) {
        try {
            dir(node);
            return true;
        } catch (NodeNotResponsiveException e) {
            return false;
        }
    }

    public String getUserDataPath(INodeID node) {
        return "/documents";
    }

    public void identifyNode(INodeID node, boolean on) throws NodeNotResponsiveException, NodeCommException {
        LOG.info("Handheld " + dir(node).getName() + " identifies itself: " + on);
    }

    public Vector<FileAttributesProxy> enumDirectory(INodeID node, String path)
            throws NodeNotResponsiveException, NodeCommException {
        File[] children = existing(node, path).listFiles();
        if (children == null) {
            throw new NodeCommException("Error.DeviceFileNotFound");
        }
        Vector<FileAttributesProxy> list = new Vector<>();
        for (File child : children) {
            list.add(new FileAttributesProxy(child, mNameEnd));
        }
        return list;
    }

    public FileAttributes getFileAttributes(INodeID node, String path)
            throws NodeNotResponsiveException, NodeCommException {
        return new FileAttributes(existing(node, path));
    }

    /** Computer to handheld. */
    public void sendFile(INodeID node, String src, String dst, IProgressListener status)
            throws NodeNotResponsiveException, NodeCommException {
        File from = new File(src);
        if (!from.isFile()) {
            throw new NodeCommException("Error.DeviceFileXfer.HostIOFailed");
        }
        checkRoom(node, from);
        transfer(from, file(node, dst), status, "Error.DestinationFileNotFound");
    }

    /** Handheld to computer. */
    public void getFile(INodeID node, String src, String dst, IProgressListener status)
            throws NodeNotResponsiveException, NodeCommException {
        transfer(existing(node, src), new File(dst), status, "Error.DeviceFileXfer.HostIOFailed");
    }

    /** Within the handheld. */
    public void copyFile(INodeID node, String src, String dst, IProgressListener status)
            throws NodeNotResponsiveException, NodeCommException {
        File from = existing(node, src);
        checkRoom(node, from);
        transfer(from, file(node, dst), status, "Error.DestinationFileNotFound");
    }

    public void mkDir(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
        if (!file(node, path).mkdir()) {
            throw new NodeCommException("Error.MkDirFailed");
        }
    }

    public void deleteFileFromNode(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
        File f = existing(node, path);
        if (f.isDirectory() || !f.delete()) {
            throw new NodeCommException("Error.DeleteFailed");
        }
    }

    /** Removes an empty folder. */
    public void rmDir(INodeID node, String path) throws NodeNotResponsiveException, NodeCommException {
        File f = existing(node, path);
        if (!f.isDirectory() || !f.delete()) {
            throw new NodeCommException("Error.DeleteFailed");
        }
    }

    public void rename(INodeID node, String oldFullPath, String newName, String newFullPath)
            throws NodeNotResponsiveException, NodeCommException {
        File to = file(node, newFullPath);
        if (to.exists() || !existing(node, oldFullPath).renameTo(to)) {
            throw new NodeCommException("Error.RenameFailed");
        }
    }

    /** The screen: 4-bit grey two pixels a byte (high nibble first), or RGB565 low byte first on colour handhelds. */
    public byte[] getDeviceDisplayDataArray(INodeID node, int size, IProgressListener status, Rectangle screen)
            throws NodeNotResponsiveException, NodeCommException {
        File folder = dir(node);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        File png = new File(folder.getPath() + ".png");
        try {
            BufferedImage picture = png.isFile() ? ImageIO.read(png) : null;
            if (picture != null) {
                image.createGraphics().drawImage(picture, 0, 0, WIDTH, HEIGHT, null);
            } else {
                for (int i = 0; i < WIDTH * HEIGHT; i++) {
                    int x = i % WIDTH, y = i / WIDTH;
                    image.setRGB(x, y, (x * 255 / WIDTH) << 16 | (y * 255 / HEIGHT) << 8 | ((x / 40 + y / 40) % 2) * 255);
                }
            }
        } catch (IOException e) {
            throw new NodeCommException("Error.ScreenCaptureFailure");
        }
        boolean colour = new Info(folder).getBitsPerPixel() == 16;
        byte[] data = new byte[size];
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            int rgb = image.getRGB(i % WIDTH, i / WIDTH), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
            if (colour && 2 * i + 1 < size) {
                int pixel = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
                data[2 * i] = (byte) pixel;
                data[2 * i + 1] = (byte) (pixel >> 8);
            } else if (!colour && i / 2 < size) {
                int grey = (r * 30 + g * 59 + b * 11) / 100 >> 4;
                data[i / 2] |= (byte) (i % 2 == 0 ? grey << 4 : grey);
            }
        }
        status.setProgressPercentage(100);
        return data;
    }

    public void installOS(INodeID node, String path, IProgressListener status)
            throws NodeNotResponsiveException, NodeCommException {
        String version = null;
        for (Matcher m = Pattern.compile("\\d+\\.\\d+\\.\\d+(\\.\\d+)?").matcher(new File(path).getName()); m.find();) {
            version = m.group();
        }
        if (install(new Info(dir(node)), path, status, "Error.DeviceInstallOS", "os", version)) {
            mRestarting.add(node);
        }
    }

    /** Only a TI-Nspire CX-C (colour, hardware family 1) takes a dictionary. */
    public void installDictionary(INodeID node, String path, IProgressListener status)
            throws NodeNotResponsiveException, NodeCommException {
        Info info = new Info(dir(node));
        if ((info.getHardwareVersion() >> 4 & 0xFFF) != 1 || info.mType != 15 && info.mType != 31) {
            throw new NodeCommException("Error.DeviceInstallDictionary.WrongDeviceType");
        }
        if (install(info, path, status, "Error.DeviceInstallDictionary", "dictionary", new File(path).getName())) {
            mRestarting.add(node);
        }
    }

    /** Checks the file fits the handheld, sends it with progress and records the install; true when done. */
    private boolean install(Info info, String path, IProgressListener status, String errorKey, String key,
            String value) throws NodeCommException {
        File file = new File(path);
        String name = file.getName().toLowerCase();
        if (!List.of(info.getOsExtensions()).contains(name.substring(Math.max(0, name.lastIndexOf('.'))))) {
            throw new NodeCommException(errorKey + ".WrongDeviceType");
        }
        if (!file.isFile()) {
            throw new NodeCommException("Error.DeviceFileXfer.HostIOFailed");
        }
        if (file.length() > info.getStorageAvailable()) {
            String needed = (file.length() + 1023) / 1024 + " KB";
            if (status instanceof ProgressStatus) {
                ((ProgressStatus) status).setError(errorKey + ".DiskFull", needed);
            } else {
                status.setError(errorKey + ".DiskFull");
            }
            return false;
        }
        if (!transfer(file, null, status, null)) {
            return false;
        }
        if (value != null) {
            record(info.mFolder, key, value);
        }
        return true;
    }

    private void checkRoom(INodeID node, File file) throws NodeNotResponsiveException, NodeCommException {
        if (file.length() > new Info(dir(node)).getStorageAvailable()) {
            throw new NodeCommException("Error.Rename.DeviceDiskFull");
        }
    }

    /** Copies from to to (null: reads only) with progress; on cancel removes the copy. False when cancelled. */
    private static boolean transfer(File from, File to, IProgressListener status, String noFolderKey)
            throws NodeCommException {
        if (to != null && !to.getAbsoluteFile().getParentFile().isDirectory()) {
            throw new NodeCommException(noFolderKey);
        }
        long length = Math.max(1, from.length()), done = 0;
        boolean cancelled = false;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(from);
                OutputStream out = to == null ? OutputStream.nullOutputStream() : new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0;) {
                if (cancelled = status.hasBeenCancelled()) {
                    break;
                }
                out.write(buffer, 0, n);
                done += n;
                status.setProgressPercentage((int) (done * 100 / length));
            }
        } catch (IOException e) {
            throw new NodeCommException("Error.DeviceFileXfer");
        }
        if (cancelled) {
            if (to != null) {
                to.delete();
            }
            status.setError("Error.OperationCancelled");
        }
        return !cancelled;
    }

    static void record(File folder, String key, String value) throws NodeCommException {
        Info info = new Info(folder);
        info.mProps.setProperty(key, value);
        try (FileWriter w = new FileWriter(folder.getPath() + ".properties", StandardCharsets.UTF_8)) {
            info.mProps.store(w, null);
        } catch (IOException e) {
            throw new NodeCommException("Error.DeviceFileXfer");
        }
    }

    private static long used(File f) {
        long bytes = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            bytes += used(children[i]);
        }
        return bytes;
    }

    private static ISoftwareVersion version(String text) {
        String[] p = (text + ".0.0").split("\\.");
        return new ISoftwareVersion() {
            public int getMajor() {
                return Integer.parseInt(p[0]);
            }

            public int getMinor() {
                return Integer.parseInt(p[1]);
            }

            public int getBuild() {
                return Integer.parseInt(p[2]);
            }
        };
    }

    /** What a simulated handheld tells about itself, read from <folder>.properties. */
    private static class Info implements INodeInfo, INodeScreenInfo, INodeSWVersionsInfo, INodeBatteryInfo,
            INodeFilesInfo, INodeMemoryInfo {
        final File mFolder;
        final Properties mProps = new Properties();
        final byte mType;

        Info(File folder) {
            mFolder = folder;
            File f = new File(folder.getPath() + ".properties");
            if (f.isFile()) {
                try (FileReader r = new FileReader(f, StandardCharsets.UTF_8)) {
                    mProps.load(r);
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "Cannot read " + f, e);
                }
            }
            mType = Byte.parseByte(get("type", "31"));
        }

        private String get(String key, String def) {
            return mProps.getProperty(key, def).trim();
        }

        private long number(String key, long def) {
            return Long.parseLong(get(key, String.valueOf(def)));
        }

        public String getElectronicId() {
            return get("id", String.format("%016X", mFolder.getPath().hashCode() & 0xFFFFFFFFL));
        }

        public String getName() {
            return get("name", "TI-Nspire");
        }

        public byte getNodeTypeCode() {
            return mType;
        }

        public int getRunLevel() {
            return 1;
        }

        public String getSerialNumber() {
            return getElectronicId();
        }

        public int getClockSpeed() {
            return 0;
        }

        public long getHardwareVersion() {
            return number("hardwareVersion", 0);
        }

        public int getKeypadType() {
            return 1;
        }

        public INodeScreenInfo getNodeScreenInfo() {
            return this;
        }

        public int getHeight() {
            return HEIGHT;
        }

        public int getWidth() {
            return WIDTH;
        }

        /** 16 on colour handhelds, 4 on grey ones, 0 on the lab cradle (no screen). */
        public int getBitsPerPixel() {
            return mType == 13 ? 0 : mType == 15 || mType == 16 || mType == 31 || mType == 32 ? 16 : 4;
        }

        public INodeSWVersionsInfo getNodeSWVersionsInfo() {
            return this;
        }

        public ISoftwareVersion getVersion() {
            return version(get("os", "4.5.0.0"));
        }

        public ISoftwareVersion getBoot1Version() {
            return version(get("boot1", "4.0.0.0"));
        }

        public ISoftwareVersion getBoot2Version() {
            return version(get("boot2", "4.0.0.0"));
        }

        public INodeBatteryInfo getBatteryInfo() {
            return this;
        }

        public int getBatteryLevel() {
            return (int) number("battery", 100);
        }

        public int getCharging() {
            return 0;
        }

        public int getRechargeableBatteryCapacity() {
            return getBatteryLevel();
        }

        public int getRechargeableBatteryCharging() {
            return 0;
        }

        public INodeFilesInfo getNodeFilesInfo() {
            return this;
        }

        public String[] getFileExtensions() {
            return new String[] { ".tns" };
        }

        public String[] getOsExtensions() {
            for (int i = 0; i < NODE_TYPES.length; i++) {
                if (NODE_TYPES[i] == mType) {
                    return new String[] { OS_EXTENSIONS[i] };
                }
            }
            return new String[0];
        }

        public INodeMemoryInfo getINodeMemoryInfo() {
            return this;
        }

        public long getRam() {
            return number("ram", 64L << 20);
        }

        public long getRamAvailable() {
            return getRam();
        }

        public long getStorage() {
            return number("storage", 100L << 20);
        }

        /** storageFree when set, else the storage less the bytes in the folder. */
        public long getStorageAvailable() {
            return mProps.containsKey("storageFree") ? number("storageFree", 0) : getStorage() - used(mFolder);
        }
    }
}
