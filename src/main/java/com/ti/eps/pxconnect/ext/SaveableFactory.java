package com.ti.eps.pxconnect.ext;

/**
 * Supplied by the host: makes the Saveables of its documents.
 */
public interface SaveableFactory {

    public Saveable createSaveable();

    public Saveable createSaveableForCurrentDoc();

    public void doSendToClass();
}
