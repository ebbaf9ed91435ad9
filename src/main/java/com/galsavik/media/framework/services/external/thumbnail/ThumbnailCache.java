/*
 * Resolves a thumbnail URL through three tiers: the in-memory SoftBitmapCache, files indexed by
 * ThumbnailFileLoader, and ThumbnailDownloader. Both loaders report back through the
 * ThumbnailTaskListener methods implemented here. These methods fill the memory cache, record
 * downloaded files with the disk loader, and deliver results to the caller's ThumbnailCallback. A
 * file load that yields no bitmap falls back to a download. Subclasses differ only in the queue
 * limit passed to both loaders.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import android.graphics.Bitmap;

import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.util.Utils;
import com.galsavik.media.framework.services.storage.StorageManager;

import java.util.List;

abstract class ThumbnailCache implements ThumbnailTaskListener {
    protected SoftBitmapCache memoryCache;
    protected ThumbnailFileLoader diskLoader;
    protected ThumbnailDownloader downloader;
    private PreferenceEditor editor;

    ThumbnailCache(StorageManager storageManager, PreferenceEditor preferenceEditor, int limit) {
        editor = preferenceEditor;
        memoryCache = new SoftBitmapCache();
        diskLoader = new ThumbnailFileLoader(this, storageManager, limit);
        downloader = new ThumbnailDownloader(this, storageManager, limit);
    }

    public void load(ThumbnailCallback callback, String url, int width, int height) {
        // A null or empty URL returns without calling the callback at all.
        if (url == null || url.length() <= 0) {
            return;
        }

        // Drops requests still pending for this callback in both loaders, so it does not also get
        // results for an older URL; a load that is already running is not stopped.
        downloader.cancel(callback);
        diskLoader.cancel(callback);

        String key = Utils.toFileName(url, ".thbn");
        Bitmap cached = memoryCache.get(key);
        if (cached == null) {
            if (diskLoader.isCached(key)) {
                diskLoader.enqueue(key, url, callback, width, height);
            } else {
                downloader.enqueue(key, url, callback, width, height);
            }
        } else {
            // A memory hit is delivered synchronously, before load returns.
            callback.onThumbnailLoaded(url, cached);
        }
    }

    public void load(ThumbnailCallback callback, String url) {
        load(callback, url, -1, -1);
    }

    @Override
    public void onLoadFinished(ThumbnailFileLoader.LoadRequest request) {
        if (request.getBitmap() != null) {
            memoryCache.put(request.getBitmap(), request.getCacheKey());
            ThumbnailCallback callback = request.getCallback();
            if (callback != null) {
                callback.onThumbnailLoaded(request.getPath(), request.getBitmap());
            }
        } else {
            ThumbnailCallback callback = request.getCallback();
            if (callback != null) {
                downloader.enqueue(request.getCacheKey(), request.getPath(), callback, request.getWidth(), request.getHeight());
            }
        }
        // Clears the request's references, so neither listeners nor callbacks may keep using it.
        request.release();
    }

    @Override
    public void onTaskFinished(ThumbnailDownloader.DownloadTask task) {
        if (task.isSuccessful()) {
            memoryCache.put(task.getBitmap(), task.getCacheKey());
            // Records the downloaded file under its key, so later isCached checks find it without
            // a rescan.
            diskLoader.remember(task);
            ThumbnailCallback callback = task.getCallback();
            if (callback != null) {
                callback.onThumbnailLoaded(task.getUrl(), task.getBitmap());
            }
        } else {
            ThumbnailCallback callback = task.getCallback();
            if (callback != null) {
                callback.onThumbnailFailed(task.getUrl(), task.getErrorLog());
            }
            logError(task);
        }
        task.release();
    }

    @Override
    public void onTasksFinished(List<ThumbnailDownloader.DownloadTask> tasks) {
        // Unlike onTaskFinished, batch results only reach callbacks. Nothing is added to the
        // memory cache or recorded with the disk loader, and failures are not logged.
        for (ThumbnailDownloader.DownloadTask task : tasks) {
            if (task.isSuccessful()) {
                ThumbnailCallback callback = task.getCallback();
                if (callback != null) {
                    callback.onThumbnailLoaded(task.getUrl(), task.getBitmap());
                }
            } else {
                ThumbnailCallback callback = task.getCallback();
                if (callback != null) {
                    callback.onThumbnailFailed(task.getUrl(), task.getErrorLog());
                }
            }
            task.release();
        }
    }

    protected void logError(ThumbnailDownloader.DownloadTask task) {
        // Failure details are written only when an editor was supplied.
        if (editor == null) return;

        editor.apply();
        editor.putString("url", task.getUrl());
        editor.putString("path", task.getPath());
        editor.putString("key", task.getCacheKey());
        editor.putInt("width", task.width);
        editor.putInt("height", task.height);
        editor.putLong("start", task.getStartTime());
        editor.putLong("end", task.getEndTime());
        editor.putString("errorlog", task.getErrorLog());
        editor.putString("stacktrace", task.getStackTrace());
        editor.clear();
    }
}
