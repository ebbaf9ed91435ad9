/*
 * Adds a cancellation callback, which DownloadItem.notifyCancelled sends only to listeners of this
 * type.
 */
package com.galsavik.media.framework.services.external.download;

public interface CancellableProgressListener extends DownloadProgressListener {
    void onCancelled(String assetId);
}
