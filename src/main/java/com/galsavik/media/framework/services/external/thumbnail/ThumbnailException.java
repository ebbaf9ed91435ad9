/*
 * Checked exception that carries only a message string.
 */
package com.galsavik.media.framework.services.external.thumbnail;

public class ThumbnailException extends Exception {
    public ThumbnailException(String e) {
        super(e);
    }
}
