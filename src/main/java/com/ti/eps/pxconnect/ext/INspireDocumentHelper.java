package com.ti.eps.pxconnect.ext;

import java.io.File;

/**
 * Supplied by the host: tells whether it has a document open.
 */
public interface INspireDocumentHelper {

    public boolean isDocumentOpen(File file);
}
