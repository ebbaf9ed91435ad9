/*
 * Removes downloaded issues off the main thread. For each listed issue it deletes the folder
 * base/user id/issue id and the issue's row in the matching table. Afterwards it tells the
 * listener on the main thread. The list is copied at construction. Cancellation is checked before
 * each issue, so an issue already begun is finished.
 */
package com.galsavik.media.jionewstab.jionewspdf.storage.task;

import android.os.AsyncTask;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Edition;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.storage.MemoryStorageActivity;
import com.galsavik.media.jionewstab.jionewspdf.storage.listener.CleanupListener;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the files and rows of the listed issues of one storage: clear type 0 is the internal
 * storage and table, 1 the external ones. Each Edition carries the issue id as its edition id.
 */
public class FileCleanupTask extends AsyncTask<Void, Void, Void> {

    private final int clearType;
    private final MemoryStorageActivity context;
    private final CleanupListener listener;
    private final ArrayList<Edition> issues;

    public FileCleanupTask(int clearType, MemoryStorageActivity context, CleanupListener listener, ArrayList<Edition> issues) {
        this.clearType = clearType;
        this.context = context;
        this.listener = listener;
        // Copied so that later changes to the caller's list don't alter the loop.
        this.issues = new ArrayList<>(issues);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any clear type other than 1 uses the app's getExternalFilesDir(null) path and the
        // INTERNAL table.
        String base = clearType == 1 ? AppUtils.getExternalPath(context) : context.getExternalFilesDir(null).getAbsolutePath();
        String table = clearType == 1 ? TableName.EXTERNAL.getName() : TableName.INTERNAL.getName();
        String userId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        DatabaseHelper database = new DatabaseHelper();
        for (Edition issue : issues) {
            if (isCancelled()) {
                break;
            }
            deleteFolder(new File(base + "/" + userId + "/" + issue.getEditionId()));
            database.deleteIssueFromTable(table, issue.getEditionId());
        }
        return null;
    }

    /**
     * Children go first because File.delete removes only empty folders. listFiles gives null for a
     * plain file or a missing path, which is then deleted directly or left as it is.
     */
    private void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask skips this after a cancel, so a cancelled clean-up never reaches the listener.
        listener.onFinished();
    }
}
