/*
 * ThumbnailCache with no behaviour of its own. The manager gives it -1, which leaves its file
 * loader's queue uncapped.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.storage.StorageManager;

public final class UnboundedThumbnailCache extends ThumbnailCache {

    public UnboundedThumbnailCache(StorageManager storageManager, PreferenceEditor preferenceEditor, int limit) {
        super(storageManager, preferenceEditor, limit);
    }
}
