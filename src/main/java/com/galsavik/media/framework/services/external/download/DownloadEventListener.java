/*
 * Callbacks that a DownloadTask makes to its manager when a download ends by finishing, pausing or
 * cancellation.
 */
package com.galsavik.media.framework.services.external.download;

interface DownloadEventListener {
    void onFinished(DownloadItem item);
    void onPaused(DownloadItem item);
    void onCancelled(DownloadItem item);
}
