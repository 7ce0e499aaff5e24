/*
 * Test-program Saveable: save writes a single UTF-8 line with the handheld file name and the
 * read-only flag, and saveComplete only logs the result code.
 */
package com.ti.eps.pxconnect.ext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The test program's document: saving writes a small file of its own.
 */
class TestSaveable implements Saveable {
    private static final Logger LOG = Logger.getLogger(TestSaveable.class.getName());

    private String handheldFilename = null;
    private boolean readOnly = false;

    public String getHandheldFilename() {
        return handheldFilename;
    }

    public void setHandheldFilename(String fileName) {
        handheldFilename = fileName;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * For the name lesson and read-only false, the file holds "External API Test App document
     * lesson, read only: false"; an IOException is logged and returns false.
     */
    public boolean save(File file) {
        try {
            Files.write(file.toPath(), ("External API Test App document " + handheldFilename + ", read only: " + readOnly)
                    .getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Only logs the code with the file name; nothing else reacts to the result.
     */
    public void saveComplete(int result) {
        LOG.log(Level.INFO, "saveComplete " + result + " for " + handheldFilename);
    }
}
