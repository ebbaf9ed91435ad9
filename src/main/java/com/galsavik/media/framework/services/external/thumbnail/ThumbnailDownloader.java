/*
 * Keeps a list of pending thumbnail requests and runs at most RUNNING_LIMIT of them at once on the
 * AsyncTask thread pool, always taking the newest. The pending list and the running count share
 * the pending list's lock. Each Worker fetches and decodes off the main thread, then on the main
 * thread frees its slot, hands the finished DownloadTask to the listener and starts the next
 * request. Callbacks are held weakly, so a queued request does not keep its view alive.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.galsavik.media.framework.services.external.util.Utils;
import com.galsavik.media.framework.services.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads thumbnails into the cache directory under their cache key and decodes them, a few at a
 * time, newest request first. Each result goes to the listener on the main thread.
 */
final class ThumbnailDownloader {
    private static final int RUNNING_LIMIT = 3;

    private ThumbnailTaskListener listener;
    private StorageManager storageManager;
    /**
     * Maximum number of pending requests; 0 or less means no cap.
     */
    private int limit;
    private ArrayList<DownloadTask> pending;
    private int running;

    ThumbnailDownloader(ThumbnailTaskListener listener, StorageManager storageManager, int limit) {
        this.listener = listener;
        this.storageManager = storageManager;
        this.limit = limit;
        this.pending = new ArrayList<>();
    }

    /**
     * A pending request of the same callback is replaced. With a positive limit the oldest pending
     * requests are dropped beyond it.
     */
    void enqueue(String key, String url, ThumbnailCallback callback, int width, int height) {
        if (callback == null) {
            return;
        }
        synchronized (pending) {
            // A callback has at most one pending request, matched by identity, so a view that asks
            // for a new image drops its old request; a request already running is not affected.
            removePending(callback);
            String path = new File(storageManager.getFileCache().getPath(), key).getAbsolutePath();
            pending.add(new DownloadTask(key, url, path, callback, width, height));
            if (limit > 0) {
                // The oldest requests sit at the front; with limit 2, [A, B] plus C becomes [B,
                // C].
                while (pending.size() > limit) {
                    pending.remove(0);
                }
            }
        }
        startNext();
    }

    void cancel(ThumbnailCallback callback) {
        synchronized (pending) {
            removePending(callback);
        }
    }

    private void removePending(ThumbnailCallback callback) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).getCallback() == callback) {
                pending.remove(i);
            }
        }
    }

    private void startNext() {
        synchronized (pending) {
            // Takes from the end, so the newest request runs first; with 3 running, further
            // requests wait until a worker finishes.
            while (running < RUNNING_LIMIT && pending.size() > 0) {
                DownloadTask task = pending.remove(pending.size() - 1);
                running++;
                new Worker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
            }
        }
    }

    private class Worker extends AsyncTask<DownloadTask, Void, DownloadTask> {

        @Override
        protected DownloadTask doInBackground(DownloadTask... tasks) {
            DownloadTask task = tasks[0];
            task.run();
            return task;
        }

        @Override
        protected void onPostExecute(DownloadTask task) {
            // onPostExecute runs on the main thread; the decrement takes the same lock that
            // startNext and enqueue hold.
            synchronized (pending) {
                running--;
            }
            listener.onTaskFinished(task);
            startNext();
        }
    }

    class DownloadTask {
        int width;
        int height;
        String path;
        String cacheKey;
        private String url;
        private WeakReference<ThumbnailCallback> callback;
        private Bitmap bitmap;
        private String errorLog;
        private String stackTrace;
        private long startTime;
        private long endTime;

        DownloadTask(String cacheKey, String url, String path, ThumbnailCallback callback, int width, int height) {
            this.cacheKey = cacheKey;
            this.url = url;
            this.path = path;
            // A weak reference, so getCallback returns null once the callback is collected, and
            // removePending then no longer matches this request.
            this.callback = new WeakReference<>(callback);
            this.width = width;
            this.height = height;
        }

        /**
         * Fetches into a temporary file of its own renamed into place, so a broken download never
         * stands as a cached thumbnail and two requests for one key do not share a file.
         */
        private void run() {
            startTime = System.currentTimeMillis();
            File file = new File(path);
            File part = null;
            HttpURLConnection connection = null;
            try {
                // The temporary file is made in the target's own directory, so the rename moves it
                // within that directory.
                part = File.createTempFile("thumbnail", ".part", file.getParentFile());
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                // Only 200 is accepted; no Range header is sent here.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + code);
                }
                InputStream input = connection.getInputStream();
                OutputStream output = new FileOutputStream(part);
                try {
                    Utils.copy(input, output);
                } finally {
                    output.close();
                    input.close();
                }
                if (!part.renameTo(file)) {
                    throw new java.io.IOException("Cannot write " + path);
                }
                bitmap = decode(path, width, height);
                // A body that does not decode is removed from the cache; errorLog is set but
                // stackTrace stays null.
                if (bitmap == null) {
                    file.delete();
                    errorLog = "Not an image: " + url;
                }
            } catch (Exception e) {
                // On failure the temporary file is removed.
                if (part != null) {
                    part.delete();
                }
                errorLog = String.valueOf(e.getMessage());
                stackTrace = Log.getStackTraceString(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Set in finally, so failed requests get start and end times too.
                endTime = System.currentTimeMillis();
            }
        }

        private Bitmap decode(String file, int targetWidth, int targetHeight) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (targetWidth > 0 && targetHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, options);
                int sampleSize = 1;
                // Doubles the sample size while halving again still leaves both sides at least the
                // target: 1600x1200 for 400x300 gives 4 and a 400x300 bitmap. A zero or negative
                // target decodes at full size.
                while (options.outWidth / (sampleSize * 2) >= targetWidth
                        && options.outHeight / (sampleSize * 2) >= targetHeight) {
                    sampleSize *= 2;
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeFile(file, options);
        }

        boolean isSuccessful() {
            return bitmap != null;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        String getCacheKey() {
            return cacheKey;
        }

        ThumbnailCallback getCallback() {
            // Null after release or once the callback has been collected.
            return callback == null ? null : callback.get();
        }

        String getUrl() {
            return url;
        }

        String getPath() {
            return path;
        }

        String getErrorLog() {
            return errorLog;
        }

        String getStackTrace() {
            return stackTrace;
        }

        long getStartTime() {
            return startTime;
        }

        long getEndTime() {
            return endTime;
        }

        void release() {
            callback = null;
        }
    }
}
