package com.ti.eps.pxconnect.gui.screenCapture;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.ClassMenuBar;
import com.ti.eps.pxconnect.gui.IMenuItemProvider;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.screenCapture.actions.AddBorderToScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.CopyScreenShotAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.DeleteScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ExportAllScreensAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.NextScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.PreviousScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.RemoveBorderFromScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SaveScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SaveScreenAsAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SelectAllScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SingleScreenViewAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.TakeScreenCaptureAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ThumbnailsViewAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ZoomInAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ZoomOutAction;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIContextMenu;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;

/**
 * A panel holding the screen capture history as thumbnails or as one shot, with its toolbar,
 * context menu and window menu items. The history order lives in the list model, and the pane's
 * children and the 1-based index follow it.
 */
public class ScreenShotWindow extends JPanel implements ActionListener,
        FocusListener, IMenuItemProvider {
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(ScreenShotWindow.class
            .getName());

    /**
     * User property to store the single view mode.
     */
    private static final String USER_PROPERTY_SCREENCAPTURE_SINGLEVIEW = "ScreenCaptureSingleView";
    /** A reference to the main program frame. */
    public JFrame mMainFrame = null;
    /**
     * Its width and visible height decide the column count and lines per page.
     */
    JScrollPane scrollPane;

    /**
     * This window does not add the list to its layout. Its model holds the history in display
     * order, and the pane children mirror it.
     */
    private JList screenShotsList;
    /**
     * selectedScreenShot is the focused shot, or null when nothing is selected. Multi-selection is
     * kept separately in each shot's f_selected flag.
     */
    private ScreenShot screenshot, selectedScreenShot;
    private JLabel lb;

    /**
     * A 1-based index of the current shot in the history. 0 means the history is empty.
     * Navigation, delete and the toolbar label all use this convention.
     */
    private int indexToScreenShotHistory;
    /**
     * A 0-based list index where a shift-click range ends. The other end is
     * indexToScreenShotHistory - 1.
     */
    private int selection_end = 0;
    /**
     * This must equal the list model size. ShowScreenCaptureHistory resets it from the model;
     * capture and delete adjust it by one.
     */
    private int numberOfScreenShotsInHistory;
    /**
     * Set by adjustPanelSize. Until the first layout with images this is 0, so up, down and page
     * moves do not move.
     */
    private int mNumCols = 0;
    private int mLinePerPage = 0;
    public JPanel screenShotPane;
    TIScreenShotListModel listOfKeysModel;
    String newline = "\n";
    String DefaultName;
    /**
     * Replaced by every Save As or export. saveImage and the focus and combo handlers read
     * whichever chooser was made last.
     */
    TIFileChooser fc = null;

    /** The content pane of this frame */
    JPanel contentPane;

    private ACButton save_btn = null, take_screen_capture_btn = null,
            copy_btn = null, delete_btn = null, zoomin_btn = null,
            zoomout_btn = null, single_screen_btn = null,
            multi_screen_btn = null, border_btn = null, no_border_btn = null,
            previous_btn = null, next_btn = null;

    private ACMenuItem save = null, saveas = null, exportall = null,
            copy = null, delete = null, selectall = null, prevScreen = null,
            nextScreen = null, zoomIn = null, zoomOut = null;

    ImageFilter jpgFileFilter, gifFileFilter, tifFileFilter, pngFileFilter;

    /**
     * Set by selectAll. It makes delete clear the whole history, and any single selection resets
     * it.
     */
    boolean f_selectall = false;
    static int index = 1;

    /**
     * Variables to help keep track of where the user has been using the file
     * chooser, and what kind of files the user has most-recently chosen to save
     * using the file chooser (so we can display the appropriate default file
     * chooser filter for the user to see).
     */
    protected static String lastBrowsedDir = PlatformManagement
            .getApplicationDocumentsScreenCapturesFolder();
    /**
     * Static, so every window shares it. saveImage writes literal descriptions here, and saveAs
     * and the combo box handler compare them with ImageFilter.getDescription. Both must produce
     * the same strings for the last format to be preselected.
     */
    protected static String lastUsedFileDescription = (PlatformManagement
            .isMac() ? ImageFilter.getDescription("tif") : ImageFilter
            .getDescription("jpeg"));

    /**
     * ACActions
     */
    protected SaveScreenAction saveScreenAction = null;
    protected SaveScreenAsAction saveScreenAsAction = null;
    protected ExportAllScreensAction exportAllScreensAction = null;
    protected CopyScreenShotAction copyScreenShotAction = null;
    protected DeleteScreenAction deleteAction = null;
    protected SelectAllScreenAction selectAllAction = null;
    protected AddBorderToScreenAction addBorderAction = null;
    protected RemoveBorderFromScreenAction removeBorderAction = null;
    protected SingleScreenViewAction singleScreenAction = null;
    protected ThumbnailsViewAction thumbnailsAction = null;
    protected PreviousScreenAction prevAction = null;
    protected NextScreenAction nextAction = null;
    protected ZoomInAction zoomInAction = null;
    protected ZoomOutAction zoomOutAction = null;
    protected TakeScreenCaptureAction takeScreenCaptureAction = null;

    /**
     * Menu items
     */
    ACMenuItem it_takeScreenCapture = null;
    ACMenuItem it_save = null;
    ACMenuItem it_saveAs = null;
    ACMenuItem it_exportAll = null;
    ACMenuItem it_copy = null;
    ACMenuItem it_delete = null;
    JPopupMenu.Separator mSeparatorBeforeSelectAll = null;
    ACMenuItem it_selectAll = null;
    JPopupMenu.Separator mSeparatorAfterSelectAll = null;
    ACMenuItem it_addBorder = null;
    ACMenuItem it_removeBorder = null;
    ACMenuItem it_thumbnails = null;
    ACMenuItem it_singleScreen = null;
    JPopupMenu.Separator mSeparatorBeforePrev = null;
    ACMenuItem it_prev = null;
    ACMenuItem it_next = null;
    JPopupMenu.Separator mSeparatorAfterNext = null;
    ACMenuItem it_zoomIn = null;
    ACMenuItem it_zoomOut = null;
    ACMenuItem contextMenuAddBorderItem = null;
    ACMenuItem contextMenuRemoveBorderItem = null;
    JPopupMenu.Separator mSeparatorAfterOneClickBackup = null;

    boolean f_single_view;
    /**
     * The constructor registers this window on the first three sources. The ForScreenShot sources
     * notify the screen shots.
     */
    public TIActionSource selectedScreenShotSource = new TIActionSource();
    public TIActionSource ctrlSelectedScreenShotSourceForCaptureWnd = new TIActionSource();
    public TIActionSource shiftSelectedScreenShotSourceForCaptureWnd = new TIActionSource();
    public TIActionSource ctrlSelectedScreenShotSourceForScreenShot = new TIActionSource();
    public TIActionSource shiftSelectedScreenShotSourceForScreenShot = new TIActionSource();

    /**
     * Written by the capture runnable and wrapped in a new ScreenShot after each capture.
     */
    BufferedImage mCurrentImage = null;
    private JPopupMenu mContextMenu = null;

    /**
     * Holds the file name text saved by focusGained for the combo box handler.
     */
    private String fileNameFieldText = null;

    /**
     * Screen Capture window constructor
     * 
     * @param mainFrame
     */
    public ScreenShotWindow(JFrame mainFrame) {
        // Actions are created first because buttons and menu items are built from them. The
        // context menu items must exist before createContentPane names them. createContentPane
        // must run before createMenuItems, which names the buttons and the label it creates.
        mContextMenu = new TIContextMenu();
        mMainFrame = mainFrame;
        saveScreenAction = new SaveScreenAction(this);
        saveScreenAsAction = new SaveScreenAsAction(this);
        exportAllScreensAction = new ExportAllScreensAction(this);
        deleteAction = new DeleteScreenAction(this);
        selectAllAction = new SelectAllScreenAction(this);
        addBorderAction = new AddBorderToScreenAction(this);
        removeBorderAction = new RemoveBorderFromScreenAction(this);
        singleScreenAction = new SingleScreenViewAction(this);
        thumbnailsAction = new ThumbnailsViewAction(this);
        prevAction = new PreviousScreenAction(this);
        nextAction = new NextScreenAction(this);
        zoomInAction = new ZoomInAction(this);
        zoomOutAction = new ZoomOutAction(this);
        copyScreenShotAction = new CopyScreenShotAction(this);
        takeScreenCaptureAction = new TakeScreenCaptureAction(this);

        indexToScreenShotHistory = 0;
        numberOfScreenShotsInHistory = 0;

        // Loaded before createMenuItems, which enables the view actions from f_single_view.
        loadUserSettings();
        screenShotPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        screenShotsList = new JList();
        listOfKeysModel = new TIScreenShotListModel();
        screenShotsList.setModel(listOfKeysModel);

        selectedScreenShotSource.addActionListener(this);
        ctrlSelectedScreenShotSourceForCaptureWnd.addActionListener(this);
        shiftSelectedScreenShotSourceForCaptureWnd.addActionListener(this);

        jpgFileFilter = new ImageFilter("jpg");
        gifFileFilter = new ImageFilter("gif");
        tifFileFilter = new ImageFilter("tif");
        pngFileFilter = new ImageFilter("png");

        // A resize changes how many columns fit, so the grid and the navigation steps are
        // recomputed.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                adjustPanelSize();
            }
        });
        save = new ACMenuItem(saveScreenAction, true);
        saveas = new ACMenuItem(saveScreenAsAction, true);
        exportall = new ACMenuItem(exportAllScreensAction, true);
        copy = new ACMenuItem(copyScreenShotAction, true);
        delete = new ACMenuItem(deleteAction, true);
        selectall = new ACMenuItem(selectAllAction, true);
        prevScreen = new ACMenuItem(prevAction, true);
        nextScreen = new ACMenuItem(nextAction, true);
        zoomIn = new ACMenuItem(zoomInAction, true);
        zoomOut = new ACMenuItem(zoomOutAction, true);

        // the jpanel has border layout
        setLayout(new BorderLayout());
        // we add the content pane that includes the toolbar and the panel with
        // the images
        add(createContentPane());
        // the menu items are created
        createMenuItems();
        // the contents of the context menu are added
        mContextMenu.add(save);
        mContextMenu.add(saveas);
        mContextMenu.add(exportall);
        mContextMenu.add(new JPopupMenu.Separator());
        mContextMenu.add(copy);
        mContextMenu.add(delete);
        mContextMenu.add(selectall);
        mContextMenu.add(new JPopupMenu.Separator());
        contextMenuAddBorderItem = new ACMenuItem(addBorderAction, true);
        contextMenuAddBorderItem.setName(conextMenuAddBorderItemName);
        // The add-border entries start hidden, like border_btn and it_addBorder, because borders
        // are shown by default.
        contextMenuAddBorderItem.setVisible(false);
        contextMenuRemoveBorderItem = new ACMenuItem(removeBorderAction, true);
        contextMenuRemoveBorderItem.setName(contextMenuRemoveBorderItemName);
        mContextMenu.add(contextMenuAddBorderItem);
        mContextMenu.add(contextMenuRemoveBorderItem);
        mContextMenu.add(new JPopupMenu.Separator());
        mContextMenu.add(prevScreen);
        mContextMenu.add(nextScreen);
        mContextMenu.add(new JPopupMenu.Separator());
        mContextMenu.add(zoomIn);
        mContextMenu.add(zoomOut);
        mContextMenu.pack();
        // initially the export all screens action is not enabled
        exportAllScreensAction.setEnabled(false);
        // no image yet, so the image related actions are disabled
        updateGUIState(0);
        // then we show the screen capture
        if (f_single_view)
            showSingleScreenCapture();
        else
            ShowScreenCaptureHistory();

        // A press on the empty pane area clears the whole selection. When nothing is focused it
        // does nothing, even if shots are still flagged.
        screenShotPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // a click on the empty panel area clears the selection
                if (selectedScreenShot != null) {
                    selectedScreenShot.f_selected = false;
                    selectedScreenShot.displayScreen();
                    selectedScreenShot = null;
                    // getSelectedScreenShots returns null rather than an empty array when nothing
                    // is flagged. Nulling t[i] only clears this local array.
                    ScreenShot[] t = getSelectedScreenShots();
                    if (t != null) {
                        int len = t.length;
                        for (int i = 0; i < len; i++) {
                            t[i].f_selected = false;
                            t[i].displayScreen();
                            t[i] = null;
                        }
                    } // if(t!=null)
                    updateGUIState(0);
                    if (screenShotsList != null
                            && screenShotsList.getModel().getSize() >= 1
                            && !f_single_view) {
                        selectAllAction.setEnabled(true);
                    }
                    prevAction.setEnabled(false);
                    nextAction.setEnabled(false);
                    setSelectedScreenShot(null);
                } // if(selectedScreenShot!=null)
            }
        });
    }

    /**
     * Gets the current screen capture
     */
    public void TakeScreenCapture() {
        // Captures the screen, appends the shot to the end of the history and selects it. Out of
        // memory during capture is turned into an error key in status, so a message is shown and
        // no shot is added.
        ScreenShot screen = null;
        final ProgressStatus status = new ProgressStatus();
        final IPXConnectApp app = PXConnectApp.getInstance();
        final IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();

        // The error check and the new ScreenShot below read status and mCurrentImage as run() left
        // them.
        new CouldTakeAwhile(new Runnable() {
            public void run() {
                try {
                    mCurrentImage = app.getScreenCaptureImage(status);
                } catch (OutOfMemoryError t) {
                    // shown below, where no screen shot is made of it
                    status.setError("Error.OutOfMemory.TakeScreenShot");
                    // The failed capture may have left large allocations behind, so collection is
                    // requested before the error is shown.
                    System.gc();
                } // try-catch
            } // run()

        }).start();

        if (status.errorOccured()) {
            infoAndPrompt.displayError(ResourceManagement.getRes().getString(
                    status.getError(), "unhandled exception."));
            return;
        }

        // Name, given name and path all start as the default name. save() treats a path equal to
        // the default name as never saved.
        screen = new ScreenShot(mCurrentImage);
        // the file name path is set
        screen.setDefaultName(ResourceManagement.getRes().getString(
                "DefaultScreenShot.Name"));
        screen.setGivenName(screen.getDefaultName());
        screen.setFileNamePath(screen.getDefaultName());

        // the label text and name are set
        screen.setText(screen.getGivenName());
        screen.setName(screen.getScreenShotName());

        // the mouse listeners are registered for the screen shot
        screen.addListeners();
        // we add the screen shot to the list of items which constitutes the
        // screen capture history

        ListModel tempMod = getscreenShotsList().getModel();
        // The new shot is made the selection before it joins the model, because the GUI state
        // updates read the selected shot's zoom.
        setSelectedScreenShot(screen);

        if (tempMod instanceof TIScreenShotListModel) {
            TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;

            ti_list_model.addElement(screen);

            // The count grows first and the index is then set to it, so the new shot is current.
            // For example, a third capture makes the label read 3 of 3.
            setnumberOfScreenShotsInHistory(getnumberOfScreenShotsInHistory() + 1);
            setindexToScreenShotHistory(getnumberOfScreenShotsInHistory());
            updateIndexLabel();
        }
        // if borders are currently shown we have to add the border to the new
        // image
        if (showBorder()) {
            // New shots follow the current border mode, which showBorder reads from the add-border
            // button's visibility.
            screen.addBorder();
        }
        else {
            screen.noBorder();
        }
        // capture comes in single screen view mode
        if (IsSingleView()) {
            // In single view the pane shows only the new shot.
            getscreenShotPane().removeAll();
            getscreenShotPane().add(screen);
            repaint();
            setSingleViewMode(true);
            screen.setSingleScreenCapture(this);
            screen.selected();
        } else// capture comes in multiplescreens view mode
        {
            screen.setSingleScreenCapture(this);
            screen.selected();
            ShowScreenCaptureHistory();
        }
        updateZoomActionsState();
    }

    /**
     * Query the application as to whether or not we are in single-view mode or
     * not.
     * 
     * @return <code>true</code> if we are in single-screen-capture view mode,
     * <code>false</code> if not (in multiple-screen-capture view mode).
     */
    public boolean IsSingleView() {
        return f_single_view;
    }

    /**
     * To calculate the number of rows and columns in order to show the correct
     * number of screen shots per screen.calculateColumns assumes that images
     * are approximately of the same size.
     */
    private void adjustPanelSize() {
        // Column and row counts assume every shot is about the size of the first one, or of the
        // selected one in single view. The results feed the keyboard navigation steps.
        int numImages = screenShotsList.getModel().getSize();

        // An empty history collapses the pane to zero so the scroll bars go away. mNumCols and
        // mLinePerPage keep their last values.
        if (numImages == 0) {
            screenShotPane.setPreferredSize(new Dimension(0, 0));
            // don't forget that JPanel is a Component so it also has a
            // preferred/minimum/maximum size
            screenShotPane.setSize(new Dimension(0, 0));
            return;
        }
        if (f_single_view == true)
            numImages = 1;
        // in single view the capture shown, as zoomed
        Object tempObj = f_single_view ? selectedScreenShot
                : screenShotsList.getModel().getElementAt(0);
        if (tempObj instanceof ScreenShot) {
            ScreenShot tempshot = (ScreenShot) tempObj;
            int imageHeight = tempshot.getHeight();
            int imageWidth = tempshot.getWidth();
            FlowLayout layout = (FlowLayout) screenShotPane.getLayout();
            int scrollPaneWidth = scrollPane.getWidth();
            // scrollPaneWidth and the divisor are ints, so the division truncates before
            // Math.round and round has nothing left to do. For example, 800 / (150 + 5) gives 5
            // columns.
            double numCols = Math
                    .round(scrollPaneWidth
                            / (imageWidth + layout.getHgap()));

            // at least one column
            if (numCols == 0) {
                numCols = 1;
            }

            // numCols is a double, so this is a real division that rounds up. For example, 12
            // images in 5 columns gives 2.4, which becomes 3 rows.
            double numRows = Math.ceil(numImages / numCols);

            mNumCols = (int) numCols;

            // This is a real division that is then rounded. For example, a visible height of 500
            // with a 120 image and 5 gap gives 4.0, so 4 lines per page. mNumCols * mLinePerPage
            // is the step used by pgUp and pgDown.
            int linesPerPage = (int) Math.round((double) scrollPane.getVisibleRect().height
                            / (imageHeight + layout.getVgap()));

            // at least one line per page
            if (linesPerPage == 0) {
                linesPerPage = 1;
            }

            mLinePerPage = linesPerPage;

            // The preferred size spans whole cells, so the scroll pane can reach the last row. For
            // example, 5 columns by 3 rows of 150x120 images with 5 gaps gives 775x375.
            Dimension prefSize = new Dimension((int) numCols
                    * (imageWidth + layout.getHgap()), (int) numRows
                    * (imageHeight + layout.getVgap()));
            screenShotPane.setPreferredSize(prefSize);
            // don't forget that JPanel is a Component so it also has a
            // preferred/minimum/maximum size
            screenShotPane.setSize(prefSize);
        }
    }

    /**
     * Given a thumbnail drawn as an image from the screen capture history,
     * draws a border around the thumbnail and returns the result.
     * 
     * @param scr The original un-bordered source thumbnail.
     * @return The (new) bordered image created from the original.
     */
    public BufferedImage addBorderToScreenCapture(BufferedImage scr) {
        // we need to convert a bufferedImage to a writable raster
        int width1 = scr.getWidth() / 8;
        // The source is read as a 1-bit packed image (TYPE_BYTE_BINARY): width1 is bytes per row,
        // so this expects a width that is a multiple of 8 and rows with no padding. One byte (8
        // pixels) is added on each side and one row above and below. For example, 160x100 becomes
        // 20 bytes per row, then 22 bytes, giving a 176x102 image.
        int height1 = scr.getHeight();
        // all this modifications are to create a black border around the image.
        // the width of the new image is increased by 2*1
        int width = width1 + 2;
        // the height of the new image is increased by 2*1
        int height = height1 + 2;

        WritableRaster r1 = scr.getRaster();
        DataBuffer db1 = r1.getDataBuffer();

        // the new image created has the size of 8*"with" to keep all the color
        // information of each pixel that are stored in a byte of a the current
        // image
        BufferedImage bi = new BufferedImage(width * 8, height,
                BufferedImage.TYPE_BYTE_BINARY);

        WritableRaster r = bi.getRaster();
        DataBuffer db = r.getDataBuffer();

        // Each destination row is width bytes long. Interior byte j of row i copies source byte
        // j-1 of row i-1, which shifts the picture one byte right and one row down. In the default
        // binary palette 0 is black and 1 is white. The edge bytes 254 and 127 clear only their
        // inner bit, so the frame is a one-pixel black line with seven white pixels outside it.
        // The top and bottom rows are all 0 between those edges.
        for (int i = 0; i < height; i++) {
            if (i == 0) {
                // the very first byte has the value 11111110
                db.setElem(0, 254);
                // the very last byte has the value 01111111
                db.setElem(width - 1, 127);
                // the rest of the bytes of the first row are set to 0
                for (int j = 1; j < width - 1; j++)
                    db.setElem(j + i * width, 0);
            } else if (i == height - 1) {
                // the very first byte has the value 11111110
                db.setElem(i * width, 254);
                // the very last byte has the value 01111111
                db.setElem((width - 1) + i * width, 127);
                // the rest of the bytes of the last row are set to 0
                for (int j = 1; j < width - 1; j++)
                    db.setElem(j + i * width, 0);
            } else {
                // the very first byte has the value 11111110
                db.setElem(i * width, 254);
                // the very last byte has the value 01111111
                db.setElem((width - 1) + i * width, 127);
                // the rest of bytes are color the same as the correspondent
                // pixels of the current image
                for (int j = 1; j < width - 1; j++)
                    db.setElem(j + i * width, db1.getElem(j - 1 + (i - 1)
                            * width1));
            }
        }
        return bi;
    }

    /**
     * Names the toolbar components and creates the menu items of this window.
     */
    public void createMenuItems() {
        // Must run after createContentPane, because it names the buttons and the label created
        // there.
        save_btn.setName(save_btnName);
        take_screen_capture_btn.setName(take_screen_capture_btnName);
        copy_btn.setName(copy_btnName);
        delete_btn.setName(delete_btnName);
        zoomin_btn.setName(zoomin_btnName);
        zoomout_btn.setName(zoomout_btnName);
        single_screen_btn.setName(single_screen_btnName);
        multi_screen_btn.setName(multi_screen_btnName);
        border_btn.setName(border_btnName);
        no_border_btn.setName(no_border_btnName);
        previous_btn.setName(previous_btnName);
        lb.setName(lbName);
        next_btn.setName(next_btnName);
        screenShotPane.setName(screenShotPane_name);

        // File menu
        it_save = new ACMenuItem(saveScreenAction, true);
        it_save.setName(it_saveName);
        it_saveAs = new ACMenuItem(saveScreenAsAction, true);
        it_saveAs.setName(it_saveAsName);
        it_exportAll = new ACMenuItem(exportAllScreensAction, true);
        it_exportAll.setName(it_exportAllName);
        // Edit Menu
        it_copy = new ACMenuItem(copyScreenShotAction, true);
        it_copy.setName(it_copyName);
        it_delete = new ACMenuItem(deleteAction, true);
        it_delete.setName(it_deleteName);
        mSeparatorBeforeSelectAll = new JPopupMenu.Separator();
        it_selectAll = new ACMenuItem(selectAllAction, true);
        it_selectAll.setName(it_selectAllName);
        mSeparatorAfterSelectAll = new JPopupMenu.Separator();
        it_addBorder = new ACMenuItem(addBorderAction, true);
        it_addBorder.setName(it_addBorderName);
        it_removeBorder = new ACMenuItem(removeBorderAction, true);
        it_removeBorder.setName(it_removeBorderName);
        // View Menu
        it_thumbnails = new ACMenuItem(thumbnailsAction, true);
        it_thumbnails.setName(it_thumbnailsName);
        it_singleScreen = new ACMenuItem(singleScreenAction, true);
        it_singleScreen.setName(it_singleScreenName);
        // enable view menu according to single or multiple screen view display
        if (f_single_view) {
            singleScreenAction.setEnabled(false);
        } else {
            thumbnailsAction.setEnabled(false);
        }
        mSeparatorBeforePrev = new JPopupMenu.Separator();
        it_prev = new ACMenuItem(prevAction, true);
        it_prev.setName(it_prevName);
        it_next = new ACMenuItem(nextAction, true);
        it_next.setName(it_nextName);
        mSeparatorAfterNext = new JPopupMenu.Separator();
        it_zoomIn = new ACMenuItem(zoomInAction, true);
        it_zoomIn.setName(it_zoomInName);
        // add secondary accelerator bindings
        it_zoomIn.addAcceleratorBinding("control shift EQUALS");
        // Zoom in answers to "=" with and without shift and to the keypad plus, since the plus key
        // shares "=" on common layouts.
        it_zoomIn.addAcceleratorBinding("control EQUALS");
        it_zoomIn.addAcceleratorBinding("control ADD"); // alternate for
        // numeric keypad
        it_zoomOut = new ACMenuItem(zoomOutAction, true);
        it_zoomOut.setName(it_zoomOutName);
        // add secondary accelerator binding
        it_zoomOut.addAcceleratorBinding("control SUBTRACT"); // alternate for
        // numeric keypad
        // Window Menu
        mSeparatorAfterOneClickBackup = new JPopupMenu.Separator();

        // add border is hidden while borders are shown
        it_addBorder.setVisible(false);
        // The add-border item starts hidden to match border_btn, because borders are shown by
        // default.
        it_takeScreenCapture = new ACMenuItem(takeScreenCaptureAction, true);
        it_takeScreenCapture.setName(it_takeScreenCaptureName);
    }

    /**
     * Add the menu items creared through the createMenuItems method to the menu
     * bars
     * 
     * @param menuBar
     */
    public void addMenuItems(JMenuBar menuBar) {
        // add File menu items
        ((ClassMenuBar) menuBar).getFileMenu().add(it_save);
        ((ClassMenuBar) menuBar).getFileMenu().add(it_saveAs);
        ((ClassMenuBar) menuBar).getFileMenu().add(it_exportAll);
        // add Edit menu items
        ((ClassMenuBar) menuBar).getEditMenu().add(it_copy);
        ((ClassMenuBar) menuBar).getEditMenu().add(it_delete);
        ((ClassMenuBar) menuBar).getEditMenu().add(mSeparatorBeforeSelectAll);
        ((ClassMenuBar) menuBar).getEditMenu().add(it_selectAll);
        ((ClassMenuBar) menuBar).getEditMenu().add(mSeparatorAfterSelectAll);
        ((ClassMenuBar) menuBar).getEditMenu().add(it_addBorder);
        ((ClassMenuBar) menuBar).getEditMenu().add(it_removeBorder);
        // add View menu items
        ((ClassMenuBar) menuBar).getViewMenu().add(it_thumbnails);
        ((ClassMenuBar) menuBar).getViewMenu().add(it_singleScreen);
        ((ClassMenuBar) menuBar).getViewMenu().add(mSeparatorBeforePrev);
        ((ClassMenuBar) menuBar).getViewMenu().add(it_prev);
        ((ClassMenuBar) menuBar).getViewMenu().add(it_next);
        ((ClassMenuBar) menuBar).getViewMenu().add(mSeparatorAfterNext);
        ((ClassMenuBar) menuBar).getViewMenu().add(it_zoomIn);
        ((ClassMenuBar) menuBar).getViewMenu().add(it_zoomOut);
        // add Window menu items
        ((ClassMenuBar) menuBar).getWindowMenu().add(
                mSeparatorAfterOneClickBackup);
        ((ClassMenuBar) menuBar).getWindowMenu().add(it_takeScreenCapture);
    }

    /**
     * Remove the menu items added by this window to the menu bar that has been
     * brought up to the front.
     * 
     * @param menuBar The menu bar that has been brought to the front.
     */
    public void removeMenuItems(JMenuBar menuBar) {
        // remove File menu items
        ((ClassMenuBar) menuBar).getFileMenu().remove(it_save);
        ((ClassMenuBar) menuBar).getFileMenu().remove(it_saveAs);
        ((ClassMenuBar) menuBar).getFileMenu().remove(it_exportAll);
        // remove Edit menu items
        ((ClassMenuBar) menuBar).getEditMenu().remove(it_copy);
        ((ClassMenuBar) menuBar).getEditMenu().remove(it_delete);
        ((ClassMenuBar) menuBar).getEditMenu().remove(mSeparatorBeforeSelectAll);
        ((ClassMenuBar) menuBar).getEditMenu().remove(it_selectAll);
        ((ClassMenuBar) menuBar).getEditMenu().remove(mSeparatorAfterSelectAll);
        ((ClassMenuBar) menuBar).getEditMenu().remove(it_addBorder);
        ((ClassMenuBar) menuBar).getEditMenu().remove(it_removeBorder);
        // remove View menu items
        ((ClassMenuBar) menuBar).getViewMenu().remove(it_thumbnails);
        ((ClassMenuBar) menuBar).getViewMenu().remove(it_singleScreen);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mSeparatorBeforePrev);
        ((ClassMenuBar) menuBar).getViewMenu().remove(it_prev);
        ((ClassMenuBar) menuBar).getViewMenu().remove(it_next);
        ((ClassMenuBar) menuBar).getViewMenu().remove(mSeparatorAfterNext);
        ((ClassMenuBar) menuBar).getViewMenu().remove(it_zoomIn);
        ((ClassMenuBar) menuBar).getViewMenu().remove(it_zoomOut);
        // remove Window menu items
        ((ClassMenuBar) menuBar).getWindowMenu().remove(
                mSeparatorAfterOneClickBackup);
        ((ClassMenuBar) menuBar).getWindowMenu().remove(it_takeScreenCapture);
    }

    /**
     * Create and adds buttons to the toolbar then return the content pane
     * including the toolbar and the panel with the images inside it
     * 
     * @return The container object.
     */
    public Container createContentPane() {

        // tool bar initialization
        save_btn = new ACButton(saveScreenAction);
        // The context menu items named below come from the constructor, so this must run after
        // they are made.
        take_screen_capture_btn = new ACButton(takeScreenCaptureAction);
        copy_btn = new ACButton(copyScreenShotAction);
        delete_btn = new ACButton(deleteAction);

        zoomin_btn = new ACButton(zoomInAction);
        zoomout_btn = new ACButton(zoomOutAction);
        single_screen_btn = new ACButton(singleScreenAction);
        multi_screen_btn = new ACButton(thumbnailsAction);
        border_btn = new ACButton(addBorderAction);
        no_border_btn = new ACButton(removeBorderAction);
        previous_btn = new ACButton(prevAction);
        next_btn = new ACButton(nextAction);

        contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(true);
        contentPane.setBackground(Color.white);

        // name the context menu and its items
        mContextMenu.setName(mContextMenuName);
        save.setName(saveName);
        saveas.setName(saveasName);
        exportall.setName(exportallName);
        copy.setName(copyName);
        delete.setName(deleteName);
        selectall.setName(selectallName);
        prevScreen.setName(prevScreenName);
        nextScreen.setName(nextScreenName);
        zoomIn.setName(zoomInName);
        zoomOut.setName(zoomOutName);

        // create a tool bar
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFocusable(false);

        toolBar.add(save_btn);
        toolBar.setFloatable(true);
        toolBar.add(take_screen_capture_btn);
        toolBar.add(copy_btn);
        toolBar.add(delete_btn);
        toolBar.addSeparator();
        toolBar.add(zoomin_btn);
        toolBar.add(zoomout_btn);
        toolBar.add(single_screen_btn);
        toolBar.add(multi_screen_btn);
        toolBar.add(border_btn);
        // Initially the add border button is hidden because borders are shown
        border_btn.setVisible(false);
        toolBar.add(no_border_btn);
        // Add a spacer before the previous and next buttons.
        toolBar.addSeparator();
        toolBar.add(previous_btn);
        lb = new JLabel();
        // lb must exist before the label is filled. With an empty history it reads index 0 of 0.
        updateIndexLabel();
        lb.setBorder(BorderFactory.createLineBorder(Color.BLUE));
        toolBar.add(lb);
        toolBar.add(next_btn);

        contentPane.add(toolBar, BorderLayout.PAGE_START);

        screenShotPane.setBackground(Color.white);
        screenShotPane.setComponentPopupMenu(mContextMenu);

        scrollPane = new JScrollPane(screenShotPane);
        // Scrolls 50 pixels per arrow click, since the default is a single pixel.
        scrollPane.getVerticalScrollBar().setUnitIncrement(50);

        contentPane.add(scrollPane, BorderLayout.CENTER);
        return contentPane;
    }

    /**
     * Remembers the text of the file name field when a combo box of the file
     * chooser gains the focus.
     */
    public void focusGained(FocusEvent e) {
        // The file name typed so far is saved before a filter combo box changes, so the combo
        // handler can restore it. fc must be the chooser that registered this listener.
        Object obj = e.getSource();
        if (obj instanceof JComboBox) {
            fileNameFieldText = fc.getFileNameField().getText();
        }
    }

    // do nothing when the focus is lost
    public void focusLost(FocusEvent e) {
    }

    /**
     * Dispatches on command strings. "comboBoxChanged" is the JComboBox default command. The other
     * strings must match what the shots fire through the TIActionSource fields.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if ("Selected Screen Shot".equals(cmd)) {
            Object tempObj = e.getSource();
            int i = 0;
            if (tempObj instanceof ScreenShot) {
                ScreenShot tempScr = (ScreenShot) tempObj;
                for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if (tempshot == tempScr) {
                            // Stores the clicked shot's 1-based position as the current index.
                            indexToScreenShotHistory = i + 1;
                            f_selectall = false;
                            updateGUIState(1);
                            break;
                        } // if(tempshot == tempScr)
                    } // if(tempObj instanceof ScreenShot)
                } // for(i = 0; i < ....)
                updateIndexLabel();
            } // if(tempObj instanceof ScreenShot)
        } // if(ScreenShot...)
        else if ("comboBoxChanged".equals(cmd)) {
            Object obj = e.getSource();
            JComboBox cb;
            if (obj instanceof JComboBox) {

                cb = (JComboBox) obj;
                obj = cb.getSelectedItem();
                if (obj instanceof ImageFilter) {
                    // The extension comes from lastUsedFileDescription, and the combined name is
                    // passed through getFileNameNoExt before going back into the field.
                    String ext = ".";
                    if (lastUsedFileDescription
                            .equals(ImageFilter.getDescription("gif"))) {
                        ext = ext + "gif";
                    } else if (lastUsedFileDescription
                            .equals(ImageFilter.getDescription("jpeg"))) {
                        ext = ext + "jpg";
                    } else if (lastUsedFileDescription
                            .equals(ImageFilter.getDescription("tif"))) {
                        ext = ext + "tif";
                    }
                    else if (lastUsedFileDescription
                            .equals(ImageFilter.getDescription("png"))) {
                        ext = ext + "png";
                    }

                    // get rid of the extension automatically added by default
                    fc.setFileNameField(SupportedFileTypes
                            .getFileNameNoExt(fileNameFieldText + ext));
                }
            }
        } else if ("Ctrl Selected Screen Shot For Capture Wnd".equals(cmd)) {
            Object tempObj = e.getSource();
            int i = 0;
            if (tempObj instanceof ScreenShot) {
                ScreenShot tempScr = (ScreenShot) tempObj;
                for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if (tempshot == tempScr) {
                            indexToScreenShotHistory = i + 1;
                            f_selectall = false;
                            break;
                        } // if(tempshot == tempScr)
                    } // if(tempObj instanceof ScreenShot)

                } // for(i = 0.....)
                updateIndexLabel();
            } // if(tempObj instanceof ScreenShot)
        } // if(ScreenShot...)
        else if ("Shift Selected Screen Shot For Capture Wnd".equals(cmd)) {
            Object tempObj = e.getSource();
            int i = 0;
            if (tempObj instanceof ScreenShot) {
                ScreenShot tempScr = (ScreenShot) tempObj;
                for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if (tempshot == tempScr) {
                            // A shift-click only moves the range end. The screen shots are then
                            // told to update their flags for the new range.
                            selection_end = i;
                            f_selectall = false;
                            break;
                        } // if(tempshot == tempScr)
                    } // if(tempObj instanceof ScreenShot)
                } // for(i = 0....)
                // notify the screen shots about the new range
                shiftSelectedScreenShotSourceForScreenShot
                        .fireActionPerformed(new ActionEvent(this, 0,
                                "Shift Selected Screen Shot For ScreenShot"));
            } // if(tempObj instanceof ScreenShot)
        } // if("Shift Selected Screen Shot For Capture Wnd".equals(cmd))
        repaint();
    }

    /**
     * Used when selecting a range of items with the keyboard press or scroll
     * hold.For example(shift down and scroll down)
     */
    public boolean isScreenShotInSelectedRange(ScreenShot ss) {
        // When ss is not in the list, the loop leaves i at the list size. That lies past any range
        // end within the list, so the result is false.
        int i;
        // Get the index (order number) in the list, of the screen shot object
        // passed in.
        for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if (tempObj instanceof ScreenShot)
                if (tempObj instanceof ScreenShot) {
                    ScreenShot tempshot = (ScreenShot) tempObj;
                    if (tempshot == ss)
                        break;
                }
        } // i = 0;i< ...., i++

        // var i must be now the index (order number) in the screen shots list
        int start, end;
        // The range runs from the anchor (indexToScreenShotHistory - 1, 0-based) to selection_end,
        // in either order. Both ends are inclusive. For example, anchor index 5 and end 2 give
        // slots 2 to 4.
        if ((indexToScreenShotHistory - 1) <= selection_end) {
            start = indexToScreenShotHistory - 1;
            end = selection_end;
        } else {
            end = indexToScreenShotHistory - 1;
            start = selection_end;
        }
        if (i >= start && i <= end) {
            return true;
        }
        return false;
    }

    // Hides this window
    public void exit() {
        setVisible(false);
    }

    // Saves one Screen Shot
    public void save() {
        // With several shots flagged, saving becomes a directory export of the selected shots.
        if (numSelectedScreens() > 1) {
            exportAllScreens(true);
        } else {
            String defaultname = getSelectedScreenShot().getDefaultName();
            String filename = getSelectedScreenShot().getFileNamePath();

            // A path still equal to the default name means the shot was never saved, so the user
            // must pick a file.
            if (defaultname.equals(filename)) {
                saveAs();
            } else {
                File f = new File(filename);
                saveImage(f, getSelectedScreenShot(), false);
            }
        }
    }

    // Save One Screen Shot As
    public void saveAs() {
        boolean isMac = PlatformManagement.isMac();
        int mnemonic = 0;
        String textMnemonic = ResourceManagement.getRes().getString(
                "SaveAs.ApproveButton.Mnemonic");
        // several selected screen shots are exported together
        if (numSelectedScreens() > 1) {
            exportAllScreens(true);
        }
        // else we can save the current image
        else {
            String chooserTitle = null;
            chooserTitle = ResourceManagement.getRes().getString("SaveAs.Title");

            File f = null;
            String fn = getSelectedScreenShot().getFileNamePath();
            f = new File(fn);

            // a previously saved image starts in its own directory
            if (!getSelectedScreenShot().isSaved()) {
                // A never-saved shot starts in the last browsed folder; a saved one starts in its
                // own folder.
                fc = new TIFileChooser(lastBrowsedDir, 1, isMac);
            } else {
                fc = new TIFileChooser(f.getParent(), 1, isMac);
            }

            // We want to show the name of the file in the filename text box
            setSelectedFile(fc, f);

            // string->char conversion
            if (textMnemonic == null)
                mnemonic = 0;
            else
                mnemonic = textMnemonic.charAt(0);

            fc.addImageFileFilter("gif");
            fc.addImageFileFilter("jpeg");
            fc.addImageFileFilter("tif");
            fc.addImageFileFilter("png");

            // set the last used file description in the combo box of the file
            // chooser
            if (lastUsedFileDescription.equals(ImageFilter
                    .getDescription("gif")))
                fc.setFileFilter(gifFileFilter);
            else if (lastUsedFileDescription.equals(ImageFilter
                    .getDescription("jpeg")))
                fc.setFileFilter(jpgFileFilter);
            else if (lastUsedFileDescription.equals(ImageFilter
                    .getDescription("tif")))
                fc.setFileFilter(tifFileFilter);
            else if (lastUsedFileDescription.equals(ImageFilter
                    .getDescription("png")))
                fc.setFileFilter(pngFileFilter);

            fc.setAcceptAllFileFilterUsed(false);
            fc.setDialogTitle(chooserTitle);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Filter changes reach focusGained and actionPerformed through these listeners.
            fc.recursiveAddComboBoxActionListener(this, this,
                    fc.getJFileChooser());
            fc.setApproveButtonMnemonic(mnemonic);

            fc.setApproveButtonText(ResourceManagement.getRes().getString(
                    "SaveAs.ApproveButton.Text"));

            fc.setApproveButtonToolTip(ResourceManagement
                    .getString("SaveAs.ApproveButton.ToolTip"));

            int returnVal = fc.showDialog(mMainFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                saveImage(file, getSelectedScreenShot(), true);
            }
        }
        repaint();
    }

    /**
     * Returns the number of selected screen shots
     * 
     * @return number of selected screenshots
     */
    protected int numSelectedScreens() {
        // Counts f_selected flags, which can differ from selectedScreenShot.
        int numSelected = 0;
        int i;
        Object tempObj;

        ListModel tempMod = screenShotsList.getModel();
        if (tempMod instanceof TIScreenShotListModel) {
            TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;

            for (i = 0; i < ti_list_model.getSize(); i++) {
                tempObj = ti_list_model.getElementAt(i);
                if (tempObj instanceof ScreenShot) {
                    ScreenShot tempShot = (ScreenShot) tempObj;
                    if (tempShot.f_selected) {
                        numSelected++;
                    } // if(tempShot.f_selected)
                } // if(tempObj instanceof ScreenShot)
            } // for(i = 0;.........., i++)
        } // if(tempMod instanceof TIScreenShotListModel)
        return numSelected;
    }

    /**
     * Saves one image in file, uses javax.imageio.ImageIO
     * 
     * @param file
     * @param scr
     * @param f_saveas
     * @return boolean
     */
    public boolean saveImage(File file, ScreenShot scr, boolean f_saveas) {
        // Returns false after showing an error when the type is not gif, jpeg, tif or png, when an
        // overwrite is declined, or when writing fails. fc must be set whenever the name has no
        // extension or f_saveas is true.
        String filePath = file.getPath();
        String formatName = Utils.getExtension(file);

        File parentDir = new File(file.getParent());
        IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();

        // Missing folders are created first. Export accepts a directory that does not exist yet
        // and relies on this.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        // if the format is not set according to any of the extensions the
        // default extension is set according to the description
        if (formatName == null) {
            // With no extension, the type comes from the chosen filter's description. For example,
            // "shot" with the jpeg filter becomes "shot.jpg". These literals must match the
            // chooser's filter descriptions exactly.
            if (fc.getFileDescription().equals("*.gif")) {
                filePath = filePath + ".gif";
                formatName = "gif";
            } else if (fc.getFileDescription().equals("*.tiff, *.tif")) {
                filePath = filePath + ".tif";
                formatName = "tif";
            } else if (fc.getFileDescription().equals("*.jpg, *.jpeg")) {
                filePath = filePath + ".jpg";
                formatName = "jpg";
            } else if (fc.getFileDescription().equals("*.png")) {
                filePath = filePath + ".png";
                formatName = "png";
            }

            file = new File(filePath);
        }
        // Any other extension, such as .bmp, is refused here before anything is written.
        if (!jpgFileFilter.accept(file) && !gifFileFilter.accept(file) && !tifFileFilter.accept(file) && !pngFileFilter.accept(file)) 
        {
            Object[] msgArgs = { file.getName() };
            String msg = ResourceManagement.getFormattedString("Error.CantSaveScreenShotAsType", msgArgs);
            infoAndPrompt.displayError(msg);
            return false;
        }
        // Only Save As asks before overwriting. Export asks in its own loop and passes false.
        if (f_saveas && fc.getJFileChooser() != null && file.exists()) {
            Object[] msgArgs = { file.getName() };
            String msg = ResourceManagement.getFormattedString(
                    "Error.FileAlreadyExists", msgArgs);
            int rc = infoAndPrompt.displayYesNoPrompt(msg);
            if (JOptionPane.YES_OPTION != rc)
                return false;
        }
        BufferedImage image = scr.getScreenShot();
        // gif, jpg/jpeg and png go through ImageIO. Anything else that passed the filters goes to
        // ImageJ as TIFF.
        if (formatName.equals("gif")) {
            try {
                ImageIO.write(image, "gif", file);
                lastUsedFileDescription = "*.gif";
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
                infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.CantSaveToLocation"));
                return false;
            }
        } else if (formatName.equals("jpg") || formatName.equals("jpeg")
                || formatName.equals("png")) {
            try {
                ImageIO.write(image, formatName, file);
                if (formatName.equals("jpg") || formatName.equals("jpeg")) {
                    lastUsedFileDescription = "*.jpg, *.jpeg";
                } else {
                    lastUsedFileDescription = "*.png";
                }
            } catch (IllegalArgumentException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
                infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.CantSaveToLocation"));                
                return false;
            } catch (IOException ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
                infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.CantSaveToLocation"));
                return false;
            }
        } else {
            // The TIFF path is written from filePath, which already holds any appended extension.
            ImagePlus imp = new ImagePlus("", image);
            FileSaver fs = new FileSaver(imp);
            if (!fs.saveAsTiff(filePath)) {
                infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.CantSaveToLocation"));
                return false;
            }
            lastUsedFileDescription = "*.tiff, *.tif";
        }
        // On success the shot takes the new name and path and is marked saved, so a later save()
        // writes straight to this file without a dialog.
        lastBrowsedDir = file.getParent();
        scr.setGivenName(file.getName());
        scr.setFileNamePath(filePath);
        scr.setText(scr.getGivenName());
        scr.setSaved(true);

        return true;
    }

    /**
     * Returns an array of selected items order as found in the screen shots
     * list
     * 
     * @return array of selected items
     */
    public ScreenShot[] getSelectedScreenShots() {
        // Two passes, one to count and one to fill, return the flagged shots in list order. It
        // returns null when none are flagged or the model is of another type.
        ScreenShot[] selectedShots = null;
        int i = 0, j = 0, k = 0;
        Object tempObj;

        ListModel tempMod = screenShotsList.getModel();
        if (tempMod instanceof TIScreenShotListModel) {
            for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
                tempObj = screenShotsList.getModel().getElementAt(i);
                if (tempObj instanceof ScreenShot) {
                    ScreenShot tempshot = (ScreenShot) tempObj;
                    if (tempshot.f_selected) {
                        j++;
                    } // if(tempshot.f_selected)
                } // if(tempObj instanceof ScreenShot)
            } // for(i = 0; i < ...; i++)

            if (j > 0) {
                selectedShots = new ScreenShot[j];
                for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if (tempshot.f_selected) {
                            selectedShots[k] = tempshot;
                            k++;
                        } // if(tempshot.f_selected)
                    } // if(tempObj instanceof ScreenShot)
                } // for i ....
            } // if(j > 0)
            return selectedShots;
        } // if(tempMod instanceof TIScreenShotListModel)
        return null;
    }

    /**
     * Select the first image if no item is selected
     * 
     */
    public void selectFirstImageIfNull() {
        // select the first image if no item is selected
        if (selectedScreenShot == null) {
            // Only the first shot is flagged here; the others keep their flags.
            ListModel tempMod = screenShotsList.getModel();
            if (!(tempMod instanceof TIScreenShotListModel))
                return;

            if (screenShotsList.getModel().getSize() >= 1) {
                selectedScreenShot = (ScreenShot) (screenShotsList.getModel()
                        .getElementAt(0));
                selectedScreenShot.f_selected = true;
                selectedScreenShot.selected();
            }
        }
    }

    // Deletes a selected screen.
    public void delete() {
        // Index 0 means the history is empty.
        if (indexToScreenShotHistory == 0) {
            return;
        }
        ListModel tempMod = screenShotsList.getModel();

        if (tempMod instanceof TIScreenShotListModel) {
            Object tempObj;
            TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
            // delete all screens
            if (f_selectall) {

                // Select-all deletes the whole history, not only flagged shots.
                ti_list_model.removeAll();
                screenShotPane.removeAll();
                numberOfScreenShotsInHistory = 0;
                indexToScreenShotHistory = 0;

            } else // current selected items are removed from the list model
            {
                // The Screenshots list is updated. for single and multiple
                // screen shot window. Remove
                // the selected screen shot from the screen shots pane.
                if (!f_single_view) // multiple screens
                {
                    // Pane children are removed by the same index as model elements. This relies
                    // on the pane holding the shots in model order, as ShowScreenCaptureHistory
                    // adds them.
                    for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
                        tempObj = screenShotsList.getModel().getElementAt(i);
                        if (tempObj instanceof ScreenShot) {
                            ScreenShot tempshot = (ScreenShot) tempObj;
                            if (tempshot.f_selected) {
                                ti_list_model.removeElementAt(i);
                                screenShotPane.remove(i);
                                numberOfScreenShotsInHistory--;
                                // i is the 0-based slot just removed, which is also the 1-based
                                // index of the shot before it. For example, removing the third
                                // shot (i 2) makes the second current. Removing the first gives 0,
                                // which is raised to 1 below.
                                indexToScreenShotHistory = i;
                                // Removal shifts the next element into slot i, so i steps back to
                                // test it too.
                                i--;
                            } // if(tempshot.f_selected)
                        } // if(tempObj instanceof ScreenShot)
                    } // for(int i = 0; i < .... ;.i++)
                } // if (!f_single_view)
                else // Remove current selected screen shot from
                // (single_screen_capture_view).
                {
                    // In single view only the current shot is deleted, whatever the selection
                    // flags say. The index steps back one.
                    ti_list_model.removeElementAt(indexToScreenShotHistory - 1);
                    screenShotPane.removeAll();
                    numberOfScreenShotsInHistory--;
                    indexToScreenShotHistory--;
                } // else
                // Current selected Screen shot does not exist anymore, select
                // the previous one.

                if (numberOfScreenShotsInHistory != 0) {
                    // If indexToScreenShotHistory == 0 then select the next
                    // image else select
                    // the previous one.
                    if (indexToScreenShotHistory == 0) {
                        // Deleting the first shot leaves 0, so the new first shot becomes current
                        // instead.
                        indexToScreenShotHistory = 1;
                    } // if(indexToScreenShotHistory == 0)

                    // indexToScreenShotHistory is now a valid 1-based index, because the history
                    // is not empty.
                    tempObj = screenShotsList.getModel().getElementAt(
                            indexToScreenShotHistory - 1);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        tempshot.selected();
                        tempshot.displayScreen();
                        if (f_single_view) {
                            screenShotPane.removeAll();
                            screenShotPane.add(tempshot);
                            tempshot.selected();
                        }
                    } // if(tempObj instanceof ScreenShot)
                } // if(numberOfScreenShotsInHistory != 0)
            } // if(f_selectall)

            // update the status of save all action
            if (numSelectedScreens() == 0) {
                // With no flagged shot left, export has nothing to write.
                exportAllScreensAction.setEnabled(false);
            }

            updateIndexLabel();

            // redrawing changes in the panel
            screenShotPane.validate();
            // adjustPanelSize recomputes the grid for the smaller history. When the history is
            // empty it collapses the pane.
            adjustPanelSize();

            // update status of actions (menu items and toolbar actions)
            if (numberOfScreenShotsInHistory == 0) {
                updateGUIState(0);
                selectAllAction.setEnabled(false);
            }

            repaint();
        } // if(tempMod instanceof TIScreenShotListModel)
    }

    /**
     * Update the GUI's state depending on the entered parameter
     * 
     * @param state current state
     */
    public void updateGUIState(int state) {
        // -2 and -1 only toggle capture. 0 means no image and leaves export unchanged. 1 is a
        // single selection and 2 is a multi-selection; these two currently enable the same set.
        // States 1 and 2 read the selected shot's zoom, so a selected shot must be set first.
        switch (state) {
        // take screen capture is disabled
        case -2: {
            takeScreenCaptureAction.setEnabled(false);
            break;
        }
        // take screen capture is enabled
        case -1: {
            takeScreenCaptureAction.setEnabled(true);
            break;
        }
        // state for after an image was deleted or no image is in the history
        case 0: {
            // all actions that make sense to do when the is not an image are
            // disabled
            saveScreenAction.setEnabled(false);
            saveScreenAsAction.setEnabled(false);
            copyScreenShotAction.setEnabled(false);
            deleteAction.setEnabled(false);
            addBorderAction.setEnabled(false);
            removeBorderAction.setEnabled(false);
            zoomInAction.setEnabled(false);
            zoomOutAction.setEnabled(false);
            updateNavigationState();
            break;

        }
        // state for an image that was selected by single click
        case 1: {
            // all the actions that make sense to do when there is and image are
            // enabled
            saveScreenAction.setEnabled(true);
            saveScreenAsAction.setEnabled(true);
            exportAllScreensAction.setEnabled(true);
            copyScreenShotAction.setEnabled(true);
            deleteAction.setEnabled(true);
            addBorderAction.setEnabled(true);
            removeBorderAction.setEnabled(true);
            zoomInAction.setEnabled(true);
            zoomOutAction.setEnabled(true);
            updateZoomActionsState();
            updateNavigationState();
            break;
        }
        // State when images are selected using shift (multi selection)
        case 2: {
            saveScreenAction.setEnabled(true);
            saveScreenAsAction.setEnabled(true);
            exportAllScreensAction.setEnabled(true);
            copyScreenShotAction.setEnabled(true);
            deleteAction.setEnabled(true);
            addBorderAction.setEnabled(true);
            removeBorderAction.setEnabled(true);
            zoomInAction.setEnabled(true);
            zoomOutAction.setEnabled(true);
            updateZoomActionsState();
            updateNavigationState();
            break;
        }
        } // case statement
    }

    /**
     * Performs the zoom in operation by increasing the zoom factor, on the
     * selected image in single view mode or on all images otherwise.
     */
    public void zoomIn() {
        // The zoom factor is truncated to an int and capped at 3. In thumbnail view every shot
        // gets the selected shot's factor plus one. Failures such as having no selection are
        // logged and not thrown.
        try {
            int zoomfactor = (int) getSelectedScreenShot().getZoomfactor() + 1;
            // the zoom factor range is between 1 and 3
            if (zoomfactor > 3) {
                zoomfactor = 3;
            }
            // in case of single view mode
            if (f_single_view) {
                ScreenShot tempshot = getSelectedScreenShot();
                tempshot.setZoomfactor(zoomfactor);
                tempshot.repaint();
            } else// zoom has to be applied to all images
            {
                for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
                    Object tempObj = screenShotsList.getModel().getElementAt(i);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        tempshot.setZoomfactor(zoomfactor);
                        tempshot.repaint();
                    } // if(tempObj instanceof ScreenShot)
                } // for(int i = 0; i < screenShotsList.getModel().getSize();
                // i++)

            } // else (multiple view mode)
            // redrawing changes in the panel
            screenShotPane.validate();
            adjustPanelSize();
            repaint();
            updateZoomActionsState();
        } // try
        catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        } // catch (Exception e)
    }

    /**
     * Performs the zoom out operation by decreasing the zoom factor, on the
     * selected image in single view mode or on all images otherwise.
     */
    public void zoomOut() {
        // Clamped at 1. Unlike zoomIn, a missing selection is not caught here.
        int zoomfactor = (int) getSelectedScreenShot().getZoomfactor() - 1;
        if (zoomfactor < 1) {
            zoomfactor = 1; /*
                             * The zoom factor currently supported range is
                             * between 1 and 3.
                             */
        }
        // only one image is displayed in the panel
        if (f_single_view) {
            ScreenShot tempshot = getSelectedScreenShot();
            tempshot.setZoomfactor(zoomfactor);
            tempshot.repaint();
        }
        // several images are displayed in the panel
        else {
            for (int i = 0; i < screenShotsList.getModel().getSize(); i++)
            // the zoom factor is decreased for all the images in the list
            {
                Object tempObj = screenShotsList.getModel().getElementAt(i);
                if (tempObj instanceof ScreenShot) {
                    ScreenShot tempshot = (ScreenShot) tempObj;
                    tempshot.setZoomfactor(zoomfactor);
                    tempshot.repaint();
                } // if(tempObj instanceof ScreenShot)
            } // for(i = 0; .....; i++)
        } // else
        // redrawing changes in the panel
        screenShotPane.validate();
        adjustPanelSize();
        repaint();
        updateZoomActionsState();
    }

    /**
     * checks whether or not there are Screen Shots that needs to be saved
     */
    public boolean scrToBeSaved() {
        // Every element is cast to ScreenShot. It returns true at the first unsaved shot and false
        // for an empty history.
        int size;
        int i = 0;
        boolean scrToSave = false;
        ScreenShot screen = null;
        if (getscreenShotsList() != null) {
            if (getscreenShotsList().getModel() != null) {
                size = getscreenShotsList().getModel().getSize();
                // check in if there are images that are not saved yet
                for (i = 0; i < size; i++) {
                    screen = (ScreenShot) getscreenShotsList().getModel()
                            .getElementAt(i);
                    if (screen.isSaved() != true) {
                        scrToSave = true;
                        return scrToSave;
                    }
                }
            }
        } // if(getscreenShotsList() != null)

        return scrToSave;
    }

    /**
     * Exports all the screens shots available In the Screen Capture History
     * 
     * @param onlySelectedItems
     */
    public boolean exportAllScreens(boolean onlySelectedItems) {
        // Returns true when every requested shot was written or skipped. Returns false on cancel,
        // a refused type or a write failure.
        return exportAllScreens(onlySelectedItems, false);
    }

    /**
     * Exports all the screens shots available In the Screen Capture History
     * 
     * @param onlySelectedItems
     * @param onlyNotSavedItems
     */
    public boolean exportAllScreens(boolean onlySelectedItems,
            boolean onlyNotSavedItems) {
        IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();

        int i = 0;

        // With nothing unsaved, the export counts as done and no dialog is shown.
        if (onlyNotSavedItems && !scrToBeSaved())
            return true;

        String chooserTitle = null;
        chooserTitle = ResourceManagement.getRes().getString("SaveAll.Title");
        int mnemonic = 0;

        // string->char conversion
        String textMnemonic = ResourceManagement.getRes().getString(
                "SaveAs.ApproveButton.Mnemonic");
        if (textMnemonic == null) {
            mnemonic = 0;
        } else {
            mnemonic = textMnemonic.charAt(0);
        }

        // set the date in a good format MM-DD-YY
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy");
        Date date = new Date();

        // A fresh chooser replaces fc each time. saveImage and the combo handler read the chooser
        // set here.
        fc = new TIFileChooser(
                PlatformManagement
                        .getApplicationDocumentsScreenCapturesFolder(),
                1, PlatformManagement.isMac());

        File f = null;
        fc.setAcceptAllFileFilterUsed(false);
        if (fc.getJFileChooser() != null) {
            fc.getJFileChooser().removeChoosableFileFilter(
                    fc.getJFileChooser().getAcceptAllFileFilter());
            if (PlatformManagement.isMac()) {
                fc.addImageFileFilter("gif");
                fc.addImageFileFilter("png");
                fc.addImageFileFilter("jpeg");
                fc.addImageFileFilter("tif");
            } else {
                fc.addImageFileFilter("gif");
                fc.addImageFileFilter("tif");
                fc.addImageFileFilter("png");
                fc.addImageFileFilter("jpeg");
            }
        }
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(chooserTitle);
        fc.recursiveAddComboBoxActionListener(this, this, fc.getJFileChooser());
        fc.setApproveButtonMnemonic(mnemonic);
        fc.setApproveButtonText(ResourceManagement.getRes().getString(
                "SaveAs.ApproveButton.Text"));
        fc.setApproveButtonToolTip(ResourceManagement
                .getString("SaveAs.ApproveButton.ToolTip"));
        int returnVal = 0;
        File dir = null;
        // the user has to select a directory not a file to save all the files
        boolean validDir = false;
        // The dialog reopens while the user approves an existing path that is not a directory. A
        // path that does not exist is accepted; saveImage creates it.
        do {
            // the file chooser is kept opened while a valid directory is not
            // selected and the user does not press the approve
            // button or cancel button

            f = new File(
                    PlatformManagement
                            .getApplicationDocumentsScreenCapturesFolder()
                            + ResourceManagement.getRes().getString(
                                    "Prompt.StartScreenCaptureDir")
                            + " " + dateFormat.format(date));
            // The suggested folder name ends with the date as two-digit month, day and year.
            if (f != null)
                setSelectedFile(fc, f);
            returnVal = fc.showDialog(mMainFrame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                dir = fc.getSelectedFile();
                if (dir.isDirectory() || !dir.exists())
                    validDir = true;
            } // if(returnVal == JFileChooser.APPROVE_OPTION)
            if (!validDir && (returnVal == JFileChooser.APPROVE_OPTION)) {
                infoAndPrompt.displayError(ResourceManagement.getRes().getString(
                        "Error.LocatioNeedToBeADirectory"));

            }
        } while (((!validDir) && (returnVal == JFileChooser.APPROVE_OPTION)));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String dirpath = dir.getAbsolutePath();

            dirpath = dirpath + File.separator;

            // Becomes true after the first "replace all" answer and stays set for the rest of the
            // loop.
            boolean f_replaceall = false;
            int n = 0;
            Object tempObj;

            ListModel tempMod = screenShotsList.getModel();
            if (tempMod instanceof TIScreenShotListModel) {
                TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
                for (i = 0; i < ti_list_model.getSize(); i++) {
                    tempObj = ti_list_model.getElementAt(i);
                    if (tempObj instanceof ScreenShot) {
                        ScreenShot tempShot = (ScreenShot) tempObj;
                        // With onlySelectedItems false every shot is exported. With it true only
                        // flagged shots are exported.
                        if (tempShot.f_selected || onlySelectedItems == false) {
                            if (onlyNotSavedItems && tempShot.isSaved())
                                continue;
                            // Each file keeps the shot's base name in the chosen directory. For
                            // example, a shot at a/shot1.png exported to out with the gif filter
                            // becomes out/shot1.gif.
                            f = new File(tempShot.getFileNamePath());

                            String fn = dirpath
                                    + SupportedFileTypes.getFileNameNoExt(f
                                            .getName());
                            f = new File(fn);
                            String formatName = Utils.getExtension(f);
                            // if the format is not set according to any of the
                            // extensions the default extension is set
                            // according to the description
                            String selectedFileDescription = null;
                            if (fc.getJFileChooser() == null) {
                                // without a JFileChooser the last used
                                // description is taken
                                selectedFileDescription = lastUsedFileDescription;
                            } else {
                                selectedFileDescription = fc
                                        .getFileDescription();
                            }
                            if (formatName == null) {
                                // The stripped name usually has no extension, so the chosen filter
                                // decides it. With no description, tif is used.
                                if (selectedFileDescription != null) {

                                    // determine file ext. based on description
                                    // of currently selected filter
                                    if (selectedFileDescription
                                            .equals("*.gif")) {
                                        fn = fn + ".gif";
                                    }

                                    else if (selectedFileDescription
                                            .equals("*.tiff, *.tif")) {
                                        fn = fn + ".tif";
                                    }

                                    else if (selectedFileDescription
                                            .equals("*.jpg, *.jpeg")) {
                                        fn = fn + ".jpg";
                                    }

                                    else if (selectedFileDescription
                                            .equals("*.png")) {
                                        fn = fn + ".png";
                                    }
                                } else
                                    fn = fn + ".tif";
                                f = new File(fn);
                            }

                            if (!jpgFileFilter.accept(f)
                                    && !gifFileFilter.accept(f)
                                    && !tifFileFilter.accept(f)
                                    && !pngFileFilter.accept(f)) {
                                Object[] msgArgs = { f.getName() };
                                String msg = ResourceManagement
                                        .getFormattedString(
                                                "Error.CantSaveScreenShotAsType",
                                                msgArgs);
                                infoAndPrompt.displayError(msg);                                
                                return false;
                            }

                            // After "replace all", later files are overwritten without asking.
                            if (!f_replaceall) {
                                if (f.exists()) {
                                    Object[] msgArgs = { f.getName() };
                                    String msg = ResourceManagement
                                            .getFormattedString(
                                                    "Error.FileAlreadyExists",
                                                    msgArgs);

                                    // Answer codes: 0 replaces, 1 skips, 3 replaces this file and
                                    // all later ones, and anything else cancels. Files already
                                    // written stay written.
                                    n = infoAndPrompt.displayReplaceReplaceAllSkipCancelPrompt(msg);

                                    // saveImage is called with f_saveas false so it does not ask
                                    // again about the file just confirmed.
                                    if (n == 0) {
                                        // replace
                                        if (!saveImage(f, tempShot, false)) {
                                            return false;
                                        }
                                    } else if (n == 3) {
                                        // replace all
                                        if (!saveImage(f, tempShot, false)) {
                                            return false;
                                        }
                                        f_replaceall = true;
                                    } // else
                                    else if (n == 1) {
                                        // skip
                                    }
                                    else {
                                        return false;
                                    } // else cancel
                                }
                                // file does not exist
                                else {
                                    if (!saveImage(f, tempShot, false)) {
                                        return false;
                                    }
                                } // else
                            } // if(!f_replaceall)
                            else {
                                if (!saveImage(f, tempShot, false)) {
                                    return false;
                                }
                            } // else
                        } // if(tempShot.f_selected)
                    } // if(tempObj instanceof ScreenShot)
                } // for(i = 0.... , i++ )
            } // if(tempMod instanceof TIScreenShotListModel)
            return true;
        } // if statement approve option
        // Reached only when the directory dialog was not approved.
        Logger.getLogger(this.getClass().getName()).log(Level.INFO,
                "INFO: Cancel saving in exportAllScreens");
        return false;
    }

    /**
     * Select all the existing screen shots in the history
     */
    public void selectAll() {
        // Ensures a focused shot exists before updateGUIState(2) reads its zoom.
        selectFirstImageIfNull();

        f_selectall = true;
        // update state of all the actions that are currently enabled that make
        // sense to be performed for all the images
        updateGUIState(2);

        // repaint the selected images
        for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if (tempObj instanceof ScreenShot) {
                ScreenShot tempshot = (ScreenShot) tempObj;
                tempshot.f_selected = true;
                tempshot.displayScreen();
            } // if(tempObj instanceof ScreenShot)
            screenShotPane.validate();
            adjustPanelSize();
        } // for int i
        repaint();
    }

    /**
     * Switches to the single screen view
     */
    public void showSingleScreenCapture() {
        // Entering single view picks the first shot when none is focused and resets its zoom to 1.
        selectFirstImageIfNull();

        f_single_view = true;
        f_selectall = false;

        // we remove all the existing Screens Shots
        // the selected image is automatically displayed
        if (numberOfScreenShotsInHistory != 0) {
            screenShotPane.removeAll();
            // selectFirstImageIfNull leaves a focused shot whenever the model is not empty.
            selectedScreenShot.setZoomfactor(1.0);
            screenShotPane.add(selectedScreenShot);
        } // if(numberOfScreenShotsInHistory != 0)

        // we disable the single screen menu item and toolbar button and enable
        // the thumbnails menu item according to the fact that we are
        // displaying a single screen
        singleScreenAction.setEnabled(false);
        thumbnailsAction.setEnabled(true);
        if (numberOfScreenShotsInHistory > 0) {
            updateGUIState(1);
        } else {
            updateGUIState(0);
        }
        // Select-all does not apply in single view.
        selectAllAction.setEnabled(false);
        screenShotPane.repaint();
        screenShotPane.validate();
        if (selectedScreenShot != null) {
            selectedScreenShot.selected();
        }
        adjustPanelSize();
        repaint();

        if (selectedScreenShot != null) {
            updateZoomActionsState();
        }
    }

    /**
     * Sets the state (button/menu item) of the add border versus remove border
     * button/menu item
     * 
     * @param f_showAddBorderBtn boolean to display the add border button or not
     */
    public void toggleDisplayAddOrRemoveBorderBtnMenu(
            boolean f_showAddBorderBtn) {
        // Toolbar button, menu item and context menu item are switched together. Any one of them
        // out of step would contradict showBorder.
        if (f_showAddBorderBtn) {
            border_btn.setVisible(true);
            no_border_btn.setVisible(false);
            // add border item is visible
            it_addBorder.setVisible(true);
            contextMenuAddBorderItem.setVisible(true);
            // remove border is not visible
            it_removeBorder.setVisible(false);
            contextMenuRemoveBorderItem.setVisible(false);
        } else {
            border_btn.setVisible(false);
            no_border_btn.setVisible(true);
            // add border item is not visible
            it_addBorder.setVisible(false);
            contextMenuAddBorderItem.setVisible(false);
            // remove border is visible
            it_removeBorder.setVisible(true);
            contextMenuRemoveBorderItem.setVisible(true);
        }
    }

    /**
     * Returns true if borders are currently shown, that is when the add border
     * button is hidden
     * 
     * @return boolean
     */
    public boolean showBorder() {
        // Border mode lives in the add-border button: it is hidden exactly while borders are
        // shown.
        if (border_btn.isVisible()) {
            return false;
        }
        return true;
    }

    /**
     * Adds borders to the selected images
     */
    public void addBorder() {
        Object tempObj;
        ScreenShot tempshot;
        // Only flagged shots change, but the mode switches for the whole window, so new captures
        // get a border too.
        toggleDisplayAddOrRemoveBorderBtnMenu(false);
        for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
            tempObj = screenShotsList.getModel().getElementAt(i);
            if (tempObj instanceof ScreenShot) {
                tempshot = (ScreenShot) tempObj;
                if (tempshot.f_selected) {
                    tempshot.setBorderWidth(1);
                    tempshot.setBorderColor(Color.black);
                    tempshot.repaint();
                } // if(tempshot.f_selected)
            } // if(tempObj instanceof ScreenShot)
        } // for(int i = 0; i <....; i++)
    }

    /**
     * Removes borders of the selected images
     */
    public void noBorder() {
        Object tempObj;
        ScreenShot tempshot;
        toggleDisplayAddOrRemoveBorderBtnMenu(true);
        for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
            tempObj = screenShotsList.getModel().getElementAt(i);
            if (tempObj instanceof ScreenShot) {
                tempshot = (ScreenShot) tempObj;
                if (tempshot.f_selected) {
                    // The border keeps width 1 and only turns white.
                    tempshot.setBorderWidth(1);
                    tempshot.setBorderColor(Color.white);
                    tempshot.repaint();
                } // if(tempshot.f_selected)
            } // if(tempObj instanceof ScreenShot)
        } // for(int i = 0; i <....; i++)
    }

    /**
     * Update the currently selected image depending on the increment parameter
     * value
     * 
     * @param increment +1 to move to the next image, -1 to move to the previous
     * image, num_cols_per_page to move to the next line and -num_cols_per_page
     * to move to the previous line (preserving column position if exists)
     * @param cycleThroughImages if true, when increment passes the end of the
     * image set, continue to cycle from the beginning
     */
    private void updateImageSelection(int increment, boolean cycleThroughImages) {
        // Moves the 1-based index by increment. With cycling, running past either end wraps to the
        // other end. Without it the move is dropped. For example, with 5 shots at index 5, +1
        // cycles to 1. A +4 step from index 3 would be 7, so index 3 is kept. With mNumCols still
        // 0 the step is 0 and nothing moves. Only the index changes here; the caller redisplays.
        if (indexToScreenShotHistory == 0) {
            // there is no image in the history
            return;
        } // if(indexToScreenShotHistory == 0)

        int indexToScreenShotBeforeChange = indexToScreenShotHistory;

        // The bounds are 1 and numberOfScreenShotsInHistory, which must match the list model size
        // for getElementAt to stay in range.
        indexToScreenShotHistory += increment;
        if (indexToScreenShotHistory > numberOfScreenShotsInHistory) {
            if (cycleThroughImages == true) {
                indexToScreenShotHistory = 1;
            } else {
                indexToScreenShotHistory = indexToScreenShotBeforeChange;
            }
        } else if (indexToScreenShotHistory <= 0) {
            if (cycleThroughImages == true) {
                indexToScreenShotHistory = numberOfScreenShotsInHistory;
            } else {
                indexToScreenShotHistory = indexToScreenShotBeforeChange;
            }
        }
    }

    /**
     * Selects the first image.
     */
    public void home() {
        // Index 0 means an empty history, so there is nothing to select.
        if (indexToScreenShotHistory == 0) {
            // there is no image in the history
            return;
        } // if(indexToScreenShotHistory == 0)
        indexToScreenShotHistory = 1;

        scrollToCurrentImage(false);
    }

    /**
     * Selects the last image.
     */
    public void end() {
        if (indexToScreenShotHistory == 0) {
            // there is no image in the history
            return;
        } // if(indexToScreenShotHistory == 0)

        indexToScreenShotHistory = numberOfScreenShotsInHistory;

        scrollToCurrentImage(false);
    }

    /**
     * Displays the previous image, cycling to the last one at the beginning
     */
    public void prev() {
        // Wraps to the last shot from the first.
        updateImageSelection(-1, true);
        scrollToCurrentImage(false);
    }

    /**
     * Displays the next image, cycling to the first one at the end
     */
    public void next() {
        updateImageSelection(1, true);
        scrollToCurrentImage(false);
    }

    /**
     * Displays the image down to the currently selected image only when it
     * belongs to the same column
     */
    public void down() {
        // Moves one row in the same column, and stays put when no shot lies below.
        updateImageSelection(mNumCols, false);
        // after the current image was updated, it has to be scrolled the
        // corresponding rectangle
        scrollToCurrentImage(false);
    }

    /**
     * Displays the image up to the currently selected image only when it
     * belongs to the same column
     */
    public void up() {
        updateImageSelection(-mNumCols, false);
        // after the current image was updated, it has to be scrolled the
        // corresponding rectangle
        scrollToCurrentImage(false);
    }

    /**
     * Displays the image an entire page down to the currently selected image
     * only when it belongs to the same column
     */
    public void pgDown() {
        // Moves one visible page of rows in the same column, and stays put if that runs past the
        // end.
        updateImageSelection((mNumCols * mLinePerPage), false);
        // after the current image was updated, it has to be scrolled the
        // corresponding rectangle
        scrollToCurrentImage(true);
    }

    /**
     * Displays the image an entire page up to the currently selected image only
     * when it belongs to the same column
     */
    public void pgUp() {
        updateImageSelection(-(mNumCols * mLinePerPage), false);
        // after the current image was updated, it has to be scrolled the
        // corresponding rectangle
        scrollToCurrentImage(true);
    }

    /**
     * Scroll the corresponding rectangle to the location of the current image
     * and updates the GUI state to the new displaying.
     * 
     * @param scrollingPage whether we are scrolling one whole page or not: if
     * <code>true</code>, we are scrolling one whole page, else if
     * <code>false</code> we are scrolling by one row.
     */
    private void scrollToCurrentImage(boolean scrollingPage) {
        ScreenShot tempshot = null;

        // indexToScreenShotHistory is 1-based, so the element is at index - 1.
        Object tempObj = screenShotsList.getModel().getElementAt(
                indexToScreenShotHistory - 1);
        if (tempObj instanceof ScreenShot) {
            tempshot = (ScreenShot) tempObj;
            tempshot.displayScreen();
            if (f_single_view) {
                screenShotPane.removeAll();
                screenShotPane.add(tempshot);
                tempshot.selected();
            } else {
                tempshot.selected();
                if (scrollingPage == true) {
                    scrollPane.scrollRectToVisible(new Rectangle(tempshot
                            .getLocation(), tempshot.getSize()));
                } else {
                    scrollToScreenShot(tempshot);
                }
            }
        }
        updateIndexLabel();
        repaint();
    }

    /**
     * Scroll so that the entered shot is visible
     * 
     * @param shot
     */
    protected void scrollToScreenShot(ScreenShot shot) {
        screenShotPane.scrollRectToVisible(new Rectangle(shot.getLocation(),
                shot.getSize()));
    }

    /**
     * @return The simple class name of the given object.
     */
    protected String getClassName(Object o) {
        // Keeps what follows the last dot. A name with no dot is returned whole, and a nested
        // class keeps its Outer$Inner form.
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");

        return classString.substring(dotIndex + 1);
    }

    // ############################################
    // #### Getters and setters ###################
    // ############################################

    private void setIndexToScreenShotHistory(int indexToScreenShotHistory) {
        this.indexToScreenShotHistory = indexToScreenShotHistory;
    }

    private int getIndexToScreenShotHistory() {
        return this.indexToScreenShotHistory;
    }

    private void setNumberOfScreenShotsInHistory(int numberOfScreenShotsInHistory) {
        this.numberOfScreenShotsInHistory = numberOfScreenShotsInHistory;
    }

    private int getNumberOfScreenShotsInHistory() {
        return this.numberOfScreenShotsInHistory;
    }

    /**
     * Return the panel that displays the screen capture images
     * 
     * @return JPanel
     */
    public JPanel getscreenShotPane() {
        return screenShotPane;
    }

    public JList getscreenShotsList() {
        return screenShotsList;
    }

    public void setSelectedScreenShot(ScreenShot ss) {
        this.selectedScreenShot = ss;
    }

    public ScreenShot getSelectedScreenShot() {
        return selectedScreenShot;
    }

    /**
     * Update the label
     */
    public void updateIndexLabel() {
        // Shows the 1-based index and the count, for example " 3 of 7 ".
        String of = ResourceManagement.getRes().getString(
                "ScreenShot.Toolbar.Of");
        lb.setText(" " + indexToScreenShotHistory + " " + of + " "
                + numberOfScreenShotsInHistory + " ");
    }

    public void setindexToScreenShotHistory(int i) {
        this.indexToScreenShotHistory = i;
    }

    public int getindexToScreenShotHistory() {
        return indexToScreenShotHistory;
    }

    public void setnumberOfScreenShotsInHistory(int i) {
        this.numberOfScreenShotsInHistory = i;
    }

    public int getnumberOfScreenShotsInHistory() {
        return numberOfScreenShotsInHistory;
    }

    public void setSingleViewMode(boolean f) {
        // Select-all is offered only in thumbnail view.
        this.f_single_view = f;
        selectAllAction.setEnabled(!f);
    }

    public boolean getSingleViewMode() {
        return f_single_view;
    }

    /**
     * Gets the "Add Border" toolbar button for this screen capture window.
     * 
     * @return The add border button.
     */
    public JButton getBorderBtn() {
        return border_btn;
    }

    /**
     * Gets the "Remove Border" toolbar button for this screen capture window.
     * 
     * @return The remove border button.
     */
    public JButton getNoBorderBtn() {
        return no_border_btn;
    }

    // ############################################
    // End Getters and setters

    /**
     * Gets the "Add Border" menu item for this screen capture window.
     * 
     * @return The add border menu item.
     */
    public JMenuItem getBorderMenu() {
        return this.it_addBorder;
    }

    /**
     * Gets the "Remove Border" menu item for this screen capture window.
     * 
     * @return The remove border menu item.
     */
    public JMenuItem getNoBorderMenu() {
        return this.it_removeBorder;
    }

    /**
     * Shows all the screen shots of the history as thumbnails.
     */
    public void ShowScreenCaptureHistory() {

        // select the first image if no item is selected
        selectFirstImageIfNull();

        // Rebuilds the pane from the model in order, which is the order delete relies on. It
        // resets the count from the model size and sets every zoom back to 1.
        IPXConnectApp app = PXConnectApp.getInstance();
        IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
        try {

            screenShotPane.removeAll();
            numberOfScreenShotsInHistory = screenShotsList.getModel().getSize();
            int i = 0;
            for (i = 0; i < numberOfScreenShotsInHistory; i++) {
                // Requests collection at shots 0, 40, 80 and so on while large thumbnails are
                // added.
                if (i % 40 == 0) {
                    System.gc();
                }
                Object tempObj = screenShotsList.getModel().getElementAt(i);
                if (tempObj instanceof ScreenShot) {
                    ScreenShot tempshot = (ScreenShot) tempObj;
                    tempshot.setZoomfactor(1.0);
                    screenShotPane.add(tempshot);
                    tempshot.repaint();
                }
            } // for i

            for (i = numberOfScreenShotsInHistory; i < numberOfScreenShotsInHistory; i++) {
                JLabel lb = new JLabel();
                screenShotPane.add(lb);
            } // for i
            screenShotPane.invalidate();
            screenShotPane.repaint();
            screenShotPane.validate();
            // update label

            lb.setText(" "
                    + indexToScreenShotHistory
                    + " "
                    + ResourceManagement.getRes().getString(
                            "ScreenShot.Toolbar.Of") + " "
                    + numberOfScreenShotsInHistory + " ");

            singleScreenAction.setEnabled(true);
            thumbnailsAction.setEnabled(false);

            // With an empty history, state 0 disables the image actions and select-all.
            if (numberOfScreenShotsInHistory > 0) {
                updateGUIState(1);
                selectAllAction.setEnabled(true);
            } else {
                updateGUIState(0);
                selectAllAction.setEnabled(false);
            }

            f_single_view = false;

            adjustPanelSize();

            if (selectedScreenShot != null) {
                selectedScreenShot.selected();
                // Have the currently selected thumbnail always be displayed in
                // the view.
                scrollToScreenShot(selectedScreenShot);
            }
        } catch (OutOfMemoryError t) {
            // Out of memory while adding thumbnails is reported. The pane may then hold only part
            // of the history.
            infoAndPrompt.displayError(
                            ResourceManagement.getRes().getString(
                                    "Error.OutOfMemory.CantShowCaptureHistory",
                                    "Out of Memory"));
        } // try-catch
    }

    /**
     * Persist user settings for the screen capture window - mainly, whether or
     * not we are in single-capture screen view mode.
     */
    public void persistUserSettings() {
        // Stored as 1 for single view and 0 for thumbnails.
        int singleview = 0;
        if (f_single_view)
            singleview = 1;
        UserPropertyManagement.setInteger(
                USER_PROPERTY_SCREENCAPTURE_SINGLEVIEW, singleview);
    }

    /**
     * Load user settings for the screen capture window.
     */
    public void loadUserSettings() {
        // With nothing stored the default is 1, so single view. Any nonzero value means single
        // view.
        int singleview = UserPropertyManagement.getInteger(
                USER_PROPERTY_SCREENCAPTURE_SINGLEVIEW, 1);

        if (singleview == 0)
            f_single_view = false;
        else
            f_single_view = true;
    }

    /**
     * A null file leaves the chooser's selection unchanged.
     */
    private void setSelectedFile(TIFileChooser fc, File f) {
        if (f == null)
            return;
        fc.setSelectedFile(f);
    }

    /**
     * Update the state the zoom in and zoom out actions in the toolbar menu and
     * the context menu
     */
    private void updateZoomActionsState() {
        // selectedScreenShot must not be null. The factor is truncated, so 2.5 counts as 2 and
        // both directions stay enabled.
        int currentZoomFactor = (int) selectedScreenShot.getZoomfactor();

        // zoom out is possible above the minimum zoom factor 1
        zoomOutAction.setEnabled(currentZoomFactor != 1);

        // zoom in is possible below the maximum zoom factor 3
        zoomInAction.setEnabled(currentZoomFactor != 3);
    }

    /**
     * Update the state of the navigation related commands in the menu and
     * toolbar.
     */
    public void updateNavigationState() {
        // there is only a screen shot or no image at all.
        if (numberOfScreenShotsInHistory <= 1) {
            // With one shot or none, prev, next and select-all are off. Select-all is never turned
            // on in single view.
            selectAllAction.setEnabled(false);
            prevAction.setEnabled(false);
            nextAction.setEnabled(false);

        }
        // there is more than 1 image in the history
        else {
            prevAction.setEnabled(true);
            nextAction.setEnabled(true);

            if (!f_single_view)
                selectAllAction.setEnabled(true);
        }
    }

    // Toolbar Common Names Start
    private static String save_btnName = "butnSSWSave";
    private static String take_screen_capture_btnName = "butnSSWTakeScreenShot";
    private static String copy_btnName = "butnSSWCopy";
    private static String delete_btnName = "butnSSWDelete";
    private static String zoomin_btnName = "butnSSWZoomIn";
    private static String zoomout_btnName = "butnSSWZoomOut";
    private static String single_screen_btnName = "butnSSWSingleScreen";
    private static String multi_screen_btnName = "butnSSWMultiScreen";
    private static String border_btnName = "butnSSWBorder";
    private static String no_border_btnName = "butnSSWNoBorder";
    private static String previous_btnName = "butnSSWPrev";
    private static String lbName = "lblSSWIndex";
    private static String next_btnName = "butnSSWNext";

    // Toolbar Common Names End

    // Menu Common Names Start
    private static String it_takeScreenCaptureName = "menuSSWTakeScreenShot";
    private static String it_saveName = "menuSSWSave";
    private static String it_saveAsName = "menuSSWSaveAs";
    private static String it_exportAllName = "menuSSWSaveAll";
    private static String it_copyName = "menuSSWCopy";
    private static String it_deleteName = "menuSSWDelete";
    private static String it_selectAllName = "menuSSWSelectAll";
    // addBorderItem, removeBorderItem names
    private static String it_addBorderName = "menuSSWBorder";
    private static String it_removeBorderName = "menuSSWNoBorder";
    private static String it_thumbnailsName = "menuSSWThumbnails";
    private static String it_singleScreenName = "menuSSWSingleScreen";
    private static String it_prevName = "menuSSWPrev";
    private static String it_nextName = "menuSSWNext";
    private static String it_zoomInName = "menuSSWZoomIn";
    private static String it_zoomOutName = "menuSSWZoomOut";
    // Menu Common Names End

    // Menu Special Names Start
    private static String conextMenuAddBorderItemName = "menuSSWContextBorder";
    private static String contextMenuRemoveBorderItemName = "menuSSWContextNoBorder";
    // Menu Special Names End

    // Context Menu names
    private static String mContextMenuName = "menuSSWContext";
    private static String saveName = "menuSSWSaveContext";
    private static String saveasName = "menuSSWSaveAsContext";
    private static String exportallName = "menuSSWExportAllContext";
    private static String copyName = "menuSSWCopyContext";
    private static String deleteName = "menuSSWDeleteContext";
    private static String selectallName = "menuSSWSelectAllContext";
    private static String prevScreenName = "menuSSWPrevContext";
    private static String nextScreenName = "menuSSWNextContext";
    // Zoom in/out
    private static String zoomInName = "menuSSWXZoomInContext";
    private static String zoomOutName = "menuSSWZoomOutContext";

    // screenShotJPanel name
    private static String screenShotPane_name = "panelSSWMain";
}
