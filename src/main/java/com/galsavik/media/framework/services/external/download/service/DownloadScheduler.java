/*
 * Drives a DownloadQueue one item at a time. When the queue is started, the update checker's
 * isChecking returns true and no runner is active, processQueue takes the head of waitingItems and
 * prepares a DownloadRunner for it. Each runner reports back through itemListener, and its
 * handlers update the item's stored state, clear currentRunner and, for completion, cancel, pause
 * and non-retryable errors, call processQueue again so items run back to back. Retryable errors
 * and requeue events put the item at the front and leave the queue idle. User changes and network
 * check results from the app controller also feed in.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.framework.services.account.UserListener;
import com.galsavik.media.framework.services.database.query.DbWhereClause;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download.model.DownloadItem;
import com.galsavik.media.framework.services.external.download.constants.DownloadErrorCode;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.network.ContextNetworkInspector;
import com.galsavik.media.framework.services.external.network.NetworkChecker;
import com.galsavik.media.framework.services.external.network.state.CheckStatus;
import com.galsavik.media.framework.services.store.DeviceInfo2;

import java.util.Calendar;

public abstract class DownloadScheduler extends DownloadQueue {

    public interface DownloadEventListener {

        void onItemCompleted(DownloadItem downloadItem);

        void onItemError(DownloadItem downloadItem, String stack, DownloadErrorCode errorCode);

        void onItemCancelled(DownloadItem downloadItem);

        void onItemPaused(DownloadItem downloadItem);

        void onItemQueued(DownloadItem downloadItem);

    }

    /**
     * Ignores CHECK_STARTED and passes the reachability of every other check result to
     * onNetworkChanged.
     */
    private NetworkChecker.CheckStateListener networkListener = new NetworkChecker.CheckStateListener() {
        @Override
        public void onCheckResult(boolean isReachable, CheckStatus status) {
            if (status != CheckStatus.CHECK_STARTED) {
                onNetworkChanged(isReachable);
            }
        }
    };

    /**
     * The two-argument form always calls onConnectivityLost first. The one-argument form calls
     * clearAll and then onConnectivityRestored, which in this class calls clearAll as well.
     */
    private UserListener connectivityListener = new UserListener() {
        @Override
        public void onUserChanged(JioUser jioUser, boolean success) {
            onConnectivityLost();
            // A user who signs in after the service started gets the queue started here.
            if (success) {
                loadItems();
            }
        }

        @Override
        public void onUserChanged(JioUser jioUser) {
            clearAll();
            onConnectivityRestored();
        }
    };

    /**
     * Adapter handed to each DownloadRunner that routes worker events to this scheduler's
     * overridable handlers, so subclass overrides of onItemCompleted and the others still receive
     * them.
     */
    protected DownloadEventListener itemListener = new DownloadEventListener() {

        @Override
        public void onItemCompleted(DownloadItem downloadItem) {
            DownloadScheduler.this.onItemCompleted(downloadItem);
        }

        @Override
        public void onItemCancelled(DownloadItem downloadItem) {
            DownloadScheduler.this.onItemCancelled(downloadItem);
        }

        @Override
        public void onItemError(DownloadItem downloadItem, String stack, DownloadErrorCode errorCode) {
            DownloadScheduler.this.onItemError(downloadItem, stack, errorCode);
        }

        @Override
        public void onItemPaused(DownloadItem downloadItem) {
            DownloadScheduler.this.onItemPaused(downloadItem);
        }

        @Override
        public void onItemQueued(DownloadItem downloadItem) {
            DownloadScheduler.this.onItemQueued(downloadItem);
        }
    };

    /**
     * The super constructor has already loaded the queue from the database, but nothing runs until
     * loadItems sets started.
     */
    DownloadScheduler(Context context, DownloadType downloadType, PreferenceEditor analytics) {
        super(context, downloadType, analytics);
        AppController.getInstance().getScheduler().addListener(connectivityListener);
        AppController.getInstance().getUpdateChecker().addListener(networkListener);
    }

    /**
     * Calling this again while a runner is active starts nothing new, since processQueue requires
     * currentRunner to be null.
     */
    public void loadItems() {
        started = true;
        processQueue();
    }

    /**
     * If the runner then reports the pause through onItemPaused, the processQueue call there
     * starts nothing because started is already false.
     */
    public void pause() {
        started = false;
        if (currentRunner != null) {
            currentRunner.pause();
        }
    }

    @Override
    protected void processQueue() {
        boolean isNetworkOkUser = AppController.getInstance().getUpdateChecker().isChecking();

        // When isChecking returns false nothing starts, and only the timed queue writes a record
        // of user id, queue type, device network availability and connection details.
        if (!isNetworkOkUser) {
            if (downloadType == DownloadType.JIO_DOWNLOAD_TYPE_TIMED) {
                analytics.apply();
                analytics.putString("jioid", AppController.getInstance().getScheduler().getUser().getUid());
                analytics.putInt("quetype", downloadType.getCode());
                analytics.putBoolean("networkAllowed", false);
                DeviceInfo2 deviceInfo = new DeviceInfo2();
                analytics.putBoolean("isNetworkAvailable", deviceInfo.isNetworkAvailable(context));
                logNetworkState(analytics);
                analytics.clear();
            }
        } else {
            if (started) {
                // At most one item starts per call, and only when no runner exists and the waiting
                // list is non-empty. The runner is prepared here, not executed.
                if (currentRunner == null && waitingItems.size() > 0) {
                    // Index 0 is either the oldest loaded item or an item put back at the front
                    // after a retryable error.
                    DownloadItem item = waitingItems.remove(0);
                    currentRunner = new DownloadRunner(context , item, itemListener);
                    currentRunner.prepare();
                }
            }
        }
    }

    /**
     * Adds four connection facts from ContextNetworkInspector to the record being built, and the
     * caller clears the editor afterwards.
     */
    private void logNetworkState(PreferenceEditor analytics) {

        ContextNetworkInspector contextNetworkInspector = new ContextNetworkInspector();
        boolean isWifi = contextNetworkInspector.isOnWifi(context);
        boolean isCalling = contextNetworkInspector.hasCellularPhone(context);
        boolean isJio = contextNetworkInspector.isSupportedSim(context);
        boolean isNetwork4gAllowed = contextNetworkInspector.isOn4gNetwork(context);

        analytics.putBoolean("connectedToWifi", isWifi);
        analytics.putBoolean("hasCallingCapability", isCalling);
        analytics.putBoolean("hasJioSim", isJio);
        analytics.putBoolean("connectedTo4g", isNetwork4gAllowed);
    }

    protected abstract void onNetworkChanged(boolean isNetworkAvailable);

    @Override
    protected void onItemCompleted(DownloadItem item) {
        // currentRunner is cleared before processQueue because processQueue only creates a runner
        // when currentRunner is null.
        removeItemFromDb(item);
        item.markCompleted(context);
        currentRunner = null;
        processQueue();
    }

    @Override
    protected void onItemCancelled(DownloadItem item) {
        // Follows the same order as completion but marks the item removed. A cancel requested from
        // removeItem reaches this point when the runner reports it.
        removeItemFromDb(item);
        item.markRemoved(context);
        currentRunner = null;
        processQueue();
    }

    @Override
    protected void onItemPaused(DownloadItem item) {
        // The item keeps its database row and goes to pausedItems, and processQueue may then start
        // the next waiting item if started is still true.
        currentRunner = null;
        item.markPaused(context);
        pausedItems.add(item);
        processQueue();
    }

    @Override
    protected void onItemQueued(DownloadItem downloadItem) {
        // Puts the item at index 0 in either branch (for an empty list add and add(0) are the
        // same), so [A, B] plus C becomes [C, A, B] and size 3 is broadcast with ITEM_QUE_STOPPED.
        // processQueue is not called, so the queue stays idle.
        currentRunner = null;
        if (waitingItems.size() > 0) {
            waitingItems.add(0, downloadItem);
        } else {
            waitingItems.add(downloadItem);
        }
        downloadItem.broadcastQueueError(context, waitingItems.size(), null, DownloadErrorCode.ITEM_QUE_STOPPED.getCode());
    }

    @Override
    protected void onItemError(DownloadItem item, String stack, DownloadErrorCode errorCode) {
        // The stored failure state and queue handling come before analytics. The three analytics
        // branches differ only in the Download_Type label chosen from downloadType.
        item.markFailed(context, stack, errorCode);
        handleItemError(item, stack, errorCode);

        Calendar calendar = Calendar.getInstance();
        if (downloadType == DownloadType.JIO_DOWNLOAD_TYPE_TIMED) {
            analytics.apply();
            analytics.putString("Download_Type", "SMART_DOWNLOAD");
            analytics.putInt("Download_Exception_Type", errorCode.getCode());
            analytics.putString("Download_Exception_Stack", stack);
            analytics.putString("Download_Date", calendar.getTime().toString());
            analytics.clear();
        } else if (downloadType == DownloadType.JIO_DOWNLOAD_TYPE_NORMAL) {
            analytics.apply();
            analytics.putString("Download_Type", "NORMAL_DOWNLOAD");
            analytics.putInt("Download_Exception_Type", errorCode.getCode());
            analytics.putString("Download_Exception_Stack", stack);
            analytics.putString("Download_Date", calendar.getTime().toString());
            analytics.clear();
        } else {
            analytics.apply();
            analytics.putString("Download_Type", "NO_IDEA_DOWNLOAD");
            analytics.putInt("Download_Exception_Type", errorCode.getCode());
            analytics.putString("Download_Exception_Stack", stack);
            analytics.putString("Download_Date", calendar.getTime().toString());
            analytics.clear();
        }
    }

    @Override
    protected void handleItemError(DownloadItem downloadItem, String stack, DownloadErrorCode errorCode) {
        // Retryable codes are socket, unknown host, IO, unknown and the 408 low-memory code. The
        // item returns to the head and the chain stops because processQueue is not called. For
        // example, [A, B] becomes [X, A, B] and size 3 is broadcast.
        if (errorCode == DownloadErrorCode.SOCKET_EXCEPTION || errorCode == DownloadErrorCode.UNKNOWN_HOST_EXCEPTION
                || errorCode == DownloadErrorCode.LOW_MEMORY_EXCPETION || errorCode == DownloadErrorCode.IO_EXCEPTION
                || errorCode == DownloadErrorCode.UNKNOWN_EXCEPTION) {

            if (waitingItems.size() > 0) {
                waitingItems.add(0, downloadItem);

            } else {
                waitingItems.add(downloadItem);

            }
            downloadItem.broadcastQueueError(context, waitingItems.size(), stack, errorCode.getCode());
            releaseCurrentItem();
        } else {
            // pushing error item to last
            waitingItems.add(downloadItem);
            releaseCurrentItem();
            // This runs after the runner is released, so the head can start: with [A, B, X], A
            // runs next. A lone failing item with an otherwise empty list is picked again at once.
            processQueue();
        }
    }

    /**
     * Any exception from cancel is swallowed, including the NullPointerException when
     * currentRunner is already null, so currentRunner always ends up null.
     */
    private void releaseCurrentItem() {
        try {
            currentRunner.cancel();
        } catch (Exception e) {
        }
        currentRunner = null;
    }

    @Override
    protected void removeItemFromDb(DownloadItem item) {
        // Deletes by download id, so only that row is removed regardless of its download type.
        DbWhereClause whereClause = new DbWhereClause("downloads", "downloadid=" + item.getDownloadId());
        long rows = AppController.getInstance().getPreferences().getDatabase().delete(whereClause);
        if (rows > 0) {
        }
    }

    /**
     * Hook called on every two-argument user change, and it is empty here for subclasses to
     * override.
     */
    protected void onConnectivityLost() {
    }

    /**
     * By default this wipes this type's lists and rows and cancels any running item.
     */
    protected void onConnectivityRestored() {
        clearAll();
    }

}
