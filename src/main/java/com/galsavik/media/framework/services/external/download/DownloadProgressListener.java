/*
 * Per-asset callbacks that DownloadItem forwards to its listeners for the start, progress, error,
 * completion and pause of a download.
 */
package com.galsavik.media.framework.services.external.download;

public interface DownloadProgressListener {
    void onStarted(String assetId);
    void onProgress(String assetId, long processed, long size);
    void onError(String assetId, String description, int errorCode);
    void onCompleted(String assetId, String assetUrl, String previewUrl);
    void onPaused(String assetId);
}
