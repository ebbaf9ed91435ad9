/*
 * Holds the in-memory download queue for one download type: a list of items waiting to run, a list
 * of paused items, and at most one item held by currentRunner. On construction it fills both lists
 * from this type's rows of the downloads table, ordered by download id. Lookups by media id check
 * the running item first, then the waiting list, then the paused list, and compare ignoring case.
 * Subclasses supply the queue driving in processQueue, the reactions to item lifecycle events and
 * how a row is deleted.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.DbWhereClause;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download.model.DownloadItem;
import com.galsavik.media.framework.services.external.download.model.DownloadItemLoader;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DownloadQueue {

    protected Context context;

    /**
     * Items ready to run, in order, and the scheduler always takes index 0 next.
     */
    protected ArrayList<DownloadItem> waitingItems;
    /**
     * processQueue in the scheduler draws only from waitingItems, so items here do not start on
     * their own.
     */
    protected ArrayList<DownloadItem> pausedItems;
    /**
     * The one item being downloaded, or null when idle. The scheduler clears it when an item
     * completes, is cancelled, pauses, fails or is requeued.
     */
    protected DownloadRunner currentRunner;
    protected PreferenceEditor analytics;

    protected DownloadType downloadType;
    /**
     * Set by loadItems and cleared by pause, and processQueue starts nothing while it is false.
     */
    protected boolean started;

    protected abstract void onItemCompleted(DownloadItem downloadItem);

    protected abstract void onItemCancelled(DownloadItem downloadItem);

    protected abstract void onItemError(DownloadItem downloadItem, String stack, DownloadErrorCode errorCode);

    protected abstract void handleItemError(DownloadItem downloadItem, String stack, DownloadErrorCode errorCode);

    protected abstract void onItemPaused(DownloadItem downloadItem);

    protected abstract void onItemQueued(DownloadItem downloadItem);

    protected abstract void processQueue();

    protected abstract void removeItemFromDb(DownloadItem item);

    /**
     * Both lists are created before loadStoredItems runs because the loader is handed them to
     * fill.
     */
    DownloadQueue(Context context, DownloadType downloadType, PreferenceEditor analytics) {
        this.context = context;
        this.downloadType = downloadType;
        waitingItems = new ArrayList<>();
        pausedItems = new ArrayList<>();
        started = false;
        this.analytics = analytics;
        loadStoredItems();
    }

    /**
     * The type code is concatenated into the SQL, so NORMAL gives downloadtype=1. The loader
     * receives both lists and places the returned rows into them.
     */
    private void loadStoredItems() {
        String sql = "SELECT * FROM downloads where downloadtype=" + downloadType.getCode() + " ORDER BY downloadid ASC;";
        DownloadItemLoader dbc = new DownloadItemLoader(waitingItems, pausedItems);
        AppController.getInstance().getPreferences().getDatabase().query(sql, dbc);
    }

    /**
     * Loads one row by download id into the same lists without filtering by type, then calls
     * processQueue so the item can start if the queue is started and idle.
     */
    public void loadItemById(long downloadId) {
        String sql = "SELECT * FROM downloads where downloadid=" + downloadId + " ORDER BY downloadid ASC;";
        DownloadItemLoader dbc = new DownloadItemLoader(waitingItems, pausedItems);
        AppController.getInstance().getPreferences().getDatabase().query(sql, dbc);
        processQueue();
    }

    /**
     * For the running item this only asks the runner to cancel, and no list or row is touched
     * here. Otherwise the first match in waitingItems is removed, its row deleted and a removal
     * broadcast sent. The paused list is still searched afterwards, so an id present in both lists
     * is removed from each.
     */
    public void removeItem(String jioMediaId) {
        if (currentRunner != null && currentRunner.getItem().getAssetId().equalsIgnoreCase(jioMediaId)) {
            currentRunner.cancel();
        } else {
            Iterator<DownloadItem> it = waitingItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    it.remove();
                    removeItemFromDb(item);
                    item.broadcastRemoved(context);
                    break;
                }
            }

            it = pausedItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    it.remove();
                    removeItemFromDb(item);
                    item.broadcastRemoved(context);
                    return;
                }
            }
        }
    }

    /**
     * Lists and rows of this type are cleared before the running item is cancelled, and
     * currentRunner itself is left set here. One type-wide broadcast stands in for per-item
     * removal broadcasts.
     */
    public void clearAll() {
        waitingItems.clear();
        pausedItems.clear();
        DbWhereClause whereClause = new DbWhereClause("downloads", "downloadtype=" + downloadType.getCode());
        AppController.getInstance().getPreferences().getDatabase().delete(whereClause);
        if( currentRunner !=null) {
            currentRunner.cancel();
        }
        DownloadItem.broadcastTypeDeleted(context, downloadType);
    }

    /**
     * Adds the listener to the first item with this media id, searching the running item, then
     * waiting, then paused. An id that is not found is silently ignored.
     */
    public void attachCallback(String jioMediaId, DownloadCallback callback) {
        if (currentRunner != null && currentRunner.getItem().getAssetId().equalsIgnoreCase(jioMediaId)) {
            currentRunner.getItem().addListener(callback);
        } else {
            Iterator<DownloadItem> it = waitingItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    item.addListener(callback);
                    return;
                }
            }

            it = pausedItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    item.addListener(callback);
                    return;
                }
            }
        }
    }

    /**
     * Uses the same search order as attachCallback, so it reaches the same item object that
     * received the listener. An unknown id does nothing.
     */
    public void detachCallback(String jioMediaId, DownloadCallback callback) {
        if (currentRunner != null && currentRunner.getItem().getAssetId().equalsIgnoreCase(jioMediaId)) {
            currentRunner.getItem().removeListener(callback);
        } else {
            Iterator<DownloadItem> it = waitingItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    item.removeListener(callback);
                    return;
                }
            }

            it = pausedItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    item.removeListener(callback);
                    return;
                }
            }
        }
    }

    /**
     * Completed or cancelled items are no longer in any list or in currentRunner, so their ids
     * return false.
     */
    public boolean containsItem(String jioMediaId) {
        if (currentRunner != null && currentRunner.getItem().getAssetId().equalsIgnoreCase(jioMediaId)) {
            return true;
        } else {
            Iterator<DownloadItem> it = waitingItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    return true;
                }
            }
            it = pausedItems.iterator();
            while (it.hasNext()) {
                DownloadItem item = it.next();
                if (item.getAssetId().equalsIgnoreCase(jioMediaId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
