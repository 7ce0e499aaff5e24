/*
 * Holds the actions shared by the file views built on IFileView: creating folders and lesson
 * bundles, renaming in a table or list, handling mouse clicks, adding files to a bundle and
 * sending files to a handheld. Each creation method runs its device call inside CouldTakeAwhile
 * and shows any error. On success it refreshes the browser and queues a task on the event thread
 * that selects the new item and starts its rename. The creation result and selection copy live in
 * fields shared with those queued tasks, so they reflect the most recent creation. The mouse
 * adapter and cell editor are built once per instance and handed out through getters.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXFile;
import com.ti.eps.pxconnect.ext.PXConnectExternalAPI;
import com.ti.eps.pxconnect.fileConversion.FileConversionException;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.ListCellEditor;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.lb.LessonBundleAPI;
import com.ti.et.lb.LessonBundleWindow;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;

public class FileViewCommon {

	private static final Logger LOG = Logger.getLogger( FileViewCommon.class.getName() );
	/**
	 * The view supplying the current folder, selection, browser and rename command for every
	 * action here.
	 */
	protected IFileView mFileView = null;

	protected FileViewMouseAdapter mFileViewMouseAdapter = null;
	protected FileViewCellEditor mFileViewCellEditor = null;
	/**
	 * Cleared at the start of each creation, filled by the background runnable and read later by
	 * the queued select-and-rename task.
	 */
	protected IPXFile mCreatedFolder = null;
	/**
	 * Copy of the selection taken by createLBFromSelected, read by its queued task after that
	 * method has returned.
	 */
	protected IPXFile[] mSelectedPXFiles = null;
	/**
	 * When false, double-clicking a plain file does nothing; folders and bundles are still
	 * handled.
	 */
	protected boolean isOpenFileEnabled = true;

	public FileViewCommon(IFileView fileView) {
		mFileView = fileView;

		mFileViewMouseAdapter = new FileViewMouseAdapter();
		mFileViewCellEditor = new FileViewCellEditor();
	}

	public FileViewMouseAdapter getFileViewMouseAdapter() {
		return mFileViewMouseAdapter;
	}

	public FileViewCellEditor getFileViewCellEditor() {
		return mFileViewCellEditor;
	}

	public void enableOpenFile(boolean isOpenFileEnabled) {
		this.isOpenFileEnabled = isOpenFileEnabled;
	}
	
	public synchronized void createFolder() throws DeviceHierarchyException {
		
		final IPXFile parent = mFileView.getFolderNode().getFile();
		mCreatedFolder = null;

		// On a device without nested-folder support, a new folder may only go directly in the
		// root, so any other PXFile parent on such a device is refused before any device call;
		// parents whose device is not a PXDevice skip this check.
		if ( parent.getDevice() instanceof PXDevice && !( ( (PXDevice) parent.getDevice() ).isNestedFoldersSupported() )
				&& parent instanceof PXFile && ( !parent.equals( parent.getDevice().getRoot() ) ) ) {
			throw new DeviceHierarchyException( "Error.DeviceHirarchyRule" ); //$NON-NLS-1$
		}

		final ProgressStatus status = new ProgressStatus();

		new CouldTakeAwhile( new Runnable() {
			@Override
			public void run() {
				mCreatedFolder = PXConnectApp.getInstance().mkUniqueChildDir( parent,
							ResourceManagement.getRes().getString( "CreateFolder.NewFolderName" ), status ); //$NON-NLS-1$
			}
		}).start();
		

		if ( status.errorOccured() ) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
					ResourceManagement.getRes().getString( status.getError() ) );
			PXConnectApp.getInstance().updateStatus();
		} else {
			// Refreshing first lets the new folder appear in the view; selecting it and starting
			// the rename are queued so they run after that on the event thread.
			mFileView.getFileBrowser().refresh();
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					mFileView.selectFile( mCreatedFolder );
					mFileView.rename( );
				}
			} );
		}
	}

	/**
	 * Same flow as createFolder but for a lesson bundle, and without the nested-folder check.
	 */
	public synchronized void createLessonBundle() throws DeviceHierarchyException {
		
		final IPXFile parent = mFileView.getFolderNode().getFile();
		mCreatedFolder = null;

		final ProgressStatus status = new ProgressStatus();

		new CouldTakeAwhile( new Runnable() {
			@Override
			public void run() {
				mCreatedFolder = PXConnectApp.getInstance().mkUniqueLessonBundle( parent,
							ResourceManagement.getRes().getString( "LessonBundle.NewBundleName" ), status ); //$NON-NLS-1$
			}
		}).start();
		

		if ( status.errorOccured() ) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
					ResourceManagement.getRes().getString( status.getError() ) );
			PXConnectApp.getInstance().updateStatus();
		} else {
			mFileView.getFileBrowser().refresh();
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					mFileView.selectFile( mCreatedFolder );
					mFileView.rename( );
				}
			} );
		}
	}

	/**
	 * Shares state across presses and clicks: mFile is the file clicked last, mDoRenameOnNextClick
	 * is armed by a press and used by the click that follows, and mTimer is the pending delayed
	 * rename.
	 */
	class FileViewMouseAdapter extends MouseAdapter {
		IPXFile mFile = null;
		Timer mTimer = null;
		boolean mDoRenameOnNextClick = false;
		
		public FileViewMouseAdapter(){
		}
	
		@Override
		public void mousePressed( MouseEvent e ) {
			LessonBundleAPI.hideFlyout();
			// Popup menus open on press on Mac and on release elsewhere; the Mac branch also tells
			// the view its panel became current.
			if ( e.isPopupTrigger() && PlatformManagement.isMac() ) {
				mFileView.fireCurrentPanelChanged();
				mFileView.getComponentPopupMenu().show( (Component) e.getSource(), e.getX(), e.getY() );
			}			
	    	IPXFile[] curFiles = mFileView.getSelectedFiles();
    		// Only the first selected file counts; an empty selection gives null.
    		IPXFile curFile = curFiles.length > 0 ? curFiles[0] : null;
	    	mDoRenameOnNextClick = false;
    		// A press on the same file object while the view is selected cancels any pending
    		// rename and arms a new one unless an edit is already in progress.
    		if ( mFile == curFile && mFileView.isViewSelected() ) {
				// user has clicked once on an already selected cell
				if ( mTimer != null ) {
					mTimer.stop();
					mTimer = null;
				}
				if ( mFileView.isEditing() ) {
					mDoRenameOnNextClick = false;
				} else {
					mDoRenameOnNextClick = true;
				}
    		} else {
				// user has clicked somewhere else or for first time
				mFile = curFile;
			}

			super.mousePressed(e);
		}

		@Override
		public void mouseReleased( MouseEvent e ) {
			if ( e.isPopupTrigger() && ! PlatformManagement.isMac() ) {
				mFileView.getComponentPopupMenu().show( (Component) e.getSource(), e.getX(), e.getY() );
			}
			super.mouseReleased(e);
		}
	
		@Override
		public void mouseClicked( MouseEvent e ) {
			LessonBundleAPI.hideFlyout();
			super.mouseClicked(e);
			
    		// Matches only when the modifiers equal the left-button mask exactly, so a bare left
    		// click on a bundle in a FileTable shows its flyout; modified clicks skip it.
    		switch (e.getModifiers()) {
        	case InputEvent.BUTTON1_MASK:
            	if(mFile != null && mFile.isBundle() && mFileView != null && mFileView instanceof FileTable){
            		if(!mFileView.isEditing()) {
            			if (PXConnectExternalAPI.getInstance().wasInitialized()) {
            				LessonBundleAPI.showFlyout( (FileTable)mFileView, mFile);
            			}
            		}
            	}
    			break;
    		}
			// A double click cancels any pending rename. It then opens an existing bundle in its
			// window, or refreshes the view if the bundle is gone, moves into a folder, or opens a
			// plain file when opening is enabled.
			if ( e.getClickCount() == 2 && mFile != null ) {
				LessonBundleAPI.hideFlyout();
				try {
					if (mTimer != null) {
						mTimer.stop();
						mTimer = null;
					}
					if(mFile.isBundle()) {
						if ( mFile.doesExist() ) {
							final LessonBundleWindow lbw = LessonBundleWindow.createLessonBundleWindow( mFile );
							lbw.setVisible( true );
							// Clearing mFile makes the next press count as a first click rather
							// than a click on an already selected file.
							mFile = null;
							LessonBundleAPI.hideFlyoutRegardless( e.toString() );
						} else {
							mFileView.refresh();
						}
					} else if ( mFile.isFolder() ) { 
						mFileView.getTreePanel().selectFolderInCurrentFolder( mFile );
						mFile = null;
					} else if(mFile.isFile()) {
						if ( isOpenFileEnabled) {
							mFile.open();
						}
					}
				} catch ( FileConversionException ex ) {
					// The exception message is used as a resource key and shown only when the
					// external API was not initialized; otherwise it is dropped silently.
					if (!PXConnectExternalAPI.getInstance().wasInitialized()) {
						PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
							ResourceManagement.getRes().getString( ex.getMessage() ) );
					}
				} catch ( DeviceException ex ) {
					LOG.log( Level.SEVERE, ex.getMessage(), ex );
				} catch ( Exception ex ) {
					LOG.log( Level.SEVERE, ex.getMessage(), ex );
				}
			} else if ( e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && (e.getModifiers() & (InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK|InputEvent.META_MASK)) == 0 && mDoRenameOnNextClick ) {
				// delayed rename after a single click on an already selected file
				mTimer = new Timer( 500, new ActionListener( ) {
					@Override
					public void actionPerformed( ActionEvent e ) {
						mTimer.stop();
						mFileView.rename( );
					}
				} );
				// With repeats off, the timer fires once, 500 ms after the single click; a double
				// click within that time stops it before the rename starts.
				mTimer.setRepeats( false );
				mTimer.start();
			}
			// The arming lasts only for the click that follows its press.
			mDoRenameOnNextClick = false;
		}
	}

	/**
	 * Table and list editor for IPXFile values, following the same rename flow as the tree editor.
	 */
	class FileViewCellEditor extends AbstractCellEditor implements TableCellEditor, ListCellEditor {

		private static final long serialVersionUID = 1L;
		JTextField mComponent = new JTextField();
		IPXFile mCurrentFile = null;
		String mOrigFilename = ""; //$NON-NLS-1$
	
		public FileViewCellEditor() {
			super();
			mComponent.addKeyListener( new KeyAdapter() {
				@Override
				public void keyPressed( KeyEvent e ) {
					super.keyPressed(e);
					if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
						stopCellEditing();
					}
				}
			} );
		}
	
		protected Component getCommonCellEditorComponent( Object value ) {
			// The value must be an IPXFile; the cast fails otherwise.
			mCurrentFile = (IPXFile) value;
			mOrigFilename = mCurrentFile.getRenameablePortionOfName();
			mComponent.setText( mOrigFilename );
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					mComponent.requestFocus();
					mComponent.select( 0, mOrigFilename.length() );
				}
			} );
			return mComponent;
		}
	
		@Override
		public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex ) {
			return getCommonCellEditorComponent( value );
		}
	
		@Override
		public Component getListCellEditorComponent( JList list, Object value, boolean isSelected, int index ) {
			return getCommonCellEditorComponent( value );
		}
	
		@Override
		public boolean isCellEditable( EventObject evt ) {
			if ( evt instanceof MouseEvent ) {
				MouseEvent mouseEvent = (MouseEvent) evt;
				return ( mouseEvent.getClickCount() == 3 ); 
			}
			// Any non-mouse event, or no event at all, is refused, so only a triple click starts
			// editing through this check.
			return false;
		}
	
		@Override
		public Object getCellEditorValue() {
			final String mNewFilename = mComponent.getText();
			if ( ! ( mOrigFilename.equals( mNewFilename ) ) ) {
	
				final ProgressStatus status = new ProgressStatus();
	
				new CouldTakeAwhile( new Runnable() {
					@Override
					public void run() {
						PXConnectApp.getInstance().renameFile( mCurrentFile, mNewFilename, status );
					}
				}).start();
				
	
				if ( status.errorOccured() ) {
					PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
							ResourceManagement.getRes().getString( status.getError() ) );
				}
				// Here the refresh and status update run directly rather than being queued on the
				// event thread.
				mFileView.getFileBrowser().refresh();
				PXConnectApp.getInstance().updateStatus();
			}
	
			// The same IPXFile object comes back whether or not the name changed.
			return mCurrentFile;
		}
	
	}


	// FIXME: Move to a notification event
	// and have it happen after the actual state changes
	public synchronized void createLBFromSelected( IPXFile[] selectedFiles ) throws DeviceHierarchyException {
		final IPXFile parent = mFileView.getFolderNode().getFile();
		mCreatedFolder = null;
		if ( selectedFiles != null ) {
			// Copying means later changes to the caller's array do not reach the queued loop; a
			// null selection becomes empty, leaving the new bundle empty.
			mSelectedPXFiles = selectedFiles.clone();
		} else {
			mSelectedPXFiles = new IPXFile[0];
		}
		final ProgressStatus status = new ProgressStatus();
		new CouldTakeAwhile( new Runnable() {
			@Override
			public void run() {
				mCreatedFolder = PXConnectApp.getInstance().mkUniqueLessonBundle( parent,
						ResourceManagement.getRes().getString( "LessonBundle.NewBundleName" ), //$NON-NLS-1$
						status );
			}
		}).start();
		
		if ( status.errorOccured() ) {
			PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
					ResourceManagement.getRes().getString( status.getError() ) );
						PXConnectApp.getInstance().updateStatus();
		} else {
			mFileView.getFileBrowser().refresh();
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < mSelectedPXFiles.length; i++) {
						try {
							if ( mSelectedPXFiles[i].isFile() ) { // only plain files are packaged
								// Each plain file is added by its full path; a DeviceException on
								// one is logged and the loop goes on with the rest.
								LessonBundleAPI.addFileToBundle( mCreatedFolder, new File( mSelectedPXFiles[i].getFullPath() ), true );
							}							
						} catch ( DeviceException e ) {
							LOG.log( Level.SEVERE, e.getMessage(), e );
						}
					}
					// Selection and rename happen only after all files have been added.
					mFileView.selectFile( mCreatedFolder );
					mFileView.rename( );
				}
			} );
		}
	}

	
	// FIXME: Move to a notification event
	// and have it happen after the actual state changes
	public synchronized void addFilesToLBAction( IPXFile bundle ) {
		// Anything other than a bundle is ignored without a message.
		if(bundle.isBundle()) {
			final JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			chooser.setApproveButtonText(ResourceManagement.getRes().getString("LessonBundle.SelectFile.Accept")); //$NON-NLS-1$
			chooser.setDialogTitle(ResourceManagement.getRes().getString("LessonBundle.SelectFile.Title")); //$NON-NLS-1$
			// The view is cast to a Component to parent the modal chooser.
			final int returnVal = chooser.showOpenDialog((Component) mFileView);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// For each item in the selected file list
				final File[] files = chooser.getSelectedFiles();
				// Each chosen local file is added in the order returned; cancelling adds none.
				for (File file: files)
				{
					LessonBundleAPI.addFileToBundle( bundle, file, true );
				}
			}
		}
	}

	// TODO: Should only allow a single dest
	// TODO: If not a folder, then should never be passed in
	public synchronized void sendToHandheld( IPXFile selectedFile, IPXFile[] selectedFiles, IRefreshable fileList ) {
		try {
			IPXFile destFolder = selectedFile; 
			if (!destFolder.isFolder() && !destFolder.isBundle()) { // a plain file was chosen: send to its parent folder
				destFolder = destFolder.getParent();
			}
			// Every selected file goes to the one resolved destination; any exception is logged at
			// SEVERE and not shown to the user.
			SendProcessing.getInstance().doSendProcessing( selectedFiles, destFolder, fileList );
		} catch (Exception ex) {
			LOG.log( Level.SEVERE, ex.getMessage(), ex );
		}
	}
}
