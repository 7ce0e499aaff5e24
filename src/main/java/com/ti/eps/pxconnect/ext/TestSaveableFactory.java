package com.ti.eps.pxconnect.ext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Quick view of what is needed to create a SaveableFactory.
 */
class TestSaveableFactory implements SaveableFactory {

    private static final Logger LOG = Logger.getLogger(TestSaveableFactory.class.getName());

    @Override
    public Saveable createSaveable()  {
        return new TestSaveable();
    }

    /**
     * Get a new Saveable for the current document, named "Untitled.tns".
     */
    @Override
    public Saveable createSaveableForCurrentDoc()  {
        final Saveable saveable = new TestSaveable();
        saveable.setHandheldFilename("Untitled.tns");
        return saveable;
    }

    /**
     * Called for the "Send to" action; here it only logs the call.
     */
    @Override
    public void doSendToClass()  {

        // Logged at FINER, so it appears only with fine-grained logging enabled.
        LOG.log(Level.FINER, "doSendToClass...");
    }

}
