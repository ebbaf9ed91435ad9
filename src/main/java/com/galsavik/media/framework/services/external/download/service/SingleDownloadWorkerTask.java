/*
 * Runs one download on the AsyncTask thread pool: doInBackground fetches the optional preview and
 * then the asset, and onPostExecute or onCancelled reports to the listener on the main thread. The
 * paused flag, set before cancel(true), decides both whether fetch deletes the partial file and
 * whether the listener hears pause or cancel. Subclasses reuse fetch and hook progress through
 * onLength and onBytes and failures through fail.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.model.DownloadItem;
import com.galsavik.media.framework.services.external.download.model.LowMemoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads an item that has one URL: the preview image first (when there is one), then the asset
 * file, resuming a partial file with a Range request. The result goes to the scheduler's
 * DownloadEventListener on the main thread.
 */
class SingleDownloadWorkerTask extends DownloadWorkerTask {

    protected Context context;
    protected DownloadItem item;
    protected DownloadScheduler.DownloadEventListener listener;
    /**
     * Volatile because it is written by the caller of pause or cancel and read on the worker
     * thread in fetch's cleanup.
     */
    protected volatile boolean paused;
    protected String errorStack;
    protected DownloadErrorCode errorCode;
    private long downloaded;
    private long total;

    SingleDownloadWorkerTask(Context context, DownloadItem item, DownloadScheduler.DownloadEventListener listener) {
        this.context = context;
        this.item = item;
        this.listener = listener;
    }

    /**
     * Marks the item started and begins the download.
     */
    @Override
    void prepare() {
        item.markInProgress(context);
        execute();
    }

    @Override
    DownloadItem getItem() {
        return item;
    }

    @Override
    void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops the transfer and keeps the partial file, so the item can resume later.
     */
    @Override
    void pause() {
        // Set before cancel(true) so the worker, which checks isCancelled while reading, already
        // sees paused when it decides whether to delete the file.
        paused = true;
        cancel(true);
    }

    @Override
    void cancel() {
        paused = false;
        cancel(true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The preview is fetched without resume, so it is always downloaded whole; a failure
            // there fails the item before the asset starts.
            if (item.getPreviewImageUrl() != null && item.getPreviewLocation() != null) {
                fetch(item.getPreviewImageUrl(), new File(item.getPreviewLocation()), 0, 0, false);
            }
            fetch(item.getDownloadUrl(), new File(item.getAssetLocation()), 0, 0, true);
            return true;
        } catch (Exception e) {
            fail(e);
            return false;
        }
    }

    /**
     * Copies url into file. With resume, an existing partial file is continued from its length.
     * start/end (end 0 = to the end of the file) ask for a byte range written at offset start.
     */
    protected void fetch(String source, File file, long start, long end, boolean resume) throws IOException, LowMemoryException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long offset = start;
        // Resuming applies only to a fetch from the start of the file: a file with 1000 bytes on
        // disk asks for bytes=1000- instead of starting over.
        if (resume && start == 0 && file.exists()) {
            offset = file.length();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        // A range fetch from 500 to 999 sends bytes=500-999; a fresh whole-file fetch sends no
        // Range header.
        if (offset > 0 || end > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-" + (end > 0 ? String.valueOf(end) : ""));
        }
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + source);
            }
            // Only a 206 reply continues from the offset; a 200 means the server sent the whole
            // body, so the offset drops to 0 and the file is rewritten from its start.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && offset > 0;
            if (!append) {
                offset = 0;
            }
            long length = connection.getContentLength();
            if (length > 0) {
                // Compares the size of the remaining body with the usable space of the target
                // directory; a reported 0 skips the check.
                long available = dir != null ? dir.getUsableSpace() : Long.MAX_VALUE;
                if (available > 0 && length > available) {
                    throw new LowMemoryException(length, available);
                }
            }
            // Tells the progress hooks where this transfer starts and how much it adds;
            // getContentLength gives -1 when the server sends no length.
            onLength(offset, length);
            InputStream input = connection.getInputStream();
            OutputStream output;
            // A range that starts mid-file is written in place by seeking a RandomAccessFile; a
            // continuation from the end or a fresh start uses a plain append or truncating stream.
            if (start > 0 && append) {
                java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rw");
                raf.seek(offset);
                output = new FileOutputStream(raf.getFD());
            } else {
                output = new FileOutputStream(file, append);
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // Checked after each buffer is read, so pause or cancel stops the transfer
                    // once the current read returns.
                    if (isCancelled()) {
                        return;
                    }
                    output.write(buffer, 0, read);
                    onBytes(read);
                }
                output.flush();
            } finally {
                output.close();
                input.close();
                // a cancelled download keeps no file (a paused one resumes from its part)
                if (isCancelled() && !paused) {
                    file.delete();
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Progress accounting: the bytes already on disk and the size of what is being fetched.
     */
    protected void onLength(long alreadyDownloaded, long length) {
        downloaded = alreadyDownloaded;
        // Example: 1000 bytes on disk and a 4000-byte body give a total of 5000; an unknown length
        // leaves the total at 0.
        total = length > 0 ? alreadyDownloaded + length : 0;
    }

    protected void onBytes(int read) {
        downloaded += read;
        publishProgress(downloaded, total);
    }

    /**
     * SocketTimeoutException is not a SocketException, so it is tested by name. The specific types
     * come before IOException, which the URL, host and socket exceptions extend, so they are not
     * reported as plain IO errors.
     */
    protected void fail(Exception e) {
        errorStack = Log.getStackTraceString(e);
        if (e instanceof MalformedURLException) {
            errorCode = DownloadErrorCode.MALFORMED_URL_EXCEPTION;
        } else if (e instanceof UnknownHostException) {
            errorCode = DownloadErrorCode.UNKNOWN_HOST_EXCEPTION;
        } else if (e instanceof SocketException || e instanceof SocketTimeoutException) {
            errorCode = DownloadErrorCode.SOCKET_EXCEPTION;
        } else if (e instanceof LowMemoryException) {
            errorCode = DownloadErrorCode.LOW_MEMORY_EXCPETION;
        } else if (e instanceof IOException) {
            errorCode = DownloadErrorCode.IO_EXCEPTION;
        } else {
            errorCode = DownloadErrorCode.UNKNOWN_EXCEPTION;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        item.updateProgress(context, values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onItemCompleted(item);
        } else {
            listener.onItemError(item, errorStack, errorCode);
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the paused flag chooses
        // which listener call is made.
        if (paused) {
            listener.onItemPaused(item);
        } else {
            listener.onItemCancelled(item);
        }
    }
}
