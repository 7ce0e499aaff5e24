/*
 * Edits a folder node's name in place within a tree. The edit uses a text field filled with the
 * renameable portion of the node's file name, and Enter commits it. Editing starts on a triple
 * click or when requested with no event. When the text has changed, the commit asks PXConnectApp
 * to rename the file inside CouldTakeAwhile and shows any error. It then queues the browser
 * refresh and status update on the event thread. The node and its original name are kept between
 * getTreeCellEditorComponent and getCellEditorValue, so each commit uses whatever node was last
 * handed to the editor.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;

class FileTreeCellEditor extends AbstractCellEditor implements TreeCellEditor
{
	JTextField mComponent = new JTextField();
	FileNode mCurrentFile = null;
	String mOrigFilename = ""; //$NON-NLS-1$
	FileBrowser mFileBrowser;

	public FileTreeCellEditor( FileBrowser fileBrowser )
	{
		super();
		mFileBrowser = fileBrowser;
		mComponent.addKeyListener( new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e )
			{
				super.keyPressed(e);
				if ( e.getKeyCode() == KeyEvent.VK_ENTER )
				{
					stopCellEditing();
				}
			}
		} );

	}

	protected Component getCommonCellEditorComponent( Object value )
	{
		// A value that is not a FileNode leaves the previously edited node as the current one.
		if ( value instanceof FileNode )
		{
			mCurrentFile = (FileNode) value;
		}

		mOrigFilename = mCurrentFile.getFile().getRenameablePortionOfName();
		mComponent.setText( mOrigFilename );
		// Deferred so focus and selection apply once the tree has installed the field; selecting
		// from 0 to the original length highlights the whole renameable part, e.g. all five
		// characters of "notes", so typing replaces it.
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run()
			{
				mComponent.requestFocus();
				mComponent.select( 0, mOrigFilename.length() );
			}
		} );
		return mComponent;
	}

	@Override
	public Component getTreeCellEditorComponent( JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row )
	{
		return getCommonCellEditorComponent( value );
	}

	@Override
	public boolean isCellEditable( EventObject evt )
	{
		if ( evt instanceof MouseEvent )
		{
			MouseEvent mouseEvent = (MouseEvent) evt;
			// Only the third click of a series starts editing; single and double clicks return
			// false.
			return ( mouseEvent.getClickCount() == 3 );
		}
		return evt == null; // no event: the rename command (TreePanel.rename)
	}

	public Object getCellEditorValue()
	{
		final String mNewFilename = mComponent.getText();
		// Unchanged text skips the rename, the error check and the refresh, and the file is
		// returned as is.
		if ( ! ( mOrigFilename.equals( mNewFilename ) ) )
		{

			final ProgressStatus status = new ProgressStatus();

			new CouldTakeAwhile( new Runnable() {

				@Override
				public void run()
				{
					PXConnectApp.getInstance().renameFile( mCurrentFile.getFile(), mNewFilename, status );
				}
			} ).start();

			if ( status.errorOccured() )
			{
				PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
						ResourceManagement.getRes().getString( status.getError() ) );
			}
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run()
				{
					// once the tree has ended the edit: the refresh's selection change would end it again
					mFileBrowser.refresh();
					PXConnectApp.getInstance().updateStatus();
				}
			} );
		}

		return mCurrentFile.getFile(); // the tree model keeps it as the node's (renamed) file
	}

}
