/*
 * Entry point for queuing and managing downloads. It records each request as a row in the
 * "downloads" table and, when the JioDownloaderServices singleton already has a queue for the
 * request's type, hands the new row to that queue. The constructor starts the service and sets its
 * event logger. The singleton or its queue may not exist yet, so enqueue, addListener,
 * removeListener and stopAsset check hasQueue before using it. Before inserting, enqueue looks up
 * the asset id to reject duplicates.
 */
package com.galsavik.media.framework.services.external.download2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.database.query.DbWhereClause;
import com.galsavik.media.framework.services.database.query.InsertQuery;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download.model.DownloadExistsException;
import com.galsavik.media.framework.services.external.download.model.DownloadInProgressException;
import com.galsavik.media.framework.services.external.download.callback.DownloadCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadState;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.download.service.DownloadQueue;
import com.galsavik.media.framework.services.external.download.service.JioDownloaderServices;

public class DownloadManager2 {

    private Context context;

    public DownloadManager2(Context context, CredentialsProvider provider, PreferenceEditor logger) {
        this.context = context;
        Intent intent = new Intent(context, JioDownloaderServices.class);
        // From Android O onward a service started while the app may be in the background must be
        // started with startForegroundService, and the service must then call startForeground
        // promptly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        JioDownloaderServices.setEventLogger(logger);
    }

    /**
     * Returns true once the row is inserted and either no queue exists yet or the queue accepted
     * it; returns false when the insert gives a non-positive id or handing the row to the queue
     * throws, and in that last case the row stays in the table.
     */
    public boolean enqueue(DownloadRequest downloadRequest) throws DownloadExistsException, DownloadInProgressException {
        ExistingDownloadLookup lookup = loadExisting(downloadRequest.getAssetId());

        // Any row for this asset id blocks a new request, whatever its state, including completed
        // or failed downloads.
        if (lookup.exists) {
            // A different stored type raises DownloadExistsException, and the same type raises
            // DownloadInProgressException; both are given the stored type.
            if (lookup.downloadType != downloadRequest.getDownloadType())
                throw new DownloadExistsException(lookup.downloadType);
            else
                throw new DownloadInProgressException(lookup.downloadType);
        }

        String assetId = downloadRequest.getAssetId();
        String assetLocation = AppController.getInstance().getLogger().getFileStore().getAssetLocation(assetId);

        InsertQuery cv = new InsertQuery("downloads");
        cv.put("assetid", downloadRequest.getAssetId());
        // The downloadurl column holds the JSON file list, not a URL; DownloadItemLoader sees the
        // JSON and builds a FragmentedDownloadItem from it.
        cv.put("downloadurl", downloadRequest.toJson());
        cv.put("assetlocation", assetLocation);
        cv.put("userid", downloadRequest.getUserId());
        // The key column gets the asset id.
        cv.put("key", assetId);
        // New rows start as IN_QUE.
        cv.put("status", DownloadState.IN_QUE.getCode());
        cv.put("downloadtype", downloadRequest.getDownloadType().getCode());

        long downloadID = AppController.getInstance().getPreferences().getDatabase().insert(cv);
        if (downloadID > 0) {
            // Until the service has made its queues, the row waits in the table; the queue loads
            // it when it is made.
            if (!hasQueue(downloadRequest.getDownloadType())) {
                return true;
            }

            try {
                // The service is told about the request before its queue loads the new row by id.
                JioDownloaderServices.getInstance().onEvent(downloadRequest);

                DownloadQueue downloader = (DownloadQueue) JioDownloaderServices.getInstance().getDownloader(downloadRequest.getDownloadType());
                downloader.loadItemById(downloadID);

                return true;
            } catch (Exception e) {

            }
        }

        return false;
    }

    /** False until the download service has made its queue for this type. */
    private static boolean hasQueue(DownloadType downloadType) {
        return JioDownloaderServices.getInstance() != null
                && JioDownloaderServices.getInstance().getDownloader(downloadType) != null;
    }

    /**
     * With no queue yet the callback is dropped, not kept for later, so it has to be attached
     * again after the service is up.
     */
    public void addListener(String assetId, DownloadCallback callback, DownloadType downloadType) {
        if (!hasQueue(downloadType)) {
            return;
        }
        JioDownloaderServices.getInstance().getDownloader(downloadType).attachCallback(assetId, callback);
    }

    public void removeListener(String assetId, DownloadCallback callback, DownloadType downloadType) {
        if (!hasQueue(downloadType)) {
            return;
        }
        JioDownloaderServices.getInstance().getDownloader(downloadType).detachCallback(assetId, callback);
    }
    public void deleteByType(DownloadType downloadType) {
        // The type's integer code goes straight into the clause, removing every row of that type
        // before the queue is cleared.
        DbWhereClause cv = new DbWhereClause("downloads", "downloadtype=" + downloadType.getCode());
        AppController.getInstance().getPreferences().getDatabase().delete(cv);
        JioDownloaderServices.getInstance().getDownloader(downloadType).clearAll();
    }

    public void deleteAsset(DownloadType downloadType, String assetId) {
        // sqlEscapeString quotes the id and doubles embedded single quotes, so an id like a'b
        // becomes 'a''b'.
        DbWhereClause wc = new DbWhereClause("downloads", "assetid=" + DatabaseUtils.sqlEscapeString(assetId));
        // Rows for this asset are deleted whatever their type; the type only selects which queue
        // drops the item.
        AppController.getInstance().getPreferences().getDatabase().delete(wc);

        DownloadQueue downloader = (DownloadQueue) JioDownloaderServices.getInstance().getDownloader(downloadType);

        downloader.removeItem(assetId);
    }

    /**
     * Reports whether the queue for this type holds the asset, and returns false when no queue
     * exists yet.
     */
    public boolean stopAsset(DownloadType downloadType, String assetId) {
        if (!hasQueue(downloadType)) {
            return false;
        }
        DownloadQueue downloadQueue = (DownloadQueue) JioDownloaderServices.getInstance().getDownloader(downloadType);

        return downloadQueue.containsItem(assetId);
    }

    /**
     * Filled by onCursor: exists comes from the row count, and downloadType from the first row,
     * staying null when there are no rows.
     */
    private class ExistingDownloadLookup implements CursorCallback {
        private boolean exists;
        private DownloadType downloadType;

        @Override
        public void onCursor(Cursor cursor) {
            exists = cursor.getCount() != 0;
            if (cursor.moveToFirst()) {
                downloadType = DownloadType.fromCode(cursor.getInt(cursor.getColumnIndex("downloadtype")));
            }
        }
    }

    private ExistingDownloadLookup loadExisting(String assetId) {
        ExistingDownloadLookup lookup = new ExistingDownloadLookup();

        String query = "select * from downloads where assetid= " + DatabaseUtils.sqlEscapeString(assetId);

        // The result is cast back to the lookup, whose fields onCursor has filled.
        return (ExistingDownloadLookup) AppController.getInstance().getPreferences().getDatabase().rawQuery(query, lookup);
    }



}
