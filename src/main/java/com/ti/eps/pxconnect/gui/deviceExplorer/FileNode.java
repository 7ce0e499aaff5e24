package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHost;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.et.navnetcommproxy.ProgressStatus;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Personalizes info regarding the file in the treeBrowser: hierarchy
 * Isolates the treeBrowser from the File and any additional info necessary for
 * the new implementation.
 */
public class FileNode extends DefaultMutableTreeNode implements ExplorableTreeNode {
	
	private static final long serialVersionUID = 1L;

	public static final String HIERARCHY_SEPARATOR = "/"; //$NON-NLS-1$
	
	private static final Logger LOGGER = Logger.getLogger( FileNode.class.getName() );	
	private boolean explored = false;
	
	/////////////////////////// BEGIN CACHE STUFF///////////////////////////////
	private static final int HOST_INDEX = 0; /// only the last directory searched is kept
	private static final int DEVICE_INDEX = 1; /// only the last directory searched is kept
	/**
	 * Two-slot cache of directory listings: slot 0 holds host-side listings and slot 1 device-side
	 * ones. Each slot keeps only the most recently listed directory of its side.
	 */
	private static IPXFile[][] sFileChildren = {null,null};
	/**
	 * Records the node that owns each slot. Lookups compare by reference, so a different node for
	 * the same directory misses the cache.
	 */
	private static FileNode[] sFileNodeChildrenBelongTo = {null,null};
	/////////////////////////// END CACHE STUFF///////////////////////////////
	

	/**
	 * Wraps a file and allows it to participate in a treeBrowser.
	 *
	 * @param file the File wrapped in an TreeNode.
	 * */
	public FileNode( IPXFile file ) {
		setUserObject( file );
	}

	@Override
	public boolean getAllowsChildren() {
		return isDirectory();
	}

	@Override
	public boolean isLeaf() {
		return ( ! isDirectory() );
	}

	public IPXFile getFile() {
		return (IPXFile)getUserObject();
	}

	/**
	 * If this node owns its side's slot, the caller gets a copy of the cached array, so callers
	 * cannot alter the cache. Otherwise the directory is listed again, which also takes over that
	 * slot.
	 */
	public IPXFile[] getAllChildren() {
		
		synchronized ( FileNode.class ) { // the cache is shared by all the nodes of a side
			int index = findNodeIndex(this);
			if(index != -1 && null != sFileChildren[index])
				return sFileChildren[index].clone();
		}
		return getFreshAllChildren();
	}

	/**
	 * Finds the cache slot holding the children of the given node.
	 *
	 * @param node the node to look up
	 * @return the cache index, or -1 if the node's children are not cached
	 */
	private int findNodeIndex(FileNode node)
	{
		int idx = -1;
		
		// The side comes from the file's device: a PXHost uses the host slot, and every other
		// device uses the device slot.
		if(node.getFile().getDevice() instanceof PXHost)
		{
			if(sFileNodeChildrenBelongTo[HOST_INDEX] == node)
				idx = HOST_INDEX;
		}
		else
		{
			if(sFileNodeChildrenBelongTo[DEVICE_INDEX] == node)
				idx = DEVICE_INDEX;
		}
		return idx;
	}
	
	/**
	 * Lists the children of this node's file and stores them in the cache.
	 *
	 * @return the listed children
	 */
	synchronized public IPXFile[] getFreshAllChildren() {
		ProgressStatus status = new ProgressStatus();
		
		int cacheIndex =getFile().getDevice() instanceof PXHost?HOST_INDEX:DEVICE_INDEX; 
		IPXFile[] results = PXConnectApp.getInstance().dirListing(getFile(), status );
		
		if ( status.errorOccured() ) {
			IUserInfoAndPrompt uip = PXConnectApp.getInstance().getUserInfoAndPrompt();
			if ( null != uip ) {
				if(status.getError() != "Error.DeviceNotResponse") //$NON-NLS-1$
					uip.displayError( ResourceManagement.getRes().getString( status.getError() ) );
			}
		}
		
		// The listing is cached even when an error was reported, and it replaces whatever that
		// side held before.
		synchronized ( FileNode.class ) { // the cache is shared by all the nodes of a side
			sFileChildren[cacheIndex] = results;
			sFileNodeChildrenBelongTo[cacheIndex] = this;
		}
		return results;
	}

	public boolean isDirectory() {
		boolean ret = false;

		IPXFile file = getFile();

		try {
			// Bundles are folders on the device but are shown as leaves. A file that throws while
			// being queried is treated as not a directory.
			ret = ( file.isFolder() && ! file.isBundle() );
		}
		catch ( DeviceException e ) {
			// Ignore error, file is not a directory or isn't accessible.
		}

		return ret;
	}

	/**
	 * True only when fromPlace is a local directory with at least one subdirectory. A null listing
	 * yields false and is logged at FINE.
	 */
	public boolean getFilesInside( File fromPlace ) {
		boolean hasFileInside = false;
		if ( fromPlace.isDirectory() ) {
			if ( fromPlace.listFiles() != null ) {
				for ( File temporalFile : fromPlace.listFiles() ) {
					if ( ! hasFileInside && temporalFile.isDirectory() ) {
						hasFileInside = true;
					}
				}
			} else {
				if ( LOGGER.isLoggable( Level.FINE ) ) {
					LOGGER.fine( "Listing files for " + fromPlace.getAbsolutePath() + " returned null" );
				}
			}
		}
		return hasFileInside;
	}
	
	@Override
	public String toString() {
		IPXFile file = (IPXFile) getUserObject();
		return file.getDisplayName();
	}

	public synchronized boolean isExplored() {
		return explored;
	}

	public synchronized void unExplore() {
		
		if ( explored ) {
			removeAllChildren();
			explored = false;
		}
	}

	public synchronized void explore() {

		// Clearing first makes every call rebuild the children, so repeated calls never add
		// duplicate nodes.
		unExplore(); // unexplore first

		if (isExplored() == false) {

			// Bundles are never expanded and stay unexplored.
			if(!((IPXFile) getUserObject()).isBundle())
			{

				IPXFile[] children = getFreshAllChildren();			
				try {
					for (int i = 0; i < children.length; i++) {
						// Only folders become child nodes. If any child throws, the nodes added so
						// far are discarded.
						if (children[i].isFolder()) {
							add(new FileNode(children[i]));
						}
					}
					
					explored = true;
					
				} catch (DeviceException e) {
					// Explored failed, so mark as not explored and drop the children added.
					removeAllChildren();
					explored = false;
				}
				
			}
		}
	}

	/**
	 * Joins display names from the root down, e.g. root "A", child "B" gives "A/B". Every node on
	 * the path must be a FileNode.
	 */
	public synchronized String getHierarchy() {
		TreeNode[] nodesFromRoot = getPath();
		String result = ""; //$NON-NLS-1$
		for (int i = 0; i < nodesFromRoot.length; i++) {
			if (i != 0)
				result += HIERARCHY_SEPARATOR;
			result = result.concat(((FileNode) nodesFromRoot[i]).getFile().getDisplayName());
		}
		return result;
	}
}
