/*
 * Listener contract for one download, keyed by media id: it reports start, byte progress against
 * total size, failure with an error code, completion with two string results, and pause.
 */
package com.galsavik.media.framework.services.external.download.callback;

import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;

public interface DownloadCallback {
    void onStarted(String jioMediaID);
    void onProgress(String jioMediaID, long downloaded, long size);
    void onFailed(String jioMediaID, String stack, DownloadErrorCode errorCode);
    void onCompleted(String jioMediaID, String tvassetdownload, String tvassetdownload_preview);
    void onPaused(String jioMediaID);
}
