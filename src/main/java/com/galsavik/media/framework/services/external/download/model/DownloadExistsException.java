/*
 * Checked exception that DownloadManager2.enqueue throws when the asset already has a stored
 * download of a different type.
 */
package com.galsavik.media.framework.services.external.download.model;

import com.galsavik.media.framework.services.external.download.constants.DownloadType;

public class DownloadExistsException extends Exception {
    public DownloadExistsException(DownloadType type) {

    }
}
