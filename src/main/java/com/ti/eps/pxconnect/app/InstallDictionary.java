/*
 * Lets the user pick a dictionary file for the connected handheld and install it there. The
 * constructor makes the dialog modal and calls init, which builds the buttons and a one-row
 * details table, preselects a bundled default dictionary for CXC devices, and then shows the
 * dialog, so the constructor returns only after the dialog is disposed. The Select button opens a
 * file chooser filtered to the extension paired with the device's reported type; an accepted file
 * goes through setDictionary, which fills the row, stores the file in the dictionary field and
 * enables Install. Install hands that file to the static installOS, which re-checks the extension
 * and asks for confirmation. It then runs the install on a worker thread while an observer thread
 * polls a shared ProgressStatus, feeds a modal progress dialog and reports the result on the event
 * thread.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.ext.gui.FileBrowser2;
import com.ti.eps.pxconnect.gui.util.EscapeDialog;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.pxconnect.util.UserPropertyManagement;
import com.ti.eps.util.FileUtility;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Displays a dialog so that the user can select a dictionary to install
 * on the connected device. The file type filter is dependent on the type of
 * device being connected.
 */
public class InstallDictionary extends EscapeDialog {
	/**
	 * Shared logger; setDictionary and getDefaultDictionary log caught exceptions at SEVERE before
	 * falling back to a disabled Install button or a null default.
	 */
	public static final Logger LOG = Logger
			.getLogger(InstallDictionary.class.getName());
	
    private static final long serialVersionUID = 1L;
    
    /** The select dictionary button */
    private JButton btnSelDictionay = null;
    /** The install dictionary button */
    private JButton btnInsDictionary = null;
    
    /** The close button */
    private JButton btnCanDictionary = null;
    
    /** The parent frame, passed to the constructor */
    private JFrame parentFrame = null;
    
    /** Panel that shows the selected file's details */
    private JPanel setUpTablePanel;
    
    /**
     * Left inset in pixels used with the dialog insets when positioning the table panel in init.
     */
    private final int borderSize = 5;
    
    /**
     * Holds at most one row, the currently chosen dictionary; setDictionary removes row 0 before
     * adding the new one.
     */
    private SetupTableModel model;
    private SetUpTable setUpTable;
    private JScrollPane setupScrollPane;
    
    /**
     * Pixel sizes for table rows, the header labels and the fixed-width icon column 0.
     */
    private final int TABLE_ROW_HEIGHT = 20;
    private final int TABLE_HEADER_LABEL_WIDTH = 25;
    private final int TABLE_HEADER_LABEL_HEIGHT = 18;
    private final int TABLE_COLUMN_WIDTH = 30;
    
    private TableCellRenderer labelRenderer;
    
    /**
     * Preferred pixel size given to setUpTablePanel at the end of createFileTable.
     */
    private final int SETUP_TABLE_WIDTH = 485;
    private final int SETUP_TABLE_HEIGHT = 60;

    
    /** The default dictionary */
    private IPXFile defaulDictionary = null;
    
    /** The user chosen dictionary */
    private IPXFile dictionary = null;

    /**
     * Divisor turning the byte count from getSize into kilobytes in setDictionary.
     */
    private final static int KBYTES_TO_BYTES_FACTOR = 1024;

    /**
     * User property name under which the folder of the last selected
     * dictionary file is stored
     */
    public static final String USER_PROPERTY_INSTALL_FOLDER = "Install.Folder.Path";

    
    /** This stores the last selected directory */
    protected static String LastOSInstallDir = null;


    /** Device type names */
    protected static final String casDevice = "Cas";
    /**
     * Together with casDevice above, these names are compared case-insensitively with the
     * connected device's reported type in selDictionary and installOS, each paired with exactly
     * one file extension.
     */
    protected static final String nonCasDevice = "NonCas";
    protected static final String casColorDevice = "CasColor";
    protected static final String nonCasColorDevice = "NonCasColor";
    protected static final String casCmDevice = "CasCM";
    protected static final String nonCasCmDevice = "NonCasCM";
    protected static final String labCradle = "NspireLabCradle";
    
    // for various sizing of components
    private static final int DLG_WIDTH = 410;
    /**
     * Size applied to the install progress dialog; getWrappedText wraps text against its width
     * less DLG_PADDING.
     */
    private static final int DLG_HEIGHT = 300;
    private static final int DLG_PADDING = 40;
    
    /**
     * Constructor for a new modal install dictionary dialog
     * 
     * @param parentFrame The parent frame
     * @param title The dialog title
     */
    public InstallDictionary(JFrame parentFrame, String title) {
    	
    	super(parentFrame);
        setTitle(title);
        // Modality makes the setVisible(true) call at the end of init block this constructor until
        // closeDialog disposes the dialog.
        setModal(true);
        
        // Kept as the owner for positioning this dialog and for showing the file chooser.
        this.parentFrame = parentFrame;
        // init gui
        init();
    }

    /**
     * Initialize the dialog layout and components
     */
    private void init() {

    	// Command buttons
        btnSelDictionay = new JButton(ResourceManagement.getRes().getString(
                        "InstallDictionary.Dialog.Select"));
        btnInsDictionary = new JButton(ResourceManagement.getRes().getString(
                            "InstallDictionary.Dialog.Install"));
        btnCanDictionary = new JButton(ResourceManagement.getRes().getString(
                        "InstallDictionary.Dialog.Close"));
        
        // add event handlers
        btnSelDictionay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	selDictionary();
            }
        });
        
        btnInsDictionary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Disabled first so further clicks while installOS is running cannot start a
            	// second install.
            	btnInsDictionary.setEnabled(false);
            	// installOS returns after the user declines, after an error is shown, or once the
            	// modal progress dialog is hidden; this dialog is closed in every case.
            	installOS(dictionary);
            	closeDialog();
            }
        });
        
        btnCanDictionary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	closeDialog();
            }
        });
        // The table panel and its model must exist before setBounds below reads the panel and
        // before setDictionary writes a row.
        createFileTable();
        setUpTablePanel.setBounds(borderSize + getInsets().left,
				TABLE_HEADER_LABEL_HEIGHT
						+ 12 + getInsets().top, setUpTablePanel
						.getPreferredSize().width, setUpTablePanel
						.getPreferredSize().height);
        // Install stays disabled until setDictionary accepts a file.
        btnInsDictionary.setEnabled(false);
        
        // layout in rows
        getContentPane().setLayout(new GridLayout(3, 1));
        Box descBox = Box.createHorizontalBox();
        descBox.add(Box.createHorizontalGlue());       
        descBox.add(btnSelDictionay);
        descBox.add(Box.createHorizontalStrut(10));        
        
        Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(5));
		// On Mac the Close button sits at the left edge; elsewhere it follows Install at the right
		// edge.
		if (PlatformManagement.isMac()) {
			box.add(btnCanDictionary);
		}
		box.add(Box.createHorizontalGlue());
		box.add(btnInsDictionary);	
		box.add(Box.createHorizontalStrut(5));
		if (!PlatformManagement.isMac()) {
			box.add(btnCanDictionary);
			box.add(Box.createHorizontalStrut(5));
		}
		
		getContentPane().add(setUpTablePanel);
		getContentPane().add(descBox);
		getContentPane().add(box);
		
		setSize(515, 190);
		setLocationRelativeTo(parentFrame);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// Preselects the bundled dictionary for the connected device if one exists; with null the
		// table stays empty and Install stays disabled.
		defaulDictionary = getDefaultDictionary();
        setDictionary(defaulDictionary);
		
		setResizable(false);
        // Shown last because, the dialog being modal, this call blocks until the dialog is closed.
        setVisible(true);
    }
    
    /**
     * Close the dialog window
     */
    private void closeDialog() {
        dispose();
    }

    
    /**
     * Update UI to reflect user chosen dictionary file information
     * 
     * @param file Selected dictionary file
     */
    private void setDictionary(IPXFile file) {
        // Any failure, such as a DeviceException from getSize or getIcon, is logged and leaves
        // Install disabled; the dictionary field then keeps its earlier value.
        try {
            if(file != null){
            	Vector<Object> dataRow = new Vector<Object>();
               
                // Rounds up to whole kilobytes: 1500 bytes gives 1500 / 1024 = 1.46, ceil 2, shown
                // as "2 KB"; 1024 bytes gives "1 KB" and an empty file "0 KB".
                int len = (int) Math.ceil(new Double(file.getSize() + "")/ KBYTES_TO_BYTES_FACTOR);
                String length = len + " KB";
                
                // The four values fill table columns 0 to 3 by position: icon label, name, the
                // connected device's electronic ID, and size.
                dataRow.addElement(new JLabel(file.getIcon()));
                dataRow.addElement(file.getRenameablePortionOfName());
                dataRow.addElement(PXConnectApp.getInstance().connectedDevice().getElectronicID());
                dataRow.addElement(length);
                
                // Keeps the table at a single row by replacing the previously shown file.
                if(model.getRowCount() >= 1)
                    model.removeRow(0);
                model.addRow(dataRow);
                // Assigned only after every detail was read, so a file whose details fail never
                // becomes the install target.
                dictionary = file;
                btnInsDictionary.setEnabled(true);
            }
            else {
            	// Null input leaves any row already shown in place but disables Install.
            	btnInsDictionary.setEnabled(false);
            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            btnInsDictionary.setEnabled(false);
        }
    }
    
    

    /**
     * Builds the scrollable one-row table that setDictionary fills; init calls it before reading
     * setUpTablePanel.
     */
    public void createFileTable() {
        setUpTablePanel = new JPanel();
        setUpTablePanel.setLayout(new BoxLayout(setUpTablePanel, BoxLayout.Y_AXIS));
        setUpTablePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        // create the data model & table
        model = new SetupTableModel();
        setUpTable = new SetUpTable(model);  
        setupScrollPane = new JScrollPane(setUpTable);

        // do all other gui initializations
        setUpTable.setShowGrid(false);
        
        setUpTable.setBorder(BorderFactory.createEmptyBorder());
        setUpTable.setRowHeight(TABLE_ROW_HEIGHT);
        setUpTable.setAutoResizeMode(5);
        setUpTable.setRowSelectionAllowed(true);

        // setup the renderer to tailor make cells based on data
        labelRenderer = setUpTable.getDefaultRenderer(JLabel.class);
        // Column 0 holds JLabel values, so the JLabel renderer is replaced by a
        // JTableLabelRenderer that is handed the table's original renderer.
        setUpTable.setDefaultRenderer(JLabel.class, new JTableLabelRenderer(labelRenderer, setUpTable));
        
        // setup certain columns
		TableColumnModel columnModel = setUpTable.getColumnModel();
		// Equal minimum, maximum and preferred widths fix the icon column at 30 pixels.
		columnModel.getColumn(0).setPreferredWidth(TABLE_COLUMN_WIDTH);
		columnModel.getColumn(0).setMinWidth(TABLE_COLUMN_WIDTH);
		columnModel.getColumn(0).setMaxWidth(TABLE_COLUMN_WIDTH);
        
        
        // setup header columns to be JLabels instead of column names
        JLabel headerLabel1 = new JLabel(model.getColumnName(0), SwingConstants.CENTER);
        // Headers are JLabels sized and aligned per column; the name and size headers are
        // left-aligned, the others centred.
        headerLabel1.setPreferredSize(new Dimension(TABLE_HEADER_LABEL_WIDTH,
                                                    TABLE_HEADER_LABEL_HEIGHT));        
        JLabel headerLabel2 = new JLabel(model.getColumnName(1), SwingConstants.LEFT);
        headerLabel2.setPreferredSize(new Dimension(TABLE_HEADER_LABEL_WIDTH,
                                                    TABLE_HEADER_LABEL_HEIGHT));
        JLabel headerLabel3 = new JLabel(model.getColumnName(2), SwingConstants.CENTER);
        headerLabel3.setPreferredSize(new Dimension(TABLE_HEADER_LABEL_WIDTH,
                TABLE_HEADER_LABEL_HEIGHT));  
        JLabel headerLabel4 = new JLabel(model.getColumnName(3), SwingConstants.LEFT);
        headerLabel4.setPreferredSize(new Dimension(TABLE_HEADER_LABEL_WIDTH,
                TABLE_HEADER_LABEL_HEIGHT)); 
        
        // create renderer for header columns - headers are JLabels (not actual column names)
        TableCellRenderer renderer = new JComponentTableCellRenderer();
        
        // Each column gets JComponentTableCellRenderer so the JLabel set as header value is drawn
        // instead of a plain column name.
        TableColumn column0 = columnModel.getColumn(0);
        TableColumn column1 = columnModel.getColumn(1);
        TableColumn column2 = columnModel.getColumn(2);
        TableColumn column3 = columnModel.getColumn(3);
        
        // set the headers
        column0.setHeaderRenderer(renderer);
        column0.setHeaderValue(headerLabel1);
        column1.setHeaderRenderer(renderer);
        column1.setHeaderValue(headerLabel2);
        column2.setHeaderRenderer(renderer);
        column2.setHeaderValue(headerLabel3);
        column3.setHeaderRenderer(renderer);
        column3.setHeaderValue(headerLabel4);
        
        
        // disable column reordering to prevent anything clever that would mess things up
        setUpTable.getTableHeader().setReorderingAllowed(false);
        
        // enable shift/control mediated multi-select
        setUpTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        setUpTablePanel.add(setupScrollPane);
        setUpTablePanel.setPreferredSize(new Dimension(SETUP_TABLE_WIDTH,
                SETUP_TABLE_HEIGHT));
	}
    
    
    
    /**
     * Returns the path of the "dictionary" folder below the working directory,
     * creating it if it doesn't exist.
     */
    private String getDictionaryFolder() {
        String _path = null;
        
        // new File("").getAbsolutePath() resolves to the process's working directory, so the
        // result is that directory plus "dictionary" and a trailing separator ready for a file
        // name to be appended.
        _path = new File("").getAbsolutePath() + File.separator + "dictionary" + File.separator;
        
        // The result of mkdirs is not checked; the path is returned either way, and
        // getDefaultDictionary's doesExist check then yields null for a folder that could not be
        // made.
        if (!new File(_path).exists()) {
            new File(_path).mkdirs();
        }
        
        return _path;
    }
    
    
    /**
     * Returns the default dictionary file for the connected device type from
     * the dictionary folder.
     * 
     * @return the default dictionary file, or null if there is none
     */
    private IPXFile getDefaultDictionary() {
        try {
            IPXFile mDictionary = null;
            
            // Only CXC devices get a default: a CAS one maps to the .tcc file, a non-CAS one to
            // the .tco file; if neither test holds, mDictionary stays null.
            if(PXConnectApp.getInstance().isCXCDeviceConnected() && 
            		PXConnectApp.getInstance().connectedDevice().isCXCCASDevice()){
            	mDictionary = new PXHostFile(getDictionaryFolder() + "ZiDian.tcc");
            }

            if(PXConnectApp.getInstance().isCXCDeviceConnected() && 
            		PXConnectApp.getInstance().connectedDevice().isCXCNonCASDevice()){
            	mDictionary = new PXHostFile(getDictionaryFolder() + "ZiDian.tco");
            }
            
            // A missing file is treated like no default, so setDictionary receives null.
            if (mDictionary == null || !mDictionary.doesExist())
            return null;
            return mDictionary;
        } catch (Exception ex) {
            // Errors from the device queries or the existence check also give null.
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }
    
    
    /**
     * Lets the user select a dictionary file via a file chooser and then
     * updates the information shown in this dialog.
     */
    private void selDictionary() {
        // The chooser always opens in the application's downloads folder, and this value is stored
        // in the shared static field.
        LastOSInstallDir = PlatformManagement
                .getApplicationDocumentsDownloadsFolder();
        
        // set the file chooser filter to the appropriate dictionary file
        TIFileChooser fileChooser = new TIFileChooser(LastOSInstallDir,
                0, PlatformManagement.isMac());
        fileChooser
                    .setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(ResourceManagement.getRes().getString(
                        "InstallDictionary.FileChooser.Title"));
        // With the accept-all filter off, only the device-specific filter added below is offered;
        // for a device type not listed no filter is added.
        fileChooser.setAcceptAllFileFilterUsed(false);
        
        // set up file extensions for different devices
        String casOsFileExt = ".tnc"; // CAS device
        // Each extension pairs with the device-type name in the same position among the constants;
        // installOS repeats the same pairs as literals.
        String nonCasOsFileExt = ".tno"; // NON CAS device
        String casColorOsFileExt = ".tcc"; //CAS color device
        String nonCasColorOsFileExt = ".tco"; //Non CAS color device
        String casCmOsFileExt = ".tmc"; //CAS color Cradle
        String nonCasCmOsFileExt = ".tmo"; //Non CAS color Cradle
        String labCradleFileExt = ".tlo"; //Nspire Lab Cradle
        

        // Get type description from resource file
        fileChooser.setApproveButtonText(ResourceManagement.getRes().getString(
                        "InstallDictionary.Accept.Text"));
        String description = ResourceManagement.getRes().getString(
                        "InstallDictionary.Type.Description");
        
        
        IPXConnectApp app = PXConnectApp.getInstance();
        String deviceType = app.connectedDevice().getDeviceInfo().getDeviceType();
        
        // filter files based on the device type
        if (deviceType.equalsIgnoreCase(casDevice)) {
            fileChooser.addFilter(description, casOsFileExt);
        } else if (deviceType.equalsIgnoreCase(nonCasDevice)) {
            fileChooser.addFilter(description, nonCasOsFileExt);
        } else if (deviceType.equalsIgnoreCase(casColorDevice)) {
            fileChooser.addFilter(description, casColorOsFileExt);
        } else if (deviceType.equalsIgnoreCase(nonCasColorDevice)) {
            fileChooser.addFilter(description, nonCasColorOsFileExt);
        } else if (deviceType.equalsIgnoreCase(casCmDevice)) {
            fileChooser.addFilter(description, casCmOsFileExt);
        } else if (deviceType.equalsIgnoreCase(nonCasCmDevice)) {
            fileChooser.addFilter(description, nonCasCmOsFileExt);
        } else if (deviceType.equalsIgnoreCase(labCradle)) {
            fileChooser.addFilter(description, labCradleFileExt);
        }
        
        fileChooser.setApproveButtonText(ResourceManagement.getRes().getString(
                        "InstallDictionary.Accept.Text"));        
        // Returns once the user approves or cancels; selectedFile is only used when approved.
        int returnCode = fileChooser.showDialog(parentFrame);
        File selectedFile = fileChooser.getSelectedFile();
        
        // On approval the folder of the chosen file is saved as a user property whether or not the
        // file is accepted below.
        if (returnCode == JFileChooser.APPROVE_OPTION) {
            // With a dot prefixed, the extension is compared with the dotted constants ignoring
            // case, so for a CasColor device only a name ending in .tcc, in any letter case,
            // passes.
            String fileExtension = "." + FileUtility.getExtension(selectedFile);
            
            // valid filename => valid extension
            if (((fileExtension.equalsIgnoreCase(casOsFileExt)) && (deviceType
                            .equalsIgnoreCase(casDevice)))
                            || ((fileExtension.equalsIgnoreCase(nonCasOsFileExt)) && (deviceType
                                            .equalsIgnoreCase(nonCasDevice)))
                            || ((fileExtension.equalsIgnoreCase(casColorOsFileExt)) && (deviceType
                                            .equalsIgnoreCase(casColorDevice)))
                                            || ((fileExtension.equalsIgnoreCase(nonCasColorOsFileExt)) && (deviceType
                                            .equalsIgnoreCase(nonCasColorDevice)))
                                            || ((fileExtension.equalsIgnoreCase(casCmOsFileExt)) && (deviceType
                                            .equalsIgnoreCase(casCmDevice)))
                                            || ((fileExtension.equalsIgnoreCase(nonCasCmOsFileExt)) && (deviceType
                                            .equalsIgnoreCase(nonCasCmDevice)))
                                            || ((fileExtension.equalsIgnoreCase(labCradleFileExt)) && (deviceType
                                                            .equalsIgnoreCase(labCradle)))) {
                // update the dictionary file information
                setDictionary(new PXHostFile(new File(selectedFile
                                .getAbsolutePath())));
            } else {
                // if file doesn't match one of the required types store in
                // status
                // object and display appropriate error message
                PXStatus status = new PXStatus();
                
                IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();
                // A non-responsive device is reported as not connected rather than as a wrong file
                // type.
                if (app.connectedDevice().isNonResponsive()) {
                    status.setError("Error.DeviceNotConnected");
                } else {
                    status
                                    .setError("Error.DeviceInstallDictionary.WrongDeviceType");
                }
                
                // The status object only carries the resource key; its localized text is looked up
                // and shown.
                infoAndPrompt.displayError(ResourceManagement.getRes().getString(
                                status.getError()));
            }
            
            // remember the folder of the selected file
            UserPropertyManagement.setUserProperty(
                            InstallDictionary.USER_PROPERTY_INSTALL_FOLDER,
                            selectedFile.getParent());
        }
    }
    
    /**
     * Installs the given dictionary file on the connected device after the
     * user confirms, showing a progress dialog while the operation runs.
     */
	public static void installOS(final IPXFile dictionary) {
		// A null dictionary gives a null path, which the guard below keeps from being used.
		final String osFileFullPath = dictionary != null ? dictionary.getFullPath() : null;

		final IPXConnectApp app = PXConnectApp.getInstance();
		final IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();

		// create a progress status object, used by the dialog box display
		final ProgressStatus status = new ProgressStatus();
		final String osFilePath = osFileFullPath;

		// Needs both a file and a connected CXC device; otherwise the final else-if branch runs.
		if (dictionary != null
				&& PXConnectApp.getInstance().isCXCDeviceConnected()) {
			String deviceType = app.connectedDevice().getDeviceInfo()
					.getDeviceType();
			// valid filename and valid extension
			String fileExtension = "."
					+ FileUtility.getExtension(new File(osFilePath));

			// Same extension-to-device-type pairs as selDictionary, checked again because callers
			// of this public method need not go through selDictionary.
			if (((fileExtension.equalsIgnoreCase(".tnc")) && (deviceType.equalsIgnoreCase(casDevice)))
					|| ((fileExtension.equalsIgnoreCase(".tno")) && (deviceType.equalsIgnoreCase(nonCasDevice)))
					|| ((fileExtension.equalsIgnoreCase(".tcc")) && (deviceType.equalsIgnoreCase(casColorDevice)))
					|| ((fileExtension.equalsIgnoreCase(".tco")) && (deviceType.equalsIgnoreCase(nonCasColorDevice)))
					|| ((fileExtension.equalsIgnoreCase(".tmo")) && (deviceType.equalsIgnoreCase(nonCasCmDevice)))
					|| ((fileExtension.equalsIgnoreCase(".tmc")) && (deviceType.equalsIgnoreCase(casCmDevice)))
					|| ((fileExtension.equalsIgnoreCase(".tlo")) && (deviceType.equalsIgnoreCase(labCradle)))) {
				String message = ResourceManagement
						.getRes()
						.getString("SendFile.UpdateDictionaryConsequence.Message");
				// Yes/no confirmation; only JOptionPane.OK_OPTION leads to the install.
				int rc = infoAndPrompt.displayYesNoPrompt(message);
				// Modal progress dialog with range 0 to 100 whose cancel flag the observer thread
				// polls.
				final ProgressDialog dlgProg = new ProgressDialog(
						infoAndPrompt.getMainFrame(), true, 0, 100);
				dlgProg.setIndeterminate(true);
				dlgProg.setCancelable(true);
				dlgProg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				dlgProg.setImage(UIUtilities
						.createImageIcon("phx_xfer_animation.gif"));
				dlgProg.setSize(DLG_WIDTH, DLG_HEIGHT);

				if (JOptionPane.OK_OPTION == rc) {
					String title = ResourceManagement.getRes().getString(
							"SendFile.Progress.InstallingDictionary.Title");
					message = ResourceManagement.getRes().getString(
							"SendFile.Progress.InstallingDictionary.Message");

					FontMetrics metrics = dlgProg.getFontMetrics(dlgProg
							.getFont());
					// The text up to the last "<br>" is taken as the first line, so the message
					// resource must contain "<br>"; with none, lastIndexOf returns -1 and
					// substring throws.
					String firstLine = message.substring(0,
							message.lastIndexOf("<br>"));
					
                    // Only when that first line is wider than the dialog is the whole message
                    // rewrapped.
                    if (metrics.stringWidth(firstLine) > dlgProg.getWidth()) {
                        message = getWrappedText(message, dlgProg);
                    }				

					dlgProg.setTitle(title);
					dlgProg.setMessage(message);
					// Switched to determinate so setProgress shows the percentages reported by
					// ProgressStatus.
					dlgProg.setIndeterminate(false);
					dlgProg.setProgress(0);
					
					// Start progress monitoring thread
					new Thread("Install OS Observer Thread") {
						// Runs off the event thread so the modal setVisible(true) below can block
						// while this thread drives progress and results.
						public void run() {
							// only install if the same device type is still connected
							if (app.isSameDeviceTypeConnected() ) {
							// The install runs on its own thread and reports only through status,
							// which this observer polls.
							new Thread("Install OS Operation Thread") {
								public void run() {
									app.installDictionary(osFilePath, status);
								}
							}.start();
							}
							else {
								// If a different device type is now connected, no install starts
								// and the app's current operation error is copied into status.
								status.setError(app.getCurrentOperationStatus().getError());
							}
							// Polls every 25 ms; a cancel in the dialog is passed on through
							// status.cancel(), and the loop ends only when status leaves the
							// in-progress state.
							while (status.inProgress()) {
								if (dlgProg.hasBeenCanceled()) {
									status.cancel();
								}

								// Progress is pushed to the dialog through the event thread, where
								// Swing components are updated.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										dlgProg.setProgress(status.progressPercentage());
									}
								});
								
								try {
									Thread.sleep(25);
								} catch (InterruptedException e) {
									// ignore
								}
							}
							

							// Finished updating dictionary, now display information to the user
							final String operationResultMsg;
							// Cancellation is checked before errors, so a cancelled install
							// reports the cancelled message even if an error was also recorded.
							if (status.hasBeenCancelled()) {
								operationResultMsg = ResourceManagement.getRes().getString("Error.OperationCancelled");
							} else if (status.errorOccured()) {
								// The disk-full message is formatted with the error detail from
								// status; any other error shows its key's text directly.
								if (status.getError().equals("Error.DeviceInstallDictionary.DiskFull")){
									Object[] msgArgs = {status.getErrorDetail()};							
									 operationResultMsg = ResourceManagement.getFormattedString(
												"Error.DeviceInstallDictionary.DiskFull", msgArgs);
								}
								else {
									operationResultMsg = ResourceManagement.getRes().getString(status.getError());
								}
							} else {
								operationResultMsg = ResourceManagement.getRes().getString("SendFile.UpdateDictionarySuccessful.Message");
							}
							
							// The result is shown on the event thread.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// Success is recognized by comparing the message text with the
									// success resource, not by a status flag.
									if (operationResultMsg.equals(ResourceManagement.getRes().getString("SendFile.UpdateDictionarySuccessful.Message"))) {
										// After a successful install the device is marked
										// non-responsive and, if the external API was initialized,
										// the handheld file browser is refreshed.
										PXConnectApp.getInstance().connectedDevice().setNonResponsive();
										if (PXConnectExternalAPI.getInstance().wasInitialized()){
											FileBrowser2 deviceBrowser = (FileBrowser2)PXConnectExternalAPI.getInstance().getHandheldFileBrowser();
											deviceBrowser.refresh();
										}
										infoAndPrompt.displayInfo(operationResultMsg);
									}
									else {
										infoAndPrompt.displayError(operationResultMsg);
										// For this key the device is also marked non-responsive
										// and the app status updated.
										if (status.getError().equals("SendFile.UnsupportedFilesSkipped.Message")) {
											app.connectedDevice().setNonResponsive();
											app.updateStatus();
										}
									}
									// Waits until the progress dialog is actually showing, or was
									// cancelled, so the hide below is not issued before
									// setVisible(true) has displayed it.
									while (!dlgProg.isShowing()
											&& !dlgProg.hasBeenCanceled()) {
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											// ignore
										}
									}

									// Hiding the modal dialog lets the blocked setVisible(true)
									// call below return, which ends installOS.
									dlgProg.setVisible(false);
                                }
							});
						}
					}.start();
					// Blocks the caller until the result handler hides the dialog; while modal it
					// keeps dispatching events, so the invokeLater tasks above still run.
					dlgProg.setVisible(true);
				}
			}else {
				// The file's extension does not match the connected device type.
				status.setError("Error.DeviceInstallDictionary.WrongDeviceType");
				infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
			}            
		} 
		else if (!PXConnectExternalAPI.getInstance().wasInitialized()) {
			// With no file or no CXC device, the wrong-device-type error is shown only when the
			// external API was not initialized; otherwise nothing is shown.
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(ResourceManagement.getRes().getString("Error.DeviceInstallDictionary.WrongDeviceType"));
		}
	}

	/**
	 * Processes the message text and returns a wrapped text message suitable for usage by ProgressDialog.
	 */
	private static String getWrappedText(String tipText, ProgressDialog dlgProg) {
		StringBuffer buffer = new StringBuffer();
		// Expects the text enclosed in "<html>" and "</html>"; the part between them is taken and
		// its breaks become spaces before rewrapping.
		String tempString = tipText.trim();

		// Retrieve the message text between the HTML tags
		tempString = tempString.substring(
				tempString.indexOf("<html>") + 6,
				tempString.indexOf("</html>")).trim();
		
		// Ensure any break tags are filtered appropriately
		tempString = tempString.replaceAll("<br>", " ");

		FontMetrics fm = dlgProg.getFontMetrics(dlgProg.getFont());

		// Splits on single spaces, so consecutive spaces produce empty tokens that are treated
		// like words.
		String[] tokens = tempString.split(" ");
		String block = "";

		for (int i = 0; i < tokens.length; i++) {
			// Greedy wrap against the dialog width minus DLG_PADDING, 410 - 40 = 370 px at the
			// default size: if block measures 300 px and block plus the next word 390 px, then 390
			// > 370, so block is emitted with "<br>" and the word starts a new line.
			if (fm.stringWidth(block + tokens[i]) > dlgProg.getWidth() - DLG_PADDING) {
				// An empty block means the first word alone is too wide; it starts the line
				// instead of an empty line being emitted.
				if (!block.equals(""))
					buffer.append(block + "<br>");

				block = tokens[i];
			} else
				block += " " + tokens[i];
		}

		// The last line is added without a trailing break, then the HTML wrapper removed earlier
		// is restored.
		buffer.append(block);
		buffer.insert(0, ("<html>"));
		buffer.append("</html>");

		return buffer.toString();
	}
}
