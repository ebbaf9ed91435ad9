/*
 * Checked exception that DownloadManager2.enqueue throws when the asset already has a stored
 * download of the same type.
 */
package com.galsavik.media.framework.services.external.download.model;

import com.galsavik.media.framework.services.external.download.constants.DownloadType;

public class DownloadInProgressException extends Exception {
    public DownloadInProgressException(DownloadType type) {
    }
}
