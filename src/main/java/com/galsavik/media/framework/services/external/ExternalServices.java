/*
 * Builds one instance of each external service when constructed and hands four of them out through
 * getters. The webservice RequestManager is created first because the JsonCache is built from it.
 * The other services take whichever of the context, storage manager, mode, credentials and
 * preference editor they need. Two classes share the simple name RequestManager, so the one from
 * the request package is written with its full name.
 */
package com.galsavik.media.framework.services.external;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.external.thumbnail.ThumbnailCacheManager;
import com.galsavik.media.framework.services.external.cache2.JsonCache;
import com.galsavik.media.framework.services.external.download.DownloadStarter;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.webservice.RequestManager;
import com.galsavik.media.framework.services.storage.StorageManager;

public class ExternalServices {

    private ThumbnailCacheManager cacheManager;
    /**
     * Holds the webservice RequestManager despite the field name; getStorage returns it.
     */
    private RequestManager storage;
    private JsonCache downloader;
    private DownloadStarter thumbnails;
    /**
     * RequestManager from the request package, distinct from the webservice one held in storage.
     */
    private com.galsavik.media.framework.services.external.request.RequestManager loader;

    public ExternalServices(Context context, StorageManager storageManager, AppController.Mode mode, CredentialsProvider credentials, PreferenceEditor preferences) {
        storage = new RequestManager(context, credentials, preferences);
        cacheManager = new ThumbnailCacheManager(context, storageManager, preferences);
        thumbnails = new DownloadStarter(context, storageManager);
        // Must run after storage is assigned, since the JsonCache is constructed from it.
        downloader = new JsonCache(context, storage);
        loader = new com.galsavik.media.framework.services.external.request.RequestManager(context, mode, credentials, preferences);
    }

    public ThumbnailCacheManager getCacheManager() {
        return cacheManager;
    }

    public RequestManager getStorage() {
        return storage;
    }

    public JsonCache getDownloader() {
        return downloader;
    }

    public com.galsavik.media.framework.services.external.request.RequestManager getLoader() {
        return loader;
    }
}
