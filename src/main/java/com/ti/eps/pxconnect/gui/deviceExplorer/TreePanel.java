package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXDevice;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.gui.GUIConstants;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *         <p>
 *         This panel displays the a tree panel with the current connected
 *         device's file system.
 *         </p>
 */
class TreePanel extends JPanel implements IRefreshable, ICopyPasteable, ISelectableView, ICreateFolderable,
        IRenameable, ISendToHandheld, IOpenable, IDeletable {

    private static final long serialVersionUID = 1L;

    /**
     * findFolderNode lists folders only while their level is below this, so levels 0 to 2.
     */
    private static final int MAX_DEPTH_LEVEL_FROM_ROOT = 3;
    private static final int ROOT_DEFAULT_LEVEL = 0;

    protected JTree mTree = null;
    protected IPXDevice mDevice = null;
    protected FileBrowser mFileBrowser = null;

    protected boolean mViewSelected = false;
    protected Color mDefaultSelectionBackground;
    protected Color mDefaultSelectionForeground;

    protected FileTreeCellRenderer mRenderer = null;

    protected FileTreeCellEditor mCellEditor = null;
    protected IPXFile mCreatedFolder = null;

    protected boolean mRenaming = false;

    protected boolean mDontPaint = false;
    protected boolean mProcessingMouseOrKeyEvent = false;

    private Map<String, String> hierarchyTranslatorMap;
    private Map<String, String> pathTranslatorMap;

    private static final Logger LOG = Logger.getLogger(TreePanel.class.getName());

    TreeDropTarget m_dt;
    TreeDragSource m_ds;

    // display file systems' tree
    /**
     * Constructs a new component.
     * 
     * @param fileBrowser
     *            The FileBrowser this panel is part of.
     * @param device
     *            The IPXDevice to show in this panel.
     * @param showRoot
     *            True shows the root of the tree and False hides the root.
     */
    public TreePanel(FileBrowser fileBrowser, IPXDevice device, boolean showRoot) {
        mFileBrowser = fileBrowser;
        mDevice = device;
        createTree(showRoot);
        // Drag and drop is set up on the event thread after the constructor returns, so the drop
        // targets are attached to a fully built panel.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                initDND();
            }
        });
        this.hierarchyTranslatorMap = new HashMap<String, String>();
        pathTranslatorMap = new HashMap<String, String>();
    }

    /**
     * The root is explored here, so its first-level children exist before the tree is first shown.
     */
    public TreeModel createTreeModel() {
        FileNode rootNode = new FileNode(mDevice.getRoot());
        rootNode.explore();
        return new DefaultTreeModel(rootNode);
    }

    /** Used by the constructor to initialize the tree. */
    public void createTree(boolean showRoot) {

        mTree = new JTree(createTreeModel()) {

            private static final long serialVersionUID = 1L;

            private boolean popUp = false;

            /**
             * Overrides this method to implement event filtering for mouse
             * events.
             */
            protected void processMouseEvent(MouseEvent e) {
                // The flag is set before the event reaches the tree's own handling. The selection
                // listener runs inside super.processMouseEvent, so it can tell a user click from a
                // selection change made in code. The finally block clears it even if handling
                // throws, so later changes made in code are not taken for user actions.
                mProcessingMouseOrKeyEvent = true;

                try {
                    boolean isMac = PlatformManagement.isMac();
                    switch (e.getID()) {
                        case MouseEvent.MOUSE_PRESSED:

                            if (getRowForLocation(e.getX(), e.getY()) != -1) {
                                // The selection checked here is the one from before this press,
                                // because super.processMouseEvent runs after the switch. On a
                                // double-click, the first click has already selected the node. A
                                // press on a bundle breaks out before popUp is updated, but the
                                // event is still passed to the tree below.
                                if (getSelectedFolderNode() != null && getSelectedFolderNode().getFile().isBundle()) {
                                    if (e.getClickCount() == 2) {
                                        LessonBundleWindow lbw = LessonBundleWindow
                                                .createLessonBundleWindow(getSelectedFolderNode().getFile());
                                        lbw.setVisible(true);
                                        LessonBundleAPI.hideFlyout();
                                    }
                                    break;
                                }
                                // The popup-trigger state is recorded on press. Presses outside
                                // any row keep the previous value.
                                popUp = e.isPopupTrigger();
            				}
            				break;
            			case MouseEvent.MOUSE_RELEASED:
                            // On Mac, the release of a press that was a popup trigger is consumed,
                            // so handlers that skip consumed events do not act on it.
                            if (isMac && popUp) {
                                e.consume();
                            }
                            break;
                        default:
                            break;
                    }
                    super.processMouseEvent(e);
                } finally {
                    mProcessingMouseOrKeyEvent = false;
                }
            }

            /**
             * Overrides this method to implement event filtering for key
             * events.
             */
            protected void processKeyEvent(KeyEvent e) {
                mProcessingMouseOrKeyEvent = true;

                try {
                    super.processKeyEvent(e);
                } finally {
                    mProcessingMouseOrKeyEvent = false;
                }
            }
        };

        mRenderer = new FileTreeCellRenderer();
        mTree.setCellRenderer(mRenderer);

        mCellEditor = new FileTreeCellEditor(mFileBrowser);
        mTree.setCellEditor(mCellEditor);

        mTree.setUI(new MyTreeUI(this));

        mTree.setEditable(true);
        mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        mTree.setRootVisible(showRoot);
        // A row height of -1 lets each row take its height from the renderer.
        mTree.setRowHeight(-1);
        mTree.setInheritsPopupMenu(true);

        mDefaultSelectionBackground = mRenderer.getBackgroundSelectionColor();
        mDefaultSelectionForeground = mRenderer.getTextSelectionColor();

        // These default bindings are removed so the tree's built-in actions for these keys do not
        // run. This panel implements copy, paste, delete and rename through its own interfaces.
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("ctrl pressed C"));
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("ctrl pressed V"));
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("meta pressed C"));
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("meta pressed V"));
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("pressed DELETE"));
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("pressed ESCAPE"));
        mTree.unregisterKeyboardAction(KeyStroke.getKeyStroke("pressed F2"));

        JScrollPane scrollPane = new JScrollPane(mTree);
        scrollPane.setMinimumSize(new Dimension(100, 100));
        scrollPane.setInheritsPopupMenu(true);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        mTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent e) {
                TreePath path = e.getPath();
                ExplorableTreeNode node = (ExplorableTreeNode) path.getLastPathComponent();
                DefaultTreeModel model = (DefaultTreeModel) mTree.getModel();

                // The root is never unexplored, so its children stay loaded. Other nodes drop
                // their children on collapse and read them again on the next expand.
                // nodeStructureChanged tells the tree that the child list has been replaced.
                if (model.getRoot() != node) {
                    node.unExplore();
                    model.nodeStructureChanged((TreeNode) node);
                }

            }

            public void treeExpanded(TreeExpansionEvent e) {
                // Busy is cleared with invokeLater, so it stays on until events queued during the
                // expansion have been handled.
                MainFrame.busy(true);
                if (mDevice instanceof PXDevice) {
                    PXConnectApp.getInstance().checkDeviceStillResponsive();
                }

                TreePath path = e.getPath();
                ExplorableTreeNode node = (ExplorableTreeNode) path.getLastPathComponent();
                DefaultTreeModel model = (DefaultTreeModel) mTree.getModel();

                node.explore();
                model.nodeStructureChanged((TreeNode) node);

                if (mDevice instanceof PXDevice && !mRenaming) {
                    PXConnectApp.getInstance().updateStatus();
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MainFrame.busy(false);
                    }
                });
            }
        });

        mTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                MainFrame.busy(true);

                // If mProcessingMouseOrKeyEvent then display was called by a
                // user action otherwise it is coming as a notification from
                // other threads
                if (mDevice instanceof PXDevice && mProcessingMouseOrKeyEvent) {
                    PXConnectApp.getInstance().checkDeviceStillResponsive();
                }

                ExplorableTreeNode node = (ExplorableTreeNode) e.getPath().getLastPathComponent();
                fireSelectionChangedListener((TreeNode) node);
                if (mDevice instanceof PXDevice && !mRenaming) {
                    if (mProcessingMouseOrKeyEvent) {
                        PXConnectApp.getInstance().updateStatus();
                    }

                }

                // getSelectedFolder returns null when the device is non-responsive, so the
                // description is then cleared rather than showing a stale name.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        IPXFile selectedFolder = getSelectedFolder();
                        if (null == selectedFolder) {
                            mFileBrowser.setDescription("");
                        } else {
                            mFileBrowser.setDescription("- " + selectedFolder.getDisplayName());
                        }
                        MainFrame.busy(false);
                    }
                });
                // This runs before the deferred description update above.
                mFileBrowser.updateActionState();
            }
        });

        mTree.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                super.focusGained(e);
                fireCurrentPanelChanged();
            }
        });
    }

    /**
     * Sets the current selection to be the node at the passed in point.
     * 
     * @param point
     *            A point relative to the tree's coordinates.
     */
    public synchronized void selectFolderAtPoint(Point point) {
        TreePath path = mTree.getPathForLocation(point.x, point.y);
        // The comparison is by reference, not by equal paths.
        if (path != null && mTree.getSelectionPath() != path) {
            mTree.setSelectionPath(path);
        }
    }

    /**
     * Expands the node at the passed in point.
     * 
     * @param point
     *            A point relative to the tree's coordinates.
     */
    public synchronized void expandFolderAtPoint(Point point) {
        TreePath path = mTree.getPathForLocation(point.x, point.y);
        if (path != null && mTree.getSelectionPath() != path) {
            mTree.expandPath(path);
        }
    }

    /**
     * Gets the tree path at the passed in point.
     * 
     * @param point
     *            A point relative to the tree's coordinates.
     * @return The path at the point or null if the point was not on a node.
     */
    public synchronized TreePath getPathAtPoint(Point point) {
        if (point == null) {
            return null;
        }

        TreePath path = mTree.getPathForLocation(point.x, point.y);
        if (path != null) {
            return path;
        }
        return null;
    }

    /**
     * Returns the currently selected FileNode in the tree.
     * 
     * @return The selected node or null if no selection was made or the panel
     *         is non responsive.
     */
    public FileNode getSelectedFolderNode() {
        // Every caller treats a non-responsive device as having no selection, so all the canX
        // checks that use this return false.
        if (mDevice.isNonResponsive()) {
            // The device is non responsive no sense to get a selection
            return null;
        }

        TreePath selectedTreePath = mTree.getSelectionPath();
        if (selectedTreePath != null) {
            return (FileNode) selectedTreePath.getLastPathComponent();
        }

        return null;
    }

    /**
     * Returns the currently selected IPXFile in the tree.
     * 
     * @return The selected file or null if no selection was made or the panel
     *         is non responsive.
     */
    public IPXFile getSelectedFolder() {
        FileNode fileNode = getSelectedFolderNode();
        if (null != fileNode) {
            return fileNode.getFile();
        }

        return null;
    }

    /**
     * Selects the passed in file if it is found in the tree as a subnode of the
     * currently selected file.
     * 
     * @param folder
     *            The file to try and select in the currently selected file.
     */
    public void selectFolderInCurrentFolder(IPXFile folder) {
        if (mDevice.isNonResponsive()) {
            // The device is non responsive no sense to look for selections based
            // on a file
            return;
        }

        try {
            // If the folder is gone, the tree is refreshed before the search. A DeviceException
            // ends the method without selecting anything.
            if (!folder.doesExist()) {
                mFileBrowser.refresh();
            }
        } catch (DeviceException e) {
            return;
        }

        TreePath selectedTreePath = mTree.getSelectionPath();
        FileNode curNode = null;
        FileNode treeRoot = (FileNode) mTree.getModel().getRoot();

        if (selectedTreePath != null) {
            curNode = (FileNode) selectedTreePath.getLastPathComponent();
        } else {
            // With no selection, the root is selected and searched.
            curNode = treeRoot;
            selectedTreePath = new TreePath(curNode);
            mTree.setSelectionPath(selectedTreePath);
        }

        mTree.expandPath(selectedTreePath);

        Enumeration childEnum = curNode.children();
        FileNode curChild = null;
        FileNode foundNode = null;

        while (childEnum.hasMoreElements()) {
            curChild = (FileNode) childEnum.nextElement();

            // Children are matched by display name against the node's text. The first match wins.
            if (curChild.toString().equals(folder.getDisplayName())) {
                foundNode = curChild;
                selectedTreePath = selectedTreePath.pathByAddingChild(curChild);
                break;
            }
        }

        if (null != foundNode) {
            mTree.scrollPathToVisible(selectedTreePath);
            mTree.setSelectionPath(selectedTreePath);
        } else {
            // If no child matches, the tree is refreshed so the new folder can appear.
            mFileBrowser.refresh();
        }
    }

    /**
     * Returns the tree hierarchy path and the device path for the passed in
     * host file path.
     * 
     * @param absFilePath
     *            The host file path to look up.
     * @return An array of found flag, hierarchy path and file path.
     */
    public String[] getHierarchyPathFromFilePath(String absFilePath) throws DeviceException {
        LOG.log(Level.FINER, "Getting Hierarchy Path for " + absFilePath);

        boolean found = false;
        String hierarchyPath = "";

        PXHostFile file2Get = new PXHostFile(absFilePath);
        String filePath = "";
        String[] result = null;

        PXHostFile parent = null;

        if (file2Get.doesExist()) {

            if (!file2Get.isFile() && !file2Get.isBundle()) {
                if (file2Get.isFolder()) {
                    parent = file2Get;
                }
            } else {
                parent = (PXHostFile) file2Get.getParent();
            }

            // filePath is the folder being looked up: the target itself if it is a folder,
            // otherwise the folder that contains it.
            filePath = parent.getCanonicalPath();

            // Check if the file hierarchy path is already in the Map
            while (null != parent && !found) {
                // Both maps are keyed by a folder's canonical path, so a cached ancestor also
                // serves its descendants. The part of the path below the cached folder is appended
                // to both the cached hierarchy and the cached device path. For example, if C:\A\B
                // is cached and the target is C:\A\B\C\f, the lookup misses C:\A\B\C, hits C:\A\B,
                // and appends \C to the hierarchy and \C\f to the device path.
                hierarchyPath = this.hierarchyTranslatorMap.get(parent.getCanonicalPath());
                if (null != hierarchyPath) {
                    result = new String[3];
                    hierarchyPath += filePath.substring(parent.getCanonicalPath().length());
                    found = true;
                    absFilePath = this.pathTranslatorMap.get(parent.getCanonicalPath())
                            + file2Get.getCanonicalPath().substring(parent.getCanonicalPath().length());
                    result[0] = Boolean.toString(found);
                    result[1] = hierarchyPath;
                    result[2] = absFilePath;

                    LOG.log(Level.INFO, "Hierarchy Path found in Map: HierarchyPath " + result[1]
                            + "\r\nCanonicalFilePath " + result[2]);
                    return result;
                }
                // A bundle met while walking up restarts the lookup from the bundle itself. The
                // array returned then describes the bundle, not the file that was first asked for.
                if (parent.isBundle()) {
                    return getHierarchyPathFromFilePath(parent.getCanonicalPath());
                } else if (parent instanceof PXHostFile && parent.getParent() != null) {
                    parent = ((PXHostFile) parent.getParent());
                } else {
                    parent = null;
                }

            }

            // On a cache miss, the search starts from the device root. The cast requires that root
            // to be a PXHostFile.
            parent = (PXHostFile) mDevice.getRoot();
            String prefix = parent.getDisplayName();
            result = findFolderNode(parent, filePath, prefix, ROOT_DEFAULT_LEVEL);
            found = (result[0].equalsIgnoreCase("true") ? true : false);

            // If the file hierarchy path was found, append the file name which
            // is not included in the folderPath.
            if (found) {
                // findFolderNode returns the device path of the folder, so the file's name part is
                // appended. For a folder target, the appended part is empty.
                result[2] += file2Get.getCanonicalPath().substring(filePath.length());
            } else {
                // Throw an exception
                throw new DeviceException("Hierarchy path for this file " + absFilePath + " was not found.");
            }
        } else {
            throw new DeviceException("File " + absFilePath + " does not exist");
        }
        return result;
    }

    /**
     * @param rootNode
     *            : the tree node to start the search
     * @param node2Find
     *            : the node to find
     * @param hierarchyPrefix
     *            : the prefix to have the full path hierarchy
     * @param level
     *            : the depth of rootNode below the device root
     * @return An array of found flag, hierarchy path and file path.
     * @throws DeviceException
     */
    private String[] findFolderNode(IPXFile rootNode, String node2Find, String hierarchyPrefix, int level)
            throws DeviceException {
        boolean found = false;
        boolean foundBelow = false;
        String hierarchyPath = "";
        String newFilePath = "";

        String[] result = new String[3];

        // Only folders at levels 0 to 2 are listed, so matches are found at most three levels
        // below the device root. The device root is listed with listAllFiles. Deeper folders are
        // cast to PXHostFile, so this search only suits host file systems.
        if (rootNode.isFolder() && level < MAX_DEPTH_LEVEL_FROM_ROOT) {
            IPXFile[] children = (rootNode.getCanonicalPath().equals(mDevice.getRoot().getCanonicalPath()))
                    ? rootNode.listAllFiles() : ((PXHostFile) rootNode).nonThreadedListFiles(false);
            for (IPXFile file : children) {
                // If file path inclusion found, generation of the hierarchy
                // path.
                if (node2Find.startsWith(file.getCanonicalPath())) {
                    found = true;
                    // The canonical path is split on backslashes, the first part (the drive) is
                    // dropped, and the rest is joined with File.separator. On Windows, child
                    // C:\Users\me with target C:\Users\me\Docs gives prefix Users\me\ and
                    // remainder \Docs. No extra / is added, and after the backslash replacement
                    // the hierarchy is Users/me//Docs. selectFolderNode splits on "/+", so the
                    // doubled separator does no harm there.
                    String[] fileSplitted = file.getCanonicalPath().toString().split("\\\\");

                    for (int i = 1; i < fileSplitted.length; i++) {
                        if (i == 1) {
                            hierarchyPrefix = fileSplitted[i] + File.separator;
                        } else {
                            hierarchyPrefix += fileSplitted[i] + File.separator;
                        }
                    }
                    String separator = "";
                    if (!hierarchyPrefix.endsWith("/")
                            && !node2Find.substring(file.getCanonicalPath().length()).startsWith(File.separator)) {
                        separator = "/";
                    }
                    hierarchyPath = hierarchyPrefix + separator
                            + node2Find.substring(file.getCanonicalPath().length())
                                    .replace(File.separatorChar, "/".charAt(0));
                    hierarchyPath = hierarchyPath.replace("\\", "/");
                    // Both maps get an entry for the target folder. getHierarchyPathFromFilePath
                    // later reads them for that folder and any file below it.
                    this.hierarchyTranslatorMap.put(node2Find, hierarchyPath);

                    newFilePath = file.getFullPath() + separator
                            + node2Find.substring(file.getCanonicalPath().length());
                    this.pathTranslatorMap.put(node2Find,
                            file.getFullPath() + separator + node2Find.substring(file.getCanonicalPath().length()));

                    result[1] = hierarchyPath;
                    result[2] = newFilePath;
                    // Exit the loop --> found.
                    break;
                } else if (file.isFolder() && !foundBelow) {
                    // The prefix passed down is only a starting value. A match rebuilds it
                    // entirely from the child's canonical path.
                    result = findFolderNode(file, node2Find, hierarchyPrefix + "/" + file.getDisplayName(),
                            level + 1);
                    foundBelow = Boolean.parseBoolean(result[0]);
                }
            }
        }
        if (found) {
            LOG.log(Level.INFO,
                    "Hierarchy Path generated: HierarchyPath " + result[1] + "\r\nCanonicalFilePath " + result[2]);
        }
        // Holds "true" when the target matched at this level or below. With no match, result[1]
        // and result[2] are null, or come from the last recursive call.
        result[0] = Boolean.toString(found || foundBelow);

        return result;
    }

    /**
     * Selects the passed in file node hierarchy in the tree.
     * 
     * @param folderNode
     *            The hierarchy of the file path to look for.
     */
    public void selectFolderNode(String folderNode) {
        selectFolderNode(folderNode, true);
    }

    /**
     * Selects the passed in file node hierarchy in the tree.
     * 
     * @param folderNode
     *            The hierarchy of the file path to look for.
     * @param scrollToSelection
     *            True scrolls the path to visible and False does not do
     *            anything.
     */
    public void selectFolderNode(String folderNode, boolean scrollToSelection) {
        if (mDevice.isNonResponsive()) {
            // The device is non responsive no sense to look for selections based
            // on the hierarchy
            return;
        }

        FileNode treeRoot = (FileNode) mTree.getModel().getRoot();
        FileNode foundNode = null;
        FileNode curNode = treeRoot;

        TreePath treePath = new TreePath(curNode);
        mTree.setSelectionPath(treePath);

        // Segment 0 is the root's own name and is never compared, because the loop starts at index
        // 1. For example, Root/A/B descends into A, then B. A hierarchy with no separator leaves
        // the loop unrun and selects the root, which is how refresh resets the selection.
        String[] hierarchy = folderNode.split("/+"); // the computer root "/" doubles the first separator
        int hierarchyIndex = 0;

        while (null == foundNode && hierarchyIndex < hierarchy.length - 1) {
            // Each level is expanded before its children are scanned, because expanding a node is
            // what explores it and fills in its children.
            mTree.expandPath(treePath);
            hierarchyIndex++;

            Enumeration childEnum = curNode.children();
            FileNode curChild = null;

            while (childEnum.hasMoreElements()) {
                curChild = (FileNode) childEnum.nextElement();

                if (curChild.toString().equals(hierarchy[hierarchyIndex])) {
                    curNode = curChild;
                    treePath = treePath.pathByAddingChild(curChild);

                    if ((hierarchy.length - 1) == hierarchyIndex) {
                        foundNode = curChild;
                    }

                    break;
                }
            }
            // Reached only when no child matched the segment, including when the node has no
            // children. The search stops there, and the deepest matched node stays selected.
            if (curNode != curChild) {
                foundNode = curNode;
            }
        }

        if (null == foundNode) {
            // no child path found so just select the root
            foundNode = treeRoot;
        }

        if (scrollToSelection) {
            mTree.scrollPathToVisible(treePath);
        }

        // The selection is taken from treePath, the deepest matched path. foundNode only ends the
        // loop.
        mTree.setSelectionPath(treePath);
    }

    /**
     * Returns True if this panel is the currently selected panel on the screen
     * and False if not.
     * 
     * @return True if this panel is selected and False if not.
     */
    public boolean isViewSelected() {
        return mViewSelected;
    }

    /**
     * Selects this view.
     * 
     * @param select
     *            True method selected the view and False method unselects the
     *            view.
     */
    public void selectView(boolean select) {
        setBorder(BorderFactory.createLineBorder(select ? Color.BLACK : GUIConstants.LIGHTER_GRAY, 2));
        // A deselected view keeps its selection visible in gray with normal text color.
        mRenderer.setBackgroundSelectionColor(select ? mDefaultSelectionBackground : GUIConstants.LIGHTER_GRAY);
        mRenderer.setTextSelectionColor(select ? mDefaultSelectionForeground : mRenderer.getTextNonSelectionColor());
        mViewSelected = select;

        if (!mViewSelected) {
            if (mTree.isEditing()) {
                // Ending the edit when the view is deselected commits the typed name rather than
                // leaving the editor open.
                mCellEditor.stopCellEditing();
            }
        } else {
            mTree.requestFocus();
        }
    }

    /**
     * Adds a SelectionChangedListener listener to this panel.
     */
    public void addSelectionChangedListener(SelectionChangedListener listener) {
        listenerList.add(SelectionChangedListener.class, listener);
    }

    /**
     * Removes a SelectionChangedListener listener from this panel.
     */
    public void removeSelectionChangedListener(SelectionChangedListener listener) {
        listenerList.remove(SelectionChangedListener.class, listener);
    }

    public void refresh() {
        // When the connected device has changed, a model with only a blank root is set first.
        // Listeners are notified with that root so they drop nodes of the old device, and only
        // then is a model built for the new device.
        if (mDevice instanceof PXDevice && mDevice != PXConnectApp.getInstance().connectedDevice()) {
            mDevice = PXConnectApp.getInstance().connectedDevice();
            FileNode blankRoot = new FileNode(new PXFile(mDevice, ""));
            mTree.setModel(new DefaultTreeModel(blankRoot));
            fireSelectionChangedListener(blankRoot);
            mTree.setModel(createTreeModel());
        }

        if (mDevice instanceof PXDevice) {
            PXConnectApp.getInstance().checkDeviceStillResponsive();
        }

        mDontPaint = true;

        // The selection is kept as a hierarchy string across the rebuild. It falls back to the
        // root when nothing is selected, the file no longer exists, or the check fails.
        FileNode selectedFolderNode = getSelectedFolderNode();

        try {
            if (null == selectedFolderNode || !selectedFolderNode.getFile().doesExist()) {
                selectedFolderNode = (FileNode) mTree.getModel().getRoot();
            }
        } catch (DeviceException e) {
            selectedFolderNode = (FileNode) mTree.getModel().getRoot();
        }

        String hierarchy = selectedFolderNode.getHierarchy();
        FileNode root = (FileNode) mTree.getModel().getRoot();
        // Explored nodes are saved as hierarchy strings before the root is re-explored, so they
        // can be reapplied to the new nodes.
        String exploredNodes[] = rememberExploredNodes(root);

        try {
            if (root.getFile().doesExist()) {
                root.explore();
            }
        } catch (DeviceException de) {
        }

        mDontPaint = false;

        DefaultTreeModel model = (DefaultTreeModel) mTree.getModel();

        // The selection is moved to the root before the structure change and re-expansion. The
        // saved selection is reapplied last, with scrolling.
        selectFolderNode("", false); // set the selection to the root
        model.nodeStructureChanged(root);
        restoreExploredNodes(exploredNodes);

        selectFolderNode(hierarchy);
    }

    private String[] rememberExploredNodes(FileNode root) {
        Vector<String> strings = new Vector<String>();
        recursiveRememberExploredNodes(root, strings);
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * A node is added only if none of its descendants added anything. Each stored hierarchy is
     * therefore a deepest explored node, and expanding it later also expands every ancestor on its
     * path.
     */
    private void recursiveRememberExploredNodes(FileNode node, Vector<String> strings) {
        if (node.isExplored()) {
            int vectorLength = strings.size();
            if (node.getChildCount() > 0) {
                for (FileNode anode = (FileNode) node.getFirstChild(); anode != null; anode = (FileNode) anode
                        .getNextSibling()) {
                    recursiveRememberExploredNodes(anode, strings);
                }
            }
            if (vectorLength == strings.size()) {
                strings.add(node.getHierarchy());
            }
        }
    }

    private void restoreExploredNodes(String[] exploredNodes) {
        FileNode treeRoot = (FileNode) mTree.getModel().getRoot();

        for (int i = 0; i < exploredNodes.length; i++) {
            FileNode curNode = treeRoot;
            FileNode foundNode = null;

            TreePath treePath = new TreePath(curNode);
            // This splits on a single "/", unlike selectFolderNode.
            String[] hierarchy = exploredNodes[i].split("/");
            int hierarchyIndex = 0;

            while (null == foundNode && hierarchyIndex < hierarchy.length - 1) {
                mTree.expandPath(treePath);
                hierarchyIndex++;

                Enumeration childEnum = curNode.children();
                FileNode curChild = null;

                while (childEnum.hasMoreElements()) {
                    curChild = (FileNode) childEnum.nextElement();

                    if (curChild.toString().equals(hierarchy[hierarchyIndex])) {
                        curNode = curChild;
                        treePath = treePath.pathByAddingChild(curChild);

                        if ((hierarchy.length - 1) == hierarchyIndex) {
                            foundNode = curChild;
                        }

                        break;
                    }
                }

                if (curNode != curChild) {
                    // If the hierarchy path and the node file system paths are
                    // different (i.e. : /golden for
                    // hierarchy : /golden/Folder)
                    // At the end of the loop, node not found..., put the
                    // explored path to foundNode variabe
                    // To be able to expend node.
                    foundNode = curNode;
                }
            }
            // A partial match is expanded too, so the deepest existing ancestor of a removed node
            // still ends up open.
            mTree.expandPath(treePath);
        }
    }

    /**
     * Returns True if any subnode in the tree is selected else False.
     * 
     * @return True if any subnode in the tree is selected else False.
     */
    public boolean canCopy() {
        return mTree.getSelectionCount() > 0;
    }

    /**
     * Adds the currently selected file to the system clipboard.
     */
    public void copy() {
        IPXFile selectedFolder = getSelectedFolder();
        if (null == selectedFolder) {
            return;
        }

        List fileList = new ArrayList(1);
        fileList.add(selectedFolder);

        Transferable transferable = TransferableFactory.createIPXFileListTransferable(fileList);
        Clipboard clipboard = this.getToolkit().getSystemClipboard();
        clipboard.setContents(transferable, null);

        mFileBrowser.updateActionState();
    }

    /**
     * Returns True if the system clipboard contains a IPXFile that can be
     * pasted.
     * 
     * @return True if the system clipboard contains a IPXFile that can be
     *         pasted.
     */
    public boolean canPaste() {
        DataFlavor deviceFileList = new DataFlavor(DeviceFileList.class, "DeviceFileList");
        boolean pasteOk = false;
        boolean isHostFile = true;
        boolean isDeviceFile = true;

        Clipboard clipboard = this.getToolkit().getSystemClipboard();
        Transferable clbdContents = clipboard.getContents(this);
        isHostFile = clbdContents.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        isDeviceFile = clbdContents.isDataFlavorSupported(deviceFileList);

        if ((isHostFile == true) || (isDeviceFile == true)) {

            // Any content that offers either the host file list flavor or the device file list
            // flavor enables paste.
            if (clbdContents.getTransferDataFlavors().length <= 0) {
                pasteOk = false;
            } else {
                pasteOk = true;
            }
        }

        return pasteOk;
    }

    /**
     * Pastes the system clipboard file into the currently selected directory of
     * the focused components.
     */
    public void paste() {
        Clipboard clipboard = this.getToolkit().getSystemClipboard();
        Transferable tr = clipboard.getContents(this);
        IPXFile destFolder = getSelectedFolder();

        // destFolder is null when nothing is selected or the device is non-responsive. It is
        // passed on as is.
        SendProcessing.getInstance().doSendProcessing(tr, destFolder, mFileBrowser);

    }

    /**
     * Returns whether the currently selected file can be deleted.
     * 
     * @return True if the currently selected file can be deleted, else false.
     */
    public boolean canDelete() {
        boolean canDelete = false;
        IPXFile ipxfile = getSelectedFolder();
        if (null != ipxfile) {
            canDelete = ipxfile.isDeleteable();
        }
        return canDelete;
    }

    /**
     * Deletes the currently selected file.
     */
    public void delete() {
        IPXFile ipxfile = getSelectedFolder();

        if (null == ipxfile) {
            return;
        }

        DeleteProcessing.getInstance().doDeleteProcessing(new IPXFile[] { ipxfile }, mFileBrowser);

    }

    /**
     * Returns whether the currently selected file can be renamed.
     * 
     * @return True if the currently selected file is not the root.
     */
    public boolean canRename() {
        // canCopy makes sure there is a selection. The root can never be renamed.
        return canCopy() && null != getSelectedFolderNode() && !getSelectedFolderNode().isRoot();
    }

    /**
     * Renames the currently selected file.
     */
    public void rename() {
        // Editing starts only with exactly one selected node, and uses mCellEditor in place.
        if (mTree.getSelectionCount() != 1) {
            return;
        }

        TreePath selPath = mTree.getSelectionPath();
        mTree.startEditingAtPath(selPath);
    }

    /**
     * Returns whether a folder can be created in the current selection.
     * 
     * @return True if a folder can be created in the selected file.
     */
    public boolean canCreateFolder() {
        if (getSelectedFolderNode() != null) {
            if (getSelectedFolderNode().getFile().isBundle()) {
                return false;
            } else {
                return canCopy();
            }
        }
        return false;
    }

    /**
     * Creates a folder at the currently selected node.
     * 
     * @pre this.canCreateFolder() has already been called to check if allowed.
     */
    public synchronized void createFolder() throws DeviceHierarchyException {
        IPXFile parent = getSelectedFolder();
        final IPXFile finalParent;

        final FileNode parentNode = getSelectedFolderNode();

        if (null == parent) {
            parent = mDevice.getRoot();
        }

        // Clearing the previously created folder
        mCreatedFolder = null;

        // A device without nested folders allows new folders only directly under its root. Files
        // that are not PXFile instances are not limited by this rule.
        if (!mDevice.isNestedFoldersSupported() && (parent instanceof PXFile) && !parent.equals(parent.getDevice().getRoot())) {
            throw new DeviceHierarchyException("Error.DeviceHirarchyRule");
        }
        finalParent = parent;

        ProgressStatus status = new ProgressStatus();
        new CouldTakeAwhile(new Runnable() {
            public void run() {
                mCreatedFolder = PXConnectApp.getInstance().mkUniqueChildDir(finalParent,
                        ResourceManagement.getRes().getString("CreateFolder.NewFolderName"), status);
            }
        }).start();

        if (status.errorOccured()) {
            PXConnectApp.getInstance().getUserInfoAndPrompt().
                displayError(ResourceManagement.getRes().getString(status.getError()));
            PXConnectApp.getInstance().updateStatus();
        } else {
            // The hierarchy is built before the refresh, from the node that was selected when the
            // command started. Selecting the new folder and renaming it are deferred until after
            // the refresh.
            final String hierarchy = parentNode.getHierarchy() + "/" + mCreatedFolder.getDisplayName();

            mFileBrowser.refresh();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    selectFolderNode(hierarchy);
                    rename();
                }
            });
        }
    }

    /**
     * Returns the FileBrowser containing this panel.
     */
    public FileBrowser getFileBrowser() {
        return mFileBrowser;
    }

    /**
     * Returns if the parent folder exists for the current selected folder in
     * this panel.
     * 
     * @return True if there is a parent folder and False if there is no parent
     *         folder.
     */
    public boolean canGoToParentFolder() {
        // If the external API is initialized and this is not the host, the
        // user can go to the parent folder.
        if (PXConnectExternalAPI.getInstance().wasInitialized()
                && !getFileBrowser().getDevice().getTypeName().equalsIgnoreCase("Host")) {
            return true;
        }
        FileNode selectedFolderNode = getSelectedFolderNode();
        FileNode root = (FileNode) mTree.getModel().getRoot();

        if ((null != selectedFolderNode) // something is selected
                // and the selection is not the root
                && (!selectedFolderNode.equals(root))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the tree contained in this panel.
     */
    public JTree getTree() {
        return mTree;
    }

    /**
     * Takes the currently selected folder to this panels parent folder.
     */
    public void toParentFolder() {
        FileNode selectedFolderNode = getSelectedFolderNode();
        FileNode root = (FileNode) mTree.getModel().getRoot();

        try {
            if ((null != selectedFolderNode && selectedFolderNode.getFile().doesExist()) && // something
                                                                                            // is
                                                                                            // selected
                                                                                            // and
                                                                                            // selection
                                                                                            // still
                                                                                            // exists
                !selectedFolderNode.equals(root)) { // selection is not the root

                String hierarchy = selectedFolderNode.getHierarchy();
                // Drops the last segment, so Root/A/B becomes Root/A. A hierarchy with no "/"
                // after its first character is left unchanged.
                int index = hierarchy.lastIndexOf("/");
                if (index > 0) {
                    hierarchy = hierarchy.substring(0, index);
                }
                selectFolderNode(hierarchy);
            } else if ((PXConnectExternalAPI.getInstance().wasInitialized() && // SelectHandheld
                                                                               // was
                                                                               // instantiated
                    root.equals(selectedFolderNode))) {
                // the selection is the root and it should call disconect device
                // select Handheld
                PXConnectExternalAPI.getInstance().getSelectHandheldAction().getSelectHanheldController()
                        .connectADevice(PXDevice.getDummyNonResponsiveDevice());
            }

            else {
                // Reached when nothing is selected or the selection no longer exists. The
                // selection falls back to the root.
                selectFolderNode(root.getHierarchy());// set the selection to
                                                      // the root
            }
        } catch (DeviceException e) {
            selectFolderNode(root.getHierarchy());// set the selection to the
                                                  // root
        }
    }

    /**
     * Method called to fire the event for SelectionChanged
     * 
     * @param treeNode
     */
    private void fireSelectionChangedListener(TreeNode treeNode) {
        SelectionChangedListener[] listeners = listenerList.getListeners(SelectionChangedListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].selectionChanged(treeNode);
        }
    }

    protected void initDND() {
        mTree.setEnabled(true);
        m_dt = new TreeDropTarget(mTree, this);
        m_ds = new TreeDragSource(mTree, this, DnDConstants.ACTION_COPY);
        // A second drop target on the panel itself also accepts drops outside the tree.
        new TreeDropTarget(this, this);
    }

    /**
     * Adds the CurrentPanelListener listener to this panel.
     * 
     * @param listener
     *            The listener to add.
     */
    public void addCurrentPanelListener(CurrentPanelListener listener) {
        listenerList.add(CurrentPanelListener.class, listener);
    }

    /**
     * Removes the CurrentPanelListener listener from this panel.
     * 
     * @param listener
     *            The listener to remove.
     */
    public void removeCurrentPanelListener(CurrentPanelListener listener) {
        listenerList.remove(CurrentPanelListener.class, listener);
    }

    /** Fires the CurrentPanelListener listeners. */
    protected void fireCurrentPanelChanged() {
        CurrentPanelListener[] listeners = listenerList.getListeners(CurrentPanelListener.class);

        for (int i = 0; i < listeners.length; i++) {
            listeners[i].panelChanged(this);
        }
    }

    public boolean canPackageLesson() {
        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile file = fileNode.getFile();
            if (file != null) {
                if (file instanceof PXHostFile && file.isBundle()) {
                    // Packaging is offered only for host-side bundles that contain at least one
                    // file.
                    if (LessonBundleAPI.getBundleFileList(file).length > 0) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public boolean canCreateLessonBundle() {
        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile file = fileNode.getFile();
            if (file != null) {
                return (file instanceof PXHostFile && !file.isBundle());
            }
        }
        return false;
    }

    public void createLessonBundle() throws DeviceHierarchyException {
        FileNode fileNode = getSelectedFolderNode();
        // A selected node is required. canCreateLessonBundle returns false without one.
        final IPXFile parent = fileNode.getFile();

        // Clearing the previvously created folders
        mCreatedFolder = null;

        ProgressStatus status = new ProgressStatus();
        new CouldTakeAwhile(new Runnable() {
            public void run() {

                mCreatedFolder = PXConnectApp.getInstance().mkUniqueLessonBundle(parent,
                        ResourceManagement.getRes().getString("LessonBundle.NewBundleName"), status);
            }
        }).start();

        if (status.errorOccured()) {
            PXConnectApp.getInstance().getUserInfoAndPrompt().
                displayError(ResourceManagement.getRes().getString(status.getError()));
            PXConnectApp.getInstance().updateStatus();
        } else {
            getFileBrowser().refresh();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    FileNode parentNode = getSelectedFolderNode();
                    // Here the hierarchy is read inside the deferred task, after the refresh, from
                    // whatever node is selected at that point.
                    final String hierarchy = parentNode.getHierarchy() + "/" + mCreatedFolder.getDisplayName();
                    selectFolderNode(hierarchy);
                    rename();
                }
            });
        }
    }

    public void packageLesson() {
        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile file = fileNode.getFile();
            if (file != null) {
                if (file instanceof PXHostFile) {
                    LessonBundleAPI.packageBundle(file);
                }
            }
        }
    }

    public void createLBFromSelected() throws DeviceHierarchyException {
    }

    public boolean cancreateLBFromSelected() {
        return false;
    }

    public void addFilesToLBAction() {
        // A selected node is required. canAddFilesToLBAction returns false without one.
        IPXFile bundle = getSelectedFolderNode().getFile();
        if (bundle.isBundle()) {
            JFileChooser chooser = new JFileChooser();
            chooser.setMultiSelectionEnabled(true);
            chooser.setApproveButtonText(ResourceManagement.getRes().getString("LessonBundle.SelectFile.Accept"));
            chooser.setDialogTitle(ResourceManagement.getRes().getString("LessonBundle.SelectFile.Title"));
            int returnVal = chooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File[] files = chooser.getSelectedFiles();
                for (File file : files) {
                    LessonBundleAPI.addFileToBundle(bundle, file, true);
                }

            }
        }
    }

    public boolean canAddFilesToLBAction() {
        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile parent = fileNode.getFile();
            if (parent != null) {
                return parent.isBundle();
            } else
                return false;
        } else
            return false;
    }

    /**
     * Determines if the selected item can be packaged and sent to the handheld
     * 
     * @return Returns true if the selected item can be packaged
     */
    public boolean canSendToHandheld() {
        try {

            FileNode fileNode = getSelectedFolderNode();
            if (fileNode == null) {
                return false;
            }
            IPXFile parent = fileNode.getFile();
            if (parent == null) {
                return false;
            }

            // Any exception from this check is logged and treated as not sendable.
            return parent.IsSendToHandheld();
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }

    }

    /**
     * Sends the current selection of files to the destination folder in the
     * handheld
     * 
     * @param destFolder
     *            - Destination folder in the handheld
     */
    public void sendToHandheld(IPXFile destFolder, IRefreshable fileList) {

        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile parent = fileNode.getFile();
            if (parent != null) {
                try {
                    // A destination that is neither a folder nor a bundle is replaced by its
                    // parent.
                    if (!destFolder.isFolder() && !destFolder.isBundle())
                        destFolder = destFolder.getParent();
                    IPXFile[] files = { parent };

                    SendProcessing.getInstance().doSendProcessing(files, destFolder, fileList);
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, ex.getMessage(), ex);
                    return;
                }
            }
        }
    }

    /**
     * Determines if the current selection is a lesson bundle that can be
     * opened
     * 
     * @return Returns true if the selection can be opened
     */
    public boolean canOpen() {

        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile parent = fileNode.getFile();
            if (parent != null) {
                return parent.isBundle();
            } else
                return false;
        } else
            return false;
    }

    /**
     * Opens the selected lesson bundle in a lesson bundle window
     */
    public void open() {

        FileNode fileNode = getSelectedFolderNode();
        if (fileNode != null) {
            IPXFile parent = fileNode.getFile();
            if (parent != null) {
                if (parent.isBundle()) {
                    LessonBundleWindow lbw = LessonBundleWindow.createLessonBundleWindow(parent);
                    lbw.setVisible(true);
                    LessonBundleAPI.hideFlyout();
                }

            }
        }
    }
}
