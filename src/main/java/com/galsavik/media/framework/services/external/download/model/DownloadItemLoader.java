/*
 * Turns rows of the downloads table into DownloadItem objects and sorts them into two lists the
 * caller supplies. For each row, onCursor checks whether the downloadurl column parses as a JSON
 * object: if it does, it builds a FragmentedDownloadItem whose fragments come from that JSON; if
 * not, it builds a plain DownloadItem that carries the URL and preview columns. Rows in PAUSED
 * state go to the paused list, and every other state, not just COMPLETED, goes to completedItems.
 * The lists are filled in place, so the caller reads its own references once the query returns.
 */
package com.galsavik.media.framework.services.external.download.model;

import android.database.Cursor;

import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.download.constants.DownloadState;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadItemLoader implements CursorCallback {
    private ArrayList<DownloadItem> completedItems;
    private ArrayList<DownloadItem> pausedItems;

    /**
     * The lists are stored as given, not copied, and rows are appended to whatever they already
     * hold.
     */
    public DownloadItemLoader(ArrayList<DownloadItem> completedItems, ArrayList<DownloadItem> pausedItems) {
        this.completedItems = completedItems;
        this.pausedItems = pausedItems;
    }

    @Override
    public void onCursor(Cursor cursor) {
        // An empty cursor leaves both lists untouched.
        if (cursor.moveToFirst()) {
            do {
                String downloadJson = cursor.getString(cursor.getColumnIndex("downloadurl"));
                // DownloadManager2.enqueue stores DownloadRequest.toJson() in this column, so rows
                // it inserts take the fragmented path; a plain URL string fails to parse and takes
                // the single-file path.
                if (isJson(downloadJson)) {
                    readFragmentedRow(cursor);
                } else {
                    readSingleRow(cursor);
                }
            } while (cursor.moveToNext());
        }
    }

    private void readFragmentedRow(Cursor cursor) {
        long downloadId = cursor.getLong(cursor.getColumnIndex("downloadid"));
        String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadurl"));
        String assetLocation = cursor.getString(cursor.getColumnIndex("assetlocation"));
        String assetId = cursor.getString(cursor.getColumnIndex("assetid"));
        String userId = cursor.getString(cursor.getColumnIndex("userid"));
        String key = cursor.getString(cursor.getColumnIndex("key"));
        DownloadState status = DownloadState.fromCode(cursor.getInt(cursor.getColumnIndex("status")));
        DownloadType downloadType = DownloadType.fromCode(cursor.getInt(cursor.getColumnIndex("downloadtype")));

        // The downloadurl JSON is passed as the fragment description, and the item's own
        // downloadUrl stays null.
        FragmentedDownloadItem item = new FragmentedDownloadItem(downloadId, assetId, assetLocation, userId, key, status, downloadType, downloadUrl);
        // IN_QUE, FAILED_IN_QUE, FAILED_REMOVED and COMPLETED rows all land in completedItems;
        // only PAUSED rows are split off.
        if (item.getState() == DownloadState.PAUSED) {
            pausedItems.add(item);
        } else {
            completedItems.add(item);
        }
    }

    private void readSingleRow(Cursor cursor) {
        long downloadId = cursor.getLong(cursor.getColumnIndex("downloadid"));
        String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadurl"));
        String assetLocation = cursor.getString(cursor.getColumnIndex("assetlocation"));
        String assetId = cursor.getString(cursor.getColumnIndex("assetid"));
        String userId = cursor.getString(cursor.getColumnIndex("userid"));
        String key = cursor.getString(cursor.getColumnIndex("key"));
        DownloadState status = DownloadState.fromCode(cursor.getInt(cursor.getColumnIndex("status")));
        DownloadType downloadType = DownloadType.fromCode(cursor.getInt(cursor.getColumnIndex("downloadtype")));
        String previewUrl = null;
        String previewLocation = null;
        // If either read throws, previewUrl ends up null; previewLocation keeps a value only when
        // its own read succeeded, so a failure on previewimageurl leaves both null.
        try {
            previewUrl = cursor.getString(cursor.getColumnIndex("previewimageurl"));
            previewLocation = cursor.getString(cursor.getColumnIndex("previewlocation"));
        } catch (Exception e) {
            previewUrl = null;
        }
        DownloadItem item = new DownloadItem(downloadId, downloadUrl, assetLocation, previewUrl, previewLocation, assetId, userId, key, status, downloadType);
        if (item.getState() == DownloadState.PAUSED) {
            pausedItems.add(item);
        } else {
            completedItems.add(item);
        }
    }

    /**
     * Returns true only for text that parses as a JSON object; array text such as "[1]" or a plain
     * URL returns false.
     */
    private boolean isJson(String json) {
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

}
