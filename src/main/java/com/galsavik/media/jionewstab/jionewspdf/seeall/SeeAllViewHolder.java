/*
 * Base holder for see-all rows that adds a reading-progress lookup to RecyclerView.ViewHolder.
 * Subclasses bind their row and call loadReadProgress with the issue id; DatabaseHelper queries
 * that issue and hands the cursor to ProgressCallback, which computes the percentage of pages read
 * and passes it to the subclass's setProgress. Progress is passed only when the issue's downloaded
 * image or internal issue file exists.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.io.File;

public abstract class SeeAllViewHolder extends RecyclerView.ViewHolder {

    public SeeAllViewHolder(View view) {
        super(view);

    }

    public abstract void bind(Row row, int position, ItemClickListener listener, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams);

    public abstract void setProgress(int progress);

    protected void loadReadProgress(int entityId) {
        // A new helper per call; the query result comes back through the callback, not a return
        // value.
        DatabaseHelper databaseHelper = new DatabaseHelper();
        databaseHelper.queryIssueById(itemView.getContext(),entityId, new ProgressCallback());
    }

    private class ProgressCallback implements CursorCallback {

        @Override
        public void onCursor(Cursor cursor) {
            // An empty cursor passes nothing to setProgress, so the subclass keeps whatever
            // progress it showed before.
            if (cursor.moveToFirst()) {
                do {
                    int issueId = cursor.getInt(cursor.getColumnIndex("issueId"));
                    String path = DownloadStateCache.getInstance().loadDownloadPath(itemView.getContext(), issueId);
                    // Path built as download root, current user id, issue id, then issueId.png;
                    // for example root/u1/42/42.png for issue 42.
                    String imagePath = path + "/" + AppController.getInstance().getScheduler().getSession().getUserId() + "/" + issueId + "/" + issueId
                            + ".png";
                    if (new File(imagePath).exists() || DatabaseHelper.issueFileExistsInternal(itemView.getContext(), issueId)) {
                        int pagesRead = cursor.getInt(cursor.getColumnIndex("lastReadPage"));
                        int totalPage = cursor.getInt(cursor.getColumnIndex("numOfPages"));
                        // Example: lastReadPage 5 of numOfPages 20 gives 5.0 / 20.0 * 100 = 25.0,
                        // passed on as 25; the double casts keep integer division from truncating
                        // to 0.
                        double currentProgress = ((double) pagesRead / (double) totalPage) * 100;
                        setProgress((int) currentProgress);
                        Log.i("BaseSeeAllViewHolder", issueId + " pagesRead " + pagesRead + " progress " + currentProgress + " total pages " + totalPage);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
    }
}
