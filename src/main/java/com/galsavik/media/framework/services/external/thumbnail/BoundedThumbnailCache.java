/*
 * ThumbnailCache built with a pending-request cap, which can also decode a local file path
 * straight through the file loader.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.storage.StorageManager;

public final class BoundedThumbnailCache extends ThumbnailCache {

    public BoundedThumbnailCache(StorageManager storageManager, PreferenceEditor preferenceEditor, int limit) {
        super(storageManager, preferenceEditor, limit);
    }

    /**
     * Sizes of -1 make the file loader decode at full resolution.
     */
    public void enqueue(ThumbnailCallback callback, String url) {
        enqueue(callback, url, -1, -1);
    }

    /**
     * Bypasses the memory cache and the downloader. The request carries no cache key, so the url
     * is decoded as a file path.
     */
    public void enqueue(ThumbnailCallback callback, String url, int width, int height) {
        diskLoader.load(url, callback, width, height);
    }
}
