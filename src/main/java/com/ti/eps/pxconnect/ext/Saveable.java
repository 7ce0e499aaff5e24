package com.ti.eps.pxconnect.ext;

import java.io.File;

/**
 * The host's handle on the document it saves to a handheld.
 */
public interface Saveable {

    public String getHandheldFilename();

    public void setHandheldFilename(String fileName);

    public void setReadOnly(boolean readOnly);

    /**
     * Writes the document into the given computer file.
     * @return false if it could not be written
     */
    public boolean save(File file);

    /**
     * Tells the host how the save ended: 0 saved, 1 cancelled by the user, 2 failed.
     */
    public void saveComplete(int result);
}
