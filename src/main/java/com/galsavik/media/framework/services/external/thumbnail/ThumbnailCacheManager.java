/*
 * Creates two thumbnail caches that share one storage manager and preference editor. The first
 * caps its loaders at 50 pending requests and drops the oldest. The second is given -1, which
 * leaves its queue uncapped. Only the capped cache has a getter.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import android.content.Context;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.storage.StorageManager;

public class ThumbnailCacheManager {
    private BoundedThumbnailCache boundedCache;
    private UnboundedThumbnailCache unboundedCache;

    public ThumbnailCacheManager(Context context, StorageManager storageManager, PreferenceEditor preferenceEditor) {
        boundedCache = new BoundedThumbnailCache(storageManager, preferenceEditor, 50);
        unboundedCache = new UnboundedThumbnailCache(storageManager, preferenceEditor, -1);
    }

    public BoundedThumbnailCache getBoundedCache() {
        return boundedCache;
    }

}
