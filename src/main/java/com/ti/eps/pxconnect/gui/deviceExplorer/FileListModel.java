package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.util.EditableListModel;

import javax.swing.DefaultListModel;

/**
 * Provide a model to display the children of a particular folder within the FileList view of 
 * a file browser.
 * 
 */
class FileListModel extends DefaultListModel implements EditableListModel {
    /**
     * getSize and getElementAt are overridden, so the list shows the allChildren array and
     * DefaultListModel's own storage stays unused.
     */
    private static final long serialVersionUID = 1L;

	private IPXFile[] allChildren = null;
	private FileNode mFolderNode = null;

	/** default constructor */	
	public FileListModel() {
    }

    // -------------------------------------------------------------------------
    // List Model implementation
    // -------------------------------------------------------------------------	


    public int getSize() {
        return allChildren == null?0:allChildren.length;
    }

    public Object getElementAt(int index) {
		if (allChildren != null) {
			return allChildren[index];
		} else {
			return null;
		}
    }

    public boolean isCellEditable(int index)
    {
    	// Every cell can be edited, but setValueAt discards the value, so edits are never stored
    	// in this model.
    	return true;
    }
    
	public void setValueAt(Object value, int index)
	{    	
	}

    // -------------------------------------------------------------------------
    
    /**
     * Set the current node so that the list model can return the correct list of
     * children in the list.
     * 
     * This should be called by the list panel when the selected folder node changes.
     * 
     * @param folderNode
     */
    public void setFolderNode(FileNode folderNode) {
        mFolderNode = folderNode;
        if (null == folderNode) {
        	allChildren = null;
        } else {
			allChildren = mFolderNode.getAllChildren();
        }
        // Listeners are told the whole range changed. A null folder leaves the list empty.
        fireContentsChanged(this, 0, (null == allChildren) ? 0 : allChildren.length);
    }

    /**
     * Refresh the model content. 
     */
    public void refresh() {
    	if (null == mFolderNode) {
    		allChildren = null;
    		fireContentsChanged(this, 0, 0);
    		return;
    	}
    	// getFreshAllChildren is used here, whereas setFolderNode uses getAllChildren.
    	allChildren = mFolderNode.getFreshAllChildren();
        fireContentsChanged(this, 0, allChildren.length);
    }
    
    public FileNode getFolderNode() {
    	return mFolderNode;
    }
}
