/*
 * Holds one download's identity, source URLs and target paths as read from a downloads row, plus
 * the result flags the worker sets and a list of weakly held progress listeners. DownloadTask
 * calls the notify methods from its AsyncTask callbacks to pass each event to every listener, and
 * DownloadManager2 calls clearListeners when it is done with the item. A listener whose call
 * throws an exception is removed from the list instead of the exception propagating.
 */
package com.galsavik.media.framework.services.external.download;

import com.galsavik.media.framework.services.external.download.DownloadStarter.DownloadType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadItem {

    /**
     * Codes 1, 2 and 3 line up with the status values DownloadCursorReader maps from the database.
     */
    public enum State {
        IN_QUE(1),
        IN_PROGRESS(2),
        COMPLETED(3);

        private int code;

        private State(int code) {
            this.code = code;
        }
    }

    private long downloadId;
    private String url;
    private String assetId;
    private String previewImageUrl;

    private String previewLocation;
    private String assetLocation;
    private String userId;
    private String key;
    private State state;
    private DownloadType type;
    /**
     * DownloadTask stores its asset result in succeeded and its preview result in finished; both
     * stay null until the worker sets them.
     */
    private Boolean succeeded;
    private Boolean finished;

    /**
     * Weak references let listeners be collected while a download runs. A collected listener makes
     * get() return null, the call throws, and the notify loop drops that entry.
     */
    private ArrayList<WeakReference<DownloadProgressListener>> listeners;

    DownloadItem(long downloadId, String url, String assetLocation, String previewImageUrl, String previewLocation, String assetId, String userId, String key, State state, DownloadType type) {
        this.downloadId = downloadId;
        this.url = url;
        this.previewImageUrl = previewImageUrl;
        this.previewLocation = previewLocation;
        this.assetLocation = assetLocation;
        this.userId = userId;
        this.assetId = assetId;
        this.key = key;
        this.state = state;
        this.type = type;
        listeners = new ArrayList<>();
    }

    String getUrl() {
        return url;
    }

    String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getAssetLocation() {
        return assetLocation;
    }

    public String getPreviewLocation() {
        return previewLocation;
    }

    /**
     * True whenever a preview image URL is present, whether or not previewLocation is set.
     */
    public boolean hasPreview() {
        return previewImageUrl != null;
    }

    public String getAssetId() {
        return assetId;
    }

    public Boolean getSucceeded() {
        return succeeded;
    }

    public void setSucceeded(Boolean succeeded) {
        this.succeeded = succeeded;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    /**
     * An explicit Iterator lets a failing entry be removed during the walk without a
     * ConcurrentModificationException.
     */
    void notifyQueued() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<DownloadProgressListener> l = (WeakReference<DownloadProgressListener>) i.next();
            try {
                l.get().onStarted(assetId);
            } catch (Exception ignored) {
                i.remove();
            }
        }
    }

    void notifyProgress(long processed, long size) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<DownloadProgressListener> l = (WeakReference<DownloadProgressListener>) i.next();
            try {
                l.get().onProgress(assetId, processed, size);
            } catch (Exception ignored) {
                i.remove();
            }
        }
    }

    void notifyCompleted(String assetLocation, String previewLocation) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<DownloadProgressListener> l = (WeakReference<DownloadProgressListener>) i.next();
            try {
                l.get().onCompleted(assetId, assetLocation, previewLocation);
            } catch (Exception ignored) {
                i.remove();
            }
        }
    }

    void notifyError(String description, int errorCode) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<DownloadProgressListener> l = (WeakReference<DownloadProgressListener>) i.next();
            try {
                l.get().onError(assetId, description, errorCode);
            } catch (Exception ignored) {
                i.remove();
            }
        }
    }

    void notifyPaused() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<DownloadProgressListener> l = (WeakReference<DownloadProgressListener>) i.next();
            try {
                l.get().onPaused(assetId);
            } catch (Exception ignored) {
                i.remove();
            }
        }
    }

    /**
     * Listeners that do not implement CancellableProgressListener fail the cast and are removed,
     * so only cancellable listeners receive this event.
     */
    void notifyCancelled() {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
            WeakReference<DownloadProgressListener> l = (WeakReference<DownloadProgressListener>) i.next();
            try {
                ((CancellableProgressListener) l.get()).onCancelled(assetId);
            } catch (Exception ignored) {
                i.remove();
            }
        }
    }

    /**
     * Drops every listener, so later notify calls reach no one.
     */
    public void clearListeners() {
        listeners.clear();
    }
}
