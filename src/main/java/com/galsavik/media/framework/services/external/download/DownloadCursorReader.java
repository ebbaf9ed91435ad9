/*
 * Turns the rows of a downloads query into DownloadItem objects. The database's rawQuery hands the
 * result cursor to onCursor. DownloadManager2 then reads getItems, enqueues the items and calls
 * clear to drop the list. Rows keep cursor order, and the integer status and type columns are
 * mapped to DownloadItem.State and DownloadType.
 */
package com.galsavik.media.framework.services.external.download;

import android.database.Cursor;

import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.download.DownloadStarter.DownloadType;

import java.util.ArrayList;

class DownloadCursorReader implements CursorCallback {
    private ArrayList<DownloadItem> items;

    @Override
    public void onCursor(Cursor data) {

        // Each callback starts a new list, so items from an earlier query are not carried over; an
        // empty cursor leaves an empty list.
        items = new ArrayList<>();
        if (data.moveToFirst()) {
            do {
                long downloadId = data.getLong(data.getColumnIndex("downloadid"));
                String downloadUrl = data.getString(data.getColumnIndex("downloadurl"));
                String downloadPreviewImageUrl = null;
                String previewLocation = null;
                // If looking up or reading either preview column throws, the preview image URL is
                // reset to null so the item reports no preview.
                try {
                    downloadPreviewImageUrl = data.getString(data.getColumnIndex("previewimageurl"));
                    previewLocation = data.getString(data.getColumnIndex("previewlocation"));
                } catch (Exception ignored) {
                    downloadPreviewImageUrl = null;
                }
                String assetLocation = data.getString(data.getColumnIndex("assetlocation"));
                String assetId = data.getString(data.getColumnIndex("assetid"));
                String userId = data.getString(data.getColumnIndex("userid"));
                String key = data.getString(data.getColumnIndex("key"));
                int status = data.getInt(data.getColumnIndex("status"));
                int downloadType = data.getInt(data.getColumnIndex("downloadtype"));
                DownloadItem.State state = toState(status);
                DownloadType type = DownloadType.fromValue(downloadType);
                DownloadItem item = new DownloadItem(downloadId, downloadUrl, assetLocation,
                        downloadPreviewImageUrl, previewLocation, assetId, userId, key, state, type);
                items.add(item);
            } while (data.moveToNext());
        }

    }

    /**
     * Null until onCursor has run, and null again after clear.
     */
    ArrayList<DownloadItem> getItems() {
        return items;
    }

    /**
     * Status 1 maps to IN_QUE and 2 to IN_PROGRESS; any other value, such as 0 or 3, maps to
     * COMPLETED.
     */
    private DownloadItem.State toState(int status) {
        return status == 1 ? DownloadItem.State.IN_QUE : status == 2 ? DownloadItem.State.IN_PROGRESS : DownloadItem.State.COMPLETED;
    }

    void clear() {
        items = null;
    }
}
