package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;

import java.util.HashMap;

/**
 * What the app knows about an issue's download: where its files live and its favourite and
 * auto-download flags (read from the issue row), and the details of downloads still running,
 * kept under the download id until they complete.
 */
public class DownloadStateCache {

    private static DownloadStateCache instance;

    private final HashMap<String, Object> pendingPapers = new HashMap<>();

    public static synchronized DownloadStateCache getInstance() {
        if (instance == null) {
            instance = new DownloadStateCache();
        }
        return instance;
    }

    private DownloadStateCache() {
    }

    /**
     * The base folder of the issue's files: the path stored in its row, else the chosen storage,
     * else the app's external files folder.
     */
    public String loadDownloadPath(Context context, int issueId) {
        AppPreferences preferences = new AppPreferences(context);
        String table = preferences.isExternalStorage() ? TableName.EXTERNAL.getName() : TableName.INTERNAL.getName();
        ColumnReader reader = new ColumnReader();
        new DatabaseHelper().queryDownloadPath(table, reader, issueId);
        String path = reader.value;
        if (TextUtils.isEmpty(path)) {
            path = preferences.getStoragePath();
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getExternalFilesDir(null).getAbsolutePath();
        }
        return path;
    }

    public boolean loadFavourite(Context context, int issueId) {
        ColumnReader reader = new ColumnReader();
        new DatabaseHelper().queryFavouriteFlag(context, reader, issueId);
        return "1".equals(reader.value);
    }

    public boolean loadAutoDownload(Context context, int issueId) {
        ColumnReader reader = new ColumnReader();
        new DatabaseHelper().queryAutoDownloadFlag(context, reader, issueId);
        return "1".equals(reader.value);
    }

    public boolean loadAutoDownload(Context context, String issueId) {
        return loadAutoDownload(context, Integer.parseInt(issueId));
    }

    public synchronized void addPendingPaper(String downloadId, Object paper) {
        pendingPapers.put(downloadId, paper);
    }

    /**
     * Returns and forgets the details stored for the download, or null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T removePendingPaper(String downloadId) {
        return (T) pendingPapers.remove(downloadId);
    }

    public void cacheIssue(String downloadId, Object issue) {
        addPendingPaper(downloadId, issue);
    }

    public void cacheIssue(int downloadId, Object issue) {
        addPendingPaper(String.valueOf(downloadId), issue);
    }

    // Reads the first column of the first row; the database answers synchronously.
    private static class ColumnReader implements CursorCallback {
        String value;

        @Override
        public void onCursor(Cursor cursor) {
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        }
    }
}
