/*
 * Runs the downloads of one DownloadType one at a time. Construction loads that type's rows into a
 * first-in-first-out queue and an asset-id map, then starts the first item on a new DownloadTask.
 * The task reports back through DownloadEventListener: a finish or pause deletes the row and
 * starts the next item, while a cancel releases the manager. Changes to the queue, the map and
 * currentTask happen under synchronized(this).
 */
package com.galsavik.media.framework.services.external.download;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.DbWhereClause;
import com.galsavik.media.framework.services.external.download.DownloadStarter.DownloadType;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManager2 implements Downloader, DownloadEventListener {

    private Context context;
    private ArrayList<DownloadItem> queue;
    /**
     * Holds the asset ids of queued and running items. An id stays here until onFinished, which
     * blocks a second enqueue of the running download.
     */
    private HashMap<String, DownloadItem> itemsById;
    private DownloadTask currentTask;
    private DownloadType type;

    DownloadManager2(Context context, DownloadType type) {
        this.context = context;
        this.type = type;
        loadQueue();
    }

    protected void loadQueue() {
        queue = new ArrayList<>();
        itemsById = new HashMap<>();
        // Rows come back ordered by ascending downloadid, and that order becomes the queue order.
        String sqlQuery = "SELECT * FROM downloads where downloadtype=" + type.getValue() + " ORDER BY downloadid ASC;";
        DownloadCursorReader reader = new DownloadCursorReader();
        loadItems(sqlQuery, reader);
        startNext();
    }

    protected void loadItems(String sqlQuery, DownloadCursorReader reader) {
        DownloadCursorReader result = (DownloadCursorReader) AppController.getInstance().getPreferences().getDatabase().rawQuery(sqlQuery, reader);
        enqueueAll(result.getItems());
        // Drops the reader's list once its items are in the queue.
        result.clear();
    }

    protected void enqueueAll(ArrayList<DownloadItem> items) {
        for (DownloadItem item : items) {
            enqueue(item);
        }
    }

    /**
     * Items whose asset id is already known are ignored, so duplicate rows for one asset produce a
     * single download.
     */
    protected void enqueue(DownloadItem item) {
        synchronized (this) {
            String id = item.getAssetId();
            if (!itemsById.containsKey(id)) {
                queue.add(item);
                itemsById.put(item.getAssetId(), item);
            }
        }
    }

    protected void startNext() {
        synchronized (this) {
            // Only one task runs per manager; with a task active or the queue empty this does
            // nothing.
            if (currentTask == null && queue.size() > 0) {
                currentTask = new DownloadTask(this);
                DownloadItem item = queue.remove(0);
                currentTask.start(context, item);
            }
        }
    }

    @Override
    public void onFinished(DownloadItem item) {
        synchronized (this) {
            itemsById.remove(item.getAssetId());
            currentTask = null;
        }

        // The row is deleted by downloadid after the lock is released, and then startNext takes
        // the next queued item.
        String whereClause = "downloadid=" + item.getDownloadId();
        DbWhereClause dbWhereClause = new DbWhereClause("downloads", whereClause);

        long rowsDeleted = AppController.getInstance().getPreferences().getDatabase().delete(dbWhereClause);

        if (rowsDeleted > 0) {
        }
        item.clearListeners();
        startNext();
    }

    @Override
    public void onPaused(DownloadItem item) {
        // A pause is handled exactly like a finish, so the paused row is also removed from the
        // table.
        onFinished(item);
    }

    @Override
    public void onCancelled(DownloadItem item) {
        // Cancellation starts no next item; release nulls the context, the queue, the map and the
        // current task.
        item.clearListeners();
        release();
    }

    public void release() {
        context = null;
        queue = null;
        itemsById = null;
        currentTask = null;
    }
}
