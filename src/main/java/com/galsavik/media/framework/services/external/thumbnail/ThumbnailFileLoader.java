/*
 * Loads thumbnail bitmaps from local files on background AsyncTasks and runs only one load at a
 * time. Each result goes to a ThumbnailTaskListener on completion. The constructor starts a scan
 * that indexes the .thbn files in the storage manager's file cache directory into cachedFiles,
 * deleting files idle for more than 15 days. Requests wait in pendingRequests, mirrored in
 * requestsByHash by callback hashCode, so each callback has at most one waiting request. startNext
 * runs the newest request first, and each finished LoadTask clears loadTask and calls startNext
 * again to drain the queue.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.galsavik.media.framework.services.logging.ErrorLogger;
import com.galsavik.media.framework.services.storage.StorageManager;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

final class ThumbnailFileLoader {
    /**
     * Non-null only while the startup scan is running.
     */
    private AsyncTask<String, Void, Boolean> scanTask;
    /**
     * The single running load; null means startNext may start another. It is read and written
     * under the pendingRequests lock.
     */
    private AsyncTask<LoadRequest, Void, LoadRequest> loadTask;
    /**
     * Maps a cache key to the absolute file path; guarded by its own lock.
     */
    private HashMap<String, String> cachedFiles;
    private ArrayList<LoadRequest> pendingRequests;
    /**
     * Maps a callback hashCode to that callback's waiting request. Callbacks with equal hash codes
     * replace each other's requests.
     */
    private HashMap<Integer, LoadRequest> requestsByHash;

    private ThumbnailTaskListener listener;
    private String cacheDir;
    /**
     * A limit of zero or below means the queue is uncapped.
     */
    private int limit;

    ThumbnailFileLoader(ThumbnailTaskListener listener, StorageManager storageManager, int limit) {
        this.limit = limit;
        this.listener = listener;
        cacheDir = storageManager.getFileCache().getPath();

        cachedFiles = new HashMap<>();
        pendingRequests = new ArrayList<>();
        requestsByHash = new HashMap<>();

        startScan();
    }

    private void startScan() {
        try {
            // From Honeycomb on, the thread pool executor keeps the scan from waiting behind other
            // AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                scanTask = new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cacheDir);
            } else {
                scanTask = new ScanTask().execute(cacheDir);
            }
        } catch (NullPointerException e) {
            ErrorLogger.getInstance().log(e);
        }
    }

    boolean isCached(String key) {
        synchronized (cachedFiles) {
            if (cachedFiles.containsKey(key)) {
                String path = cachedFiles.get(key);
                File file = new File(path);
                // Checks the disk on every call. An entry whose file has vanished is removed, so
                // the caller goes to the downloader instead.
                if (file.exists() && file.isFile()) {
                    return true;
                } else {
                    cachedFiles.remove(key);
                }
            }
        }

        return false;
    }

    void cancel(ThumbnailCallback callback) {
        synchronized (pendingRequests) {
            try {
                // A null callback throws here and the exception is swallowed. A request that has
                // already been taken by startNext is not affected.
                int hash = callback.hashCode();
                if (requestsByHash.containsKey(hash)) {
                    LoadRequest old = requestsByHash.remove(hash);
                    pendingRequests.remove(old);
                }
            } catch (Exception e) {
            }
        }
    }

    public void load(String path, ThumbnailCallback callback, int width, int height) {
        // Without a cache key, LoadTask decodes the path itself as a file path.
        enqueue(null, path, callback, width, height);
    }

    void enqueue(String key, String path, ThumbnailCallback callback, int width, int height) {
        // A null callback queues nothing, but startNext still runs.
        if (callback != null) {
            int hash = callback.hashCode();

            LoadRequest request = new LoadRequest(callback, key, path, width, height, hash);
            synchronized (pendingRequests) {

                // Replace an earlier pending request from the same callback
                if (requestsByHash.containsKey(hash)) {
                    LoadRequest old = requestsByHash.remove(hash);
                    pendingRequests.remove(old);
                }

                pendingRequests.add(request);
                requestsByHash.put(hash, request);

                int pending = pendingRequests.size();
                if (limit > 0) {
                    // The oldest requests are dropped from the front. With a limit of 50, adding
                    // the 51st request discards the one at index 0 and its hash entry.
                    while (pending > limit) {
                        try {
                            LoadRequest old = pendingRequests.remove(0);
                            requestsByHash.remove(old.getHash());
                        } catch (Exception e) {
                        }
                        pending = pendingRequests.size();
                    }
                }
            }
        }

        startNext();
    }

    /**
     * Reads the task's fields directly, so the file is found by later isCached and loadBitmap
     * calls.
     */
    void remember(ThumbnailDownloader.DownloadTask task) {
        String path = task.path;
        String key = task.cacheKey;

        synchronized (cachedFiles) {
            cachedFiles.put(key, path);
        }
    }

    private void startNext() {
        synchronized (pendingRequests) {
            // Takes from the end, so the newest request runs first. A request whose callback has
            // been collected is discarded and the loop moves on. Once a LoadTask has started,
            // loadTask is no longer null and the loop ends.
            while (loadTask == null && pendingRequests.size() > 0) {
                LoadRequest request = pendingRequests.remove(pendingRequests.size() - 1);
                requestsByHash.remove(request.getHash());
                if (request.getCallback() != null) {
                    loadTask = new LoadTask();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
                    } else {
                        loadTask.execute(request);
                    }
                }
            }
        }
    }

    protected Bitmap decode(String path, int width, int height) {
        Bitmap bitmap;

        // The first pass only reads outWidth and outHeight without allocating pixels. The sample
        // size is then chosen before the real decode. BitmapFactory returns null for a file it
        // cannot decode.
        if (width > 0 && height > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }

        return bitmap;
    }

    private int calculateSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        int sampleSize = 1;
        // Doubles the power-of-two factor while both half dimensions still exceed the target. For
        // a 1000x800 source and a 100x100 target, the halves are 500 and 400; the factor goes 1,
        // 2, 4 and stops at 4 because 400/4 is not above 100, giving a 250x200 bitmap.
        if (options.outHeight > targetHeight || options.outWidth > targetWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;

            while ((halfHeight / sampleSize) > targetHeight && (halfWidth / sampleSize) > targetWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    private class ScanTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... items) {
            return scan(items);
        }

        @Override
        protected void onPostExecute(Boolean created) {
            onScanFinished(created);
        }

        protected Boolean scan(String... items) {
            String cacheDir = items[0];

            try {
                FilenameFilter filter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // Only files with the same .thbn suffix that ThumbnailCache uses for its
                        // keys are indexed. They are keyed by bare file name.
                        return name.endsWith(".thbn");
                    }
                };

                File dir = new File(cacheDir);
                // If the directory cannot be listed, this returns null. The loop then throws, and
                // the scan is logged and reports false.
                String[] files = dir.list(filter);

                long now = System.currentTimeMillis();
                synchronized (cachedFiles) {
                    for (String file : files) {
                        String path = cacheDir + "/" + file;
                        File entry = new File(path);
                        // 1296000000 ms is 15 days. LoadTask touches each file when it is shown,
                        // so the age counts from the last display.
                        if ((now - entry.lastModified()) > 1296000000L) {
                            entry.delete();
                        } else {
                            cachedFiles.put(file, path);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().log(e);
                return false;
            }

            return true;
        }

        protected void onScanFinished(Boolean created) {
            super.onPostExecute(created);
            // The scan result is not used beyond clearing the running-scan marker.
            scanTask = null;
        }
    }

    /**
     * Carries one load from queue to listener. The decoded bitmap is filled in by LoadTask.
     */
    class LoadRequest {
        private String cacheKey;
        /**
         * Held weakly, so a queued request does not keep its callback reachable; getCallback
         * returns null once the callback is collected.
         */
        private WeakReference<ThumbnailCallback> callbackRef;
        private Bitmap bitmap;
        private String path;
        private int width;
        private int height;
        /**
         * The callback's hashCode captured at creation, so the request can still be removed from
         * requestsByHash after the callback is gone.
         */
        private int hash;

        LoadRequest(ThumbnailCallback callback, String key, String url, int width, int height, int hash) {
            cacheKey = key;
            callbackRef = new WeakReference<>(callback);
            path = url;
            this.width = width;
            this.height = height;
            this.hash = hash;
        }

        String getCacheKey() {
            return cacheKey;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        ThumbnailCallback getCallback() {
            return callbackRef.get();
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getHash() {
            return hash;
        }

        void release() {
            cacheKey = null;
            callbackRef = null;
            bitmap = null;
            path = null;
        }
    }

    private class LoadTask extends AsyncTask<LoadRequest, Void, LoadRequest> {
        @Override
        protected LoadRequest doInBackground(LoadRequest... request) {
            return loadBitmap(request);
        }

        @Override
        protected void onPostExecute(LoadRequest request) {
            onLoaded(request);
        }

        protected LoadRequest loadBitmap(LoadRequest... item) {
            LoadRequest request = item[0];

            synchronized (cachedFiles) {
                // With a cache key, the path comes from the scan index under the same lock. The
                // lock stays held during the decode, so isCached and remember wait until it ends.
                String path = request.getCacheKey() == null ? request.getPath() : cachedFiles.get(request.getCacheKey());
                try {
                    Bitmap bitmap = decode(path, request.getWidth(), request.getHeight());
                    request.bitmap = bitmap;
                    // Save last displayed time.
                    File file = new File(path);
                    file.setLastModified(System.currentTimeMillis());
                } catch (Exception excp) {
                }
            }
            return request;
        }

        protected void onLoaded(LoadRequest request) {
            super.onPostExecute(request);

            // Listener exceptions are logged, so a failing callback cannot stop the queue from
            // advancing.
            try {
                listener.onLoadFinished(request);
            } catch (Exception excp) {
                ErrorLogger.getInstance().log(excp);
            }

            synchronized (pendingRequests) {
                // Must be cleared before startNext, whose loop only starts a task while loadTask
                // is null.
                loadTask = null;
            }

            startNext();
        }
    }

}
