/*
 * Checked exception for a download that needs more bytes than are available; it keeps both counts
 * and writes them into its message.
 */
package com.galsavik.media.framework.services.external.download.model;

public class LowMemoryException extends Exception {

    private long requiredBytes, availableBytes;

    public LowMemoryException(long requiredBytes, long availableBytes) {
        super("Device low on memory. Download size "+requiredBytes+" bytes. Available memory "+availableBytes);
        this.requiredBytes = requiredBytes;
        this.availableBytes = availableBytes;
    }
}
