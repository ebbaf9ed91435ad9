/*
 * Downloads one DownloadItem on an AsyncTask and reports the result to the item's listeners, to
 * broadcast receivers and to the owning manager. The background step fetches the preview image and
 * then the asset. When the server answers Accept-Ranges: bytes, it resumes an existing partial
 * file with an HTTP Range request, and it publishes progress no more than about once a second.
 * UI-thread callbacks forward progress to the item. onPostExecute picks paused, cancelled,
 * completed or error, sends a broadcast and calls the manager, and then cancelTask drops all
 * references.
 */
package com.galsavik.media.framework.services.external.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.galsavik.media.framework.services.ResourceIds;
import com.galsavik.media.framework.services.external.util.Utils;
import com.galsavik.media.framework.services.logging.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;

class DownloadTask {
    private DownloadEventListener manager;
    private Context context;
    private DownloadItem item;
    /**
     * Kept so cancelTask can cancel the worker while it is still pending or running.
     */
    private AsyncTask<DownloadItem, Long, DownloadItem> asyncTask;

    /**
     * Time of the last published progress; the worker loop uses it to keep updates more than 1000
     * ms apart.
     */
    private long lastProgressTime;

    /**
     * The copy loops check paused and cancelled after every chunk and stop early when either is
     * set; onPostExecute checks paused first, then cancelled.
     */
    private boolean paused;
    private boolean cancelled;
    private boolean keepPartial;
    /**
     * The worker sets hasSpace and networkFailed, and onPostExecute reads them to choose the error
     * message.
     */
    private boolean hasSpace;
    private boolean networkFailed;

    DownloadTask(DownloadEventListener manager) {
        this.manager = manager;
    }

    /**
     * Resets every flag before launching, so state from an earlier run on this instance cannot
     * carry into the new one.
     */
    void start(Context context, DownloadItem item) {
        this.context = context;
        paused = false;
        cancelled = false;
        keepPartial = false;
        hasSpace = true;
        this.item = item;
        networkFailed = false;

        // From Honeycomb on, plain execute runs AsyncTasks one at a time on a shared serial
        // executor; the thread pool lets this download run beside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask = new Worker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
        } else {
            asyncTask = new Worker().execute(item);
        }
    }

    public class Worker extends AsyncTask<DownloadItem, Long, DownloadItem> {
        /**
         * Copied from the worker's local count at the end of doInBackground so onPostExecute can
         * report how many bytes were written.
         */
        long downloadedBytes;

        @Override
        protected DownloadItem doInBackground(DownloadItem... params) {
            lastProgressTime = Calendar.getInstance().getTimeInMillis();
            // A single value makes onProgressUpdate report (0, 0), which marks progress as
            // indeterminate until the size is known.
            publishProgress(0L);
            boolean result = false;
            boolean result1 = false;

            DownloadItem currentItem = params[0];
            if (currentItem.getPreviewImageUrl() != null) {
                if (currentItem.hasPreview()) {
                    result1 = downloadToFile(currentItem.getPreviewImageUrl(), currentItem.getPreviewLocation());
                } else {
                    result1 = true;
                }
                long downloaded = 0;
                boolean hasRange = false;

                InputStream input = null;
                FileOutputStream fos = null;
                try {
                    // supportsRange probes the URL on its own connection before the download
                    // connection is opened.
                    hasRange = supportsRange(currentItem.getUrl());
                    URL url = new URL(currentItem.getUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);

                    File fullPath = new File(currentItem.getAssetLocation());
                    // When resuming, the length of the file on disk is the start offset: 4096
                    // bytes already saved gives "bytes=4096-". Without range support, any partial
                    // file is deleted and the download starts over.
                    if (hasRange) {
                        if (fullPath.exists()) {
                            downloaded = fullPath.length();
                        }
                        connection.setDoInput(true);
                        String byteRange = "bytes=" + downloaded + "-";
                        // The Range header has to be set here, before getHeaderField below
                        // connects, because request properties cannot change once the connection
                        // is made.
                        connection.setRequestProperty("Range", byteRange);
                    } else {
                        if (fullPath.exists()) {
                            fullPath.delete();
                        }
                    }

                    long contentLenght = 0;
                    if (hasRange) {
                        // A missing Content-Length makes parseLong throw; the generic catch below
                        // logs it and fails the item.
                        contentLenght = Long.parseLong(connection.getHeaderField("Content-Length"));
                    }
                    if (hasRange && contentLenght > -1) {
                        long availSpace = context.getExternalFilesDir(null).getFreeSpace();
                        // The remaining bytes must stay under 90% of free space. With 1000 MB
                        // free, space is 100 MB and the limit is 900 MB, so a 950 MB response sets
                        // hasSpace to false and nothing is written.
                        double space = availSpace * 0.1;
                        if (contentLenght >= (availSpace - space)) {
                            hasSpace = false;
                        } else {
                            // A ranged response's Content-Length counts only the remaining bytes,
                            // so 4096 bytes saved plus a 6000-byte response gives a total of
                            // 10096.
                            long totalSize = contentLenght + downloaded;
                            publishProgress(downloaded, totalSize);
                            input = new BufferedInputStream(connection.getInputStream());
                            // Zero bytes on disk means a new file; otherwise the stream appends
                            // after the existing bytes.
                            if (downloaded == 0) {
                                fos = new FileOutputStream(fullPath);
                            } else {
                                fos = new FileOutputStream(fullPath, true);
                            }

                            BufferedOutputStream bout = new BufferedOutputStream(fos, 512);
                            byte maxBuffer[] = new byte[512];
                            int count;

                            // read returns -1 at end of stream, which ends the loop; the data
                            // moves in 512-byte chunks.
                            while ((count = input.read(maxBuffer, 0, 512)) >= 0) {
                                bout.write(maxBuffer, 0, count);
                                downloaded += count;
                                long timeNow = Calendar.getInstance().getTimeInMillis();
                                // Throttles listener updates to roughly one per second, however
                                // fast chunks arrive.
                                if (timeNow - lastProgressTime > 1000) {
                                    lastProgressTime = timeNow;
                                    publishProgress(downloaded, totalSize);
                                }

                                // Stopping here leaves the partial file on disk for a later ranged
                                // resume, unless the check below deletes it.
                                if (paused || cancelled) {
                                    result1 = false;
                                    break;
                                }
                            }
                            bout.flush();
                            bout.close();
                            input.close();

                            if (paused && keepPartial) {
                                fullPath.delete();
                            }
                        }
                    } else {
                        // This branch never reads a total size, so every publish sends a single
                        // value and progress stays indeterminate.
                        publishProgress(downloaded);
                        input = new BufferedInputStream(connection.getInputStream());
                        fos = new FileOutputStream(fullPath);
                        BufferedOutputStream bout = new BufferedOutputStream(fos, 512);
                        byte maxBuffer[] = new byte[512];
                        int count;

                        while ((count = input.read(maxBuffer, 0, 512)) >= 0) {
                            bout.write(maxBuffer, 0, count);
                            downloaded += count;
                            long timeNow = Calendar.getInstance().getTimeInMillis();
                            if (timeNow - lastProgressTime > 1000) {
                                lastProgressTime = timeNow;
                                publishProgress(downloaded);
                            }
                            if (paused || cancelled) {
                                result1 = false;
                                break;
                            }
                        }
                        bout.flush();
                        bout.close();
                        input.close();

                        // A non-ranged download always restarts from zero, so a paused partial
                        // file is deleted.
                        if (paused) {
                            fullPath.delete();
                        }
                    }
                    connection.disconnect();
                    // Reaching this line marks the asset as succeeded even if the loop stopped
                    // early; onPostExecute checks paused and cancelled before succeeded.
                    result = true;
                } catch (SocketException e) {
                    // Socket and unknown-host failures set networkFailed so onPostExecute reports
                    // the network error string; any other exception is only logged.
                    networkFailed = true;
                    result = false;
                } catch (UnknownHostException e) {
                    networkFailed = true;
                    result = false;
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                    result = false;
                }

                // Lack of space overrides both results, because the space branch writes nothing
                // and raises no exception.
                if (!hasSpace) {
                    result = false;
                    result1 = false;
                }
                downloadedBytes = downloaded;
                // The preview result goes into finished and the asset result into succeeded.
                currentItem.setFinished(result1);
                currentItem.setSucceeded(result);
            }
            return currentItem;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // Two values carry bytes done and the total; any other count is reported as (0, 0),
            // meaning indeterminate.
            if (values.length == 2) {
                long downloaded = values[0];
                long size = values[1];
                broadcastProgress(downloaded, size);
            } else {
                broadcastProgress(0, 0); /*infinite*/
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so listeners hear the start before any
         * progress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloadedBytes = 0;
            notifyStarted();
        }

        /**
         * Checks paused, then cancelled, then succeeded, so a stopped download is never reported
         * as completed. Every outcome except cancel ends in manager.onFinished or onPaused, and
         * both start the next queued item.
         */
        @Override
        protected void onPostExecute(DownloadItem item) {
            super.onPostExecute(item);
            try {
                if (paused) {
                    broadcastPaused(downloadedBytes);
                    manager.onPaused(item);
                } else if (cancelled) {
                    broadcastCancelled(downloadedBytes);
                    manager.onCancelled(item);
                } else if (item.getSucceeded()) {
                    broadcastCompleted(item.getAssetLocation(), item.getPreviewLocation());
                    manager.onFinished(item);
                } else {
                    // The error text is the storage message when space ran out, the network
                    // message after a socket or host failure, and null otherwise.
                    if (!hasSpace) {
                        String errorMessage = context.getString(ResourceIds.StringIds.download_memory_error);
                        broadcastError(errorMessage, downloadedBytes);
                    } else if (networkFailed) {
                        String errorMessage = context.getString(ResourceIds.StringIds.framework_download_network_error);
                        broadcastError(errorMessage, downloadedBytes);
                    } else {
                        broadcastError(null, downloadedBytes);
                    }
                    manager.onFinished(item);
                }
            } catch (Exception ignored) {

            }
            // Runs after the manager callback whatever happened above, because exceptions in the
            // outcome block are swallowed.
            cancelTask();
        }
    }

    private void notifyStarted() {
        item.notifyQueued();
        // Every broadcast uses the package name plus ".downloads" as its action and carries
        // assetid and a state code: 1 here, 2 on completion, 3 on pause, 13 on cancel and 404 on
        // error.
        Intent intent = new Intent(context.getPackageName() + ".downloads");
        intent.putExtra("assetid", item.getAssetId());
        intent.putExtra("state", 1);
        context.sendBroadcast(intent);
    }

    private void broadcastProgress(long downloaded, long size) {
        item.notifyProgress(downloaded, size);
    }

    private void broadcastError(String message, long downloadedBytes) {
        // 404 is passed both as the listener error code and as the broadcast state; a null message
        // is sent as an empty string.
        item.notifyError(message, 404);
        Intent intent = new Intent(context.getPackageName() + ".downloads");
        intent.putExtra("assetid", item.getAssetId());
        intent.putExtra("state", 404);
        if (message == null) {
            intent.putExtra("error", "");
        } else {
            intent.putExtra("error", message);
        }
        intent.putExtra("downloadbytes", downloadedBytes);
        context.sendBroadcast(intent);
    }

    private void broadcastCompleted(String assetPath, String previewPath) {
        item.notifyCompleted(assetPath, previewPath);
        Intent intent = new Intent(context.getPackageName() + ".downloads");
        intent.putExtra("assetid", item.getAssetId());
        intent.putExtra("asset", assetPath);
        intent.putExtra("state", 2);
        // A missing preview path is sent as an empty string, so receivers always find the preview
        // extra.
        if (previewPath == null) {
            intent.putExtra("preview", "");
        } else {
            intent.putExtra("preview", previewPath);
        }
        context.sendBroadcast(intent);
    }

    private void broadcastPaused(long downloadedBytes) {
        item.notifyPaused();
        Intent intent = new Intent(context.getPackageName() + ".downloads");
        intent.putExtra("assetid", item.getAssetId());
        intent.putExtra("state", 3);
        // Paused and cancelled broadcasts include the byte count so receivers can show how far the
        // download got.
        intent.putExtra("downloadbytes", downloadedBytes);
        context.sendBroadcast(intent);
    }

    private void broadcastCancelled(long downloadedBytes) {
        item.notifyCancelled();
        Intent intent = new Intent(context.getPackageName() + ".downloads");
        intent.putExtra("assetid", item.getAssetId());
        intent.putExtra("state", 13);
        intent.putExtra("downloadbytes", downloadedBytes);
        context.sendBroadcast(intent);
    }

    /**
     * Replaces any existing file, follows redirects and copies the whole response; any exception
     * is logged and the method returns false.
     */
    private boolean downloadToFile(String source, String destination) {
        try {
            File file = new File(destination);
            if (file.exists()) {
                file.delete();
            }

            URL url = new URL(source);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);

            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            Utils.copy(input, output);
            output.close();
            connection.disconnect();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return false;
        }
        return true;
    }

    private boolean supportsRange(String source) {
        try {
            URL url = new URL(source);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String rangeHeader = connection.getHeaderField("Accept-Ranges");
            connection.disconnect();

            // Only an Accept-Ranges value of "bytes", in any letter case, counts. A missing header
            // gives null, the call throws, and the catch falls through to false.
            if (rangeHeader.equalsIgnoreCase("bytes")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * cancel is tried only while the task is pending or running, and any exception is ignored so
     * the cleanup below still happens. manager is cleared here and start does not set it again, so
     * each download needs a new DownloadTask, which is what DownloadManager2.startNext creates.
     */
    void cancelTask() {
        try{
            if (asyncTask.getStatus() == AsyncTask.Status.PENDING
                    || asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                asyncTask.cancel(true);
            }
        }catch (Exception ignored){

        }

        asyncTask = null;
        manager = null;
        context = null;
        item = null;
    }
}
