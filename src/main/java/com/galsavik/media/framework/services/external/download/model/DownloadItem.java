/*
 * Holds one download's identity, file locations and state, and reports each state change to two
 * audiences: DownloadCallback listeners held through weak references, and a broadcast Intent whose
 * action is the app's package name followed by ".v2.downloads". Each mark method sets the state
 * first, then calls the matching callback on every listener, then sends the broadcast, so a
 * listener that calls getState already sees the new value. markCompleted and markRemoved detach
 * each listener after notifying it, while markInProgress, markFailed, markPaused and
 * updateProgress keep them attached. Broadcasts carry an integer "state" extra that is separate
 * from DownloadState: 1 started, 2 completed, 4 removed, 5 type deleted, 6 paused, 404 failed and
 * 405 queue error.
 */
package com.galsavik.media.framework.services.external.download.model;

import android.content.Context;
import android.content.Intent;

import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.callback.ExtendedDownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadState;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadItem {

    /**
     * Row id of this download, which DownloadItemLoader reads from the downloadid column.
     */
    protected long downloadId;
    protected String assetId;
    protected String userId;
    protected String key;
    protected DownloadState state;
    protected DownloadType downloadType;
    /**
     * Directory of the asset's files; FragmentedDownloadItem resolves fragment names under it, and
     * the completed, failed and paused broadcasts report it.
     */
    protected String assetLocation;
    /**
     * Weak references, so registering a callback here does not keep it reachable; once its
     * referent is collected, get() returns null, the notify loops throw NullPointerException on
     * the call, and their catch blocks drop the entry.
     */
    protected ArrayList<WeakReference<DownloadCallback>> listeners;

    protected String downloadUrl;
    protected String previewImageUrl;
    protected String previewLocation;
    /**
     * Last downloaded byte count given to updateProgress, zero until then; the failed, paused and
     * queue-error broadcasts report it.
     */
    protected long downloadedSize;

    /**
     * Used by DownloadItemLoader for rows whose downloadurl column is not JSON, so it carries the
     * URL and preview fields.
     */
    DownloadItem(long downloadId, String downloadUrl, String assetLocation, String previewImageUrl, String previewLocation, String assetId, String userId, String key, DownloadState status, DownloadType downloadType) {
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
        this.assetLocation = assetLocation;
        this.previewImageUrl = previewImageUrl;
        this.previewLocation = previewLocation;
        this.assetId = assetId;
        this.userId = userId;
        this.key = key;
        state = status;
        this.downloadType = downloadType;

        listeners = new ArrayList<>();
    }

    /**
     * Leaves downloadUrl, previewImageUrl and previewLocation null; FragmentedDownloadItem builds
     * on it, and assetId comes before assetLocation here, unlike the other constructor.
     */
    DownloadItem(long downloadId, String assetId, String assetLocation, String userId, String key, DownloadState status, DownloadType downloadType) {
        this.downloadId = downloadId;
        this.assetId = assetId;
        this.userId = userId;
        this.key = key;
        this.state = status;
        this.downloadType = downloadType;
        this.assetLocation = assetLocation;

        listeners = new ArrayList<>();
    }

    /**
     * Keeps at most one entry per callback object, so removeListener only needs to remove the
     * first match.
     */
    public void addListener(DownloadCallback listener) {
        boolean addNow = true;
        Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            WeakReference<DownloadCallback> ref = null;
            try {
                ref = iterator.next();
                // Identity comparison, so a distinct but equal callback object is added as a
                // separate listener.
                if (ref.get() == listener) {
                    addNow = false;
                    break;
                }
            } catch (Exception e) {
                // Any exception while reading an entry removes that entry, and the scan then goes
                // on.
                iterator.remove();
            }
        }
        // Make sure that we dont add a reference twice
        if (addNow) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes the first entry that refers to this exact object; a callback that was never added
     * leaves the list unchanged.
     */
    public void removeListener(DownloadCallback listener) {
        Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            WeakReference<DownloadCallback> ref = null;
            try {
                ref = iterator.next();
                if (ref.get() == listener) {
                    iterator.remove();
                    break;
                }
            } catch(Exception e) {
                iterator.remove();
            }
        }
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAssetLocation() {
        return assetLocation;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getPreviewLocation() {
        return previewLocation;
    }

    public String getAssetId() {
        return assetId;
    }

    public DownloadState getState() {
        return state;
    }

    public void markInProgress(Context ctx) {
        state = DownloadState.IN_PROGRESS;
        for (Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<DownloadCallback> next = iterator.next();
            try {
                next.get().onStarted(assetId);
            } catch (Exception e) {
                // Cleaning up dead references
                iterator.remove();
            }
        }
        broadcastStarted(ctx);
    }

    /**
     * Only socket, unknown-host and low-memory errors leave the item FAILED_IN_QUE; every other
     * code marks it FAILED_REMOVED, so UNKNOWN_HOST_EXCEPTION gives FAILED_IN_QUE while any other
     * code gives FAILED_REMOVED.
     */
    public void markFailed(Context ctx, String message, DownloadErrorCode errorcode) {
        if (errorcode == DownloadErrorCode.SOCKET_EXCEPTION
                || errorcode == DownloadErrorCode.UNKNOWN_HOST_EXCEPTION
                || errorcode == DownloadErrorCode.LOW_MEMORY_EXCPETION
        ) {
            state = DownloadState.FAILED_IN_QUE;
        } else {
            state = DownloadState.FAILED_REMOVED;
        }

        for (Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<DownloadCallback> next = iterator.next();
            try {
                next.get().onFailed(assetId, message, errorcode);
            } catch (Exception e) {
                iterator.remove();
            }
        }

        // The broadcast carries the numeric errorcode.getCode() in its "code" extra, not the enum.
        broadcastFailed(ctx, message, errorcode.getCode());
    }

    /**
     * Sets FAILED_REMOVED and tells listeners through onPaused, since DownloadCallback is given no
     * removal call here, then detaches each one.
     */
    public void markRemoved(Context ctx) {
        state = DownloadState.FAILED_REMOVED;
        for (Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<DownloadCallback> next = iterator.next();
            try {
                next.get().onPaused(assetId);
                // Detaching after the call means no later event on this item reaches a listener it
                // has already told.
                iterator.remove();
            } catch (Exception e) {
                iterator.remove();
            }
        }

        broadcastRemoved(ctx);
    }

    public void markCompleted(Context ctx) {
        state = DownloadState.COMPLETED;
        for (Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<DownloadCallback> next = iterator.next();
            try {
                // previewLocation can be null here; items built by the shorter constructor, such
                // as FragmentedDownloadItem, never set it.
                next.get().onCompleted(assetId, assetLocation, previewLocation);
                // Completion is final for a listener: it gets onCompleted once and is then
                // dropped.
                iterator.remove();
            } catch (Exception e) {
                iterator.remove();
            }
        }

        broadcastCompleted(ctx);
    }

    /**
     * Pausing notifies every listener through onPaused, and listeners stay attached. Cleared
     * references are removed.
     */
    public void markPaused(Context context) {
        state = DownloadState.PAUSED;
        Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator();
        while(iterator.hasNext()) {
            try {
                DownloadCallback cb = iterator.next().get();
                if (cb == null) {
                    iterator.remove();
                    continue;
                }
                cb.onPaused(assetId);
            } catch (Exception e) {
                // Removing dead item from the list
                iterator.remove();
            }
        }
        broadcastPaused(context);
    }

    /**
     * Stores only downloadedBytes; totalBytes is passed to listeners and the intent but not kept.
     */
    public void updateProgress(Context ctx, long downloadedBytes, long totalBytes) {
        downloadedSize = downloadedBytes;
        for (Iterator<WeakReference<DownloadCallback>> iterator = listeners.iterator(); iterator.hasNext(); ) {
            WeakReference<DownloadCallback> next = iterator.next();
            try {
                next.get().onProgress(assetId, downloadedBytes, totalBytes);
            } catch (Exception e) {
                iterator.remove();
            }
        }

        broadcastProgress(ctx, downloadedBytes, totalBytes);
    }

    // The progress intent is built but never sent.
    private void broadcastProgress(Context context, long downloadedBytes, long totalBytes) {
        Intent intent = new Intent(context.getPackageName() + ".v2.downloads");
        intent.putExtra("assetid", assetId);
        intent.putExtra("state", 3);
        intent.putExtra("downloaded", downloadedBytes);
        intent.putExtra("total", totalBytes);
        intent.putExtra("downloadType", downloadType.getCode());
    }

    /**
     * State 1 marks a started download.
     */
    private void broadcastStarted(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".v2.downloads");
        intent.putExtra("assetid", assetId);
        intent.putExtra("state", 1);
        intent.putExtra("downloadType", downloadType.getCode());
        context.sendBroadcast(intent);
    }

    private void broadcastCompleted(Context context) {
        Intent completedIntent = new Intent(context.getPackageName() + ".v2.downloads");
        completedIntent.putExtra("assetid", assetId);
        completedIntent.putExtra("asset", assetLocation);
        completedIntent.putExtra("state", 2);
        completedIntent.putExtra("downloadType", downloadType.getCode());

        // A null preview is sent as an empty string, so the extra is always present as a string; a
        // fragmented item, whose previewLocation is null, gets "".
        if (previewLocation == null) {
            completedIntent.putExtra("preview", "");
        } else {
            completedIntent.putExtra("preview", previewLocation);
        }

        context.sendBroadcast(completedIntent);
    }

    /**
     * Public, unlike the other per-item broadcasts, and sends state 4 without changing state or
     * calling listeners.
     */
    public void broadcastRemoved(Context context) {
        Intent removedIntent = new Intent(context.getPackageName() + ".v2.downloads");
        removedIntent.putExtra("assetid", assetId);
        removedIntent.putExtra("state", 4);
        removedIntent.putExtra("downloadType", downloadType.getCode());

        context.sendBroadcast(removedIntent);
    }

    /**
     * Static and carries no assetid: state 5 reports that a whole DownloadType was deleted, not
     * one item.
     */
    public static void broadcastTypeDeleted(Context context, DownloadType downloadType) {
        Intent removedIntent = new Intent(context.getPackageName() + ".v2.downloads");
        removedIntent.putExtra("state", 5);
        removedIntent.putExtra("downloadType", downloadType.getCode());

        context.sendBroadcast(removedIntent);
    }

    /**
     * State 404 with the message, numeric code, last downloaded size and asset location, so a
     * receiver can tell how far the download got.
     */
    private void broadcastFailed(Context context, String message, int errorCode) {
        Intent faliureIntent = new Intent(context.getPackageName() + ".v2.downloads");
        faliureIntent.putExtra("assetid", assetId);
        faliureIntent.putExtra("state", 404);
        faliureIntent.putExtra("error", message);
        faliureIntent.putExtra("code", errorCode);
        faliureIntent.putExtra("downloadType", downloadType.getCode());
        faliureIntent.putExtra("downloadedsize", downloadedSize);
        faliureIntent.putExtra("assetLocation", assetLocation);

        context.sendBroadcast(faliureIntent);
    }

    /**
     * State 6, with the asset location and the last downloaded size.
     */
    private void broadcastPaused(Context context) {
        Intent pauseIntent = new Intent(context.getPackageName() + ".v2.downloads");
        pauseIntent.putExtra("assetid", assetId);
        pauseIntent.putExtra("asset", assetLocation);
        pauseIntent.putExtra("state", 6);
        pauseIntent.putExtra("downloadedsize", downloadedSize);
        pauseIntent.putExtra("downloadType", downloadType.getCode());

        context.sendBroadcast(pauseIntent);
    }

    /**
     * Broadcasts a queue error together with the number of items left in the queue.
     */
    public void broadcastQueueError(Context context, int itemsVstillInQueue, String message, int errorCode) {
        Intent faliureIntent = new Intent(context.getPackageName() + ".v2.downloads");
        faliureIntent.putExtra("assetid", assetId);
        // State 405 separates a queue error from a single failure at 404; this method changes
        // neither the state field nor the listeners.
        faliureIntent.putExtra("state", 405);
        faliureIntent.putExtra("itemsleft", itemsVstillInQueue);
        faliureIntent.putExtra("error", message);
        faliureIntent.putExtra("code", errorCode);
        faliureIntent.putExtra("downloadedsize", downloadedSize);
        faliureIntent.putExtra("downloadType", downloadType.getCode());

        context.sendBroadcast(faliureIntent);
    }
}
