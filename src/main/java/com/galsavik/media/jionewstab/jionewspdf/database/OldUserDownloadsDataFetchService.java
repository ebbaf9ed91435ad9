/*
 * Background IntentService that copies a user's earlier downloaded issues into the collection
 * table. On each intent it opens a DatabaseHelper and queries both downloaded issues and
 * clippings, and each query is answered by a UserDownloadsCursorListener tagged with a mode. For
 * downloaded issues, the listener keeps only rows whose cover image exists on disk and drops later
 * rows that repeat an issueId. It then inserts the rest through the same DatabaseHelper and
 * reports mode 2 to the service's onResult.
 */
package com.galsavik.media.jionewstab.jionewspdf.database;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ResultListener;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OldUserDownloadsDataFetchService extends IntentService implements ResultListener {

    /**
     * Created per intent in onHandleIntent and reused by the cursor listener for the inserts, so
     * it must be set before any callback arrives.
     */
    private DatabaseHelper database;

    public OldUserDownloadsDataFetchService() {
        super("OldUserDownloadsDataFetchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        database = new DatabaseHelper();

        // Mode 2 is used for downloaded issues and mode 1 for clippings. The mode decides which
        // branch of onCursor runs.
        database.queryDownloadedIssues(getApplicationContext(),new UserDownloadsCursorListener(2,this));
        database.queryUserClippings(getApplicationContext(),new UserDownloadsCursorListener(1,this));

    }

    /**
     * Cursor callback whose mode selects what is done with the rows; the stored listener receives
     * the completion report.
     */
    private class UserDownloadsCursorListener implements CursorCallback
    {
        private int mode;
        private ResultListener listener;

        public UserDownloadsCursorListener(int mode,ResultListener listener)
        {
            this.mode=mode;
            this.listener=listener;
        }

        @Override
        public void onCursor(Cursor cursor) {
            // Keyed by issueId so each issue is inserted only once; a new map is made for every
            // cursor.
            HashMap<Integer, CollectionIssue> collectionIssues=new HashMap<>();
            if (cursor != null) {

                switch(mode)
                {

                    case 1:

                        break;
                    case 2:
                        // With no rows nothing is inserted, yet mode 2 is still reported below.
                        if (cursor.moveToFirst()) {

                            do {
                                int issueId=cursor.getInt(cursor.getColumnIndex("issueId"));

                                // Cover image path under the app's external files folder; for
                                // example, issueId 42 gives <files>/<userFolder>/42/42.png.
                                String path = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/" + AppController.getInstance().getScheduler().getSession().getUserFolderName() + "/" + issueId + "/" +issueId+ ".png";
                                File file = new File(path);
                                if(!file.exists())//If issue doesn't exist in files directory,ignore inserting into the database
                                {
                                    if(!DatabaseHelper.issueFileExistsExternal(getApplicationContext(),issueId))
                                    {
                                        // In a do-while loop, continue jumps to the moveToNext
                                        // condition, so a skipped row still advances the cursor.
                                        continue;//Issue doesn't exists either in files folder or external folder,so ignore inserting in the table
                                    }

                                }

                                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                                String jioId = cursor.getString(cursor.getColumnIndex("jioId"));
                                String editionName = cursor.getString(cursor.getColumnIndex("edition"));
                                int editionId = cursor.getInt(cursor.getColumnIndex("editionId"));
                                String publicationName = cursor.getString(cursor.getColumnIndex("publicationName"));
                                int publicationId = cursor.getInt(cursor.getColumnIndex("pubid"));
                                String publicationDate = cursor.getString(cursor.getColumnIndex("issueDate"));
                                int pages = cursor.getInt(cursor.getColumnIndex("numOfPages"));
                                String privateKey = cursor.getString(cursor.getColumnIndex("privateKey"));
                                String contentKey = cursor.getString(cursor.getColumnIndex("contentKey"));
                                String status = cursor.getString(cursor.getColumnIndex("status"));
                                int lastReadPage = cursor.getInt(cursor.getColumnIndex("lastReadPage"));
                                int downloadTimeStamp = cursor.getInt(cursor.getColumnIndex("downloadTime"));
                                String language = cursor.getString(cursor.getColumnIndex("language"));
                                int isFav = cursor.getInt(cursor.getColumnIndex("isFavourite"));
                                int isDownload = cursor.getInt(cursor.getColumnIndex("isDownload"));
                                String section = cursor.getString(cursor.getColumnIndex("section"));
                                int isAutoDownload = cursor.getInt(cursor.getColumnIndex("isAutoDownload"));
                                String lastModifiedModified = cursor.getString(cursor.getColumnIndex("lastModifiedDate"));
                                long favTimeStamp=cursor.getLong(cursor.getColumnIndex("favTimeStamp"));

                                // Column values are passed to setData in the order that method
                                // takes them.
                                CollectionIssue issue = new CollectionIssue();
                                issue.setData(_id, jioId, issueId, editionName, editionId, publicationName, publicationId, publicationDate, pages, privateKey, contentKey,
                                        status, lastReadPage, downloadTimeStamp, language, isFav, isDownload, section, isAutoDownload, lastModifiedModified,favTimeStamp);

                                // First row wins: if issueId 42 appears twice, the second row is
                                // read but discarded.
                                if(!collectionIssues.containsKey(issueId))
                                collectionIssues.put(issueId,issue);

                            } while (cursor.moveToNext());


                            // HashMap iteration order is unspecified, so the issues are not
                            // inserted in cursor order.
                            for (Map.Entry<Integer, CollectionIssue> entry : collectionIssues.entrySet()) {

                                Integer issueId = entry.getKey();

                                CollectionIssue model=entry.getValue();
                                database.insertCollectionIssue(getApplicationContext(), model);
                            }
                            collectionIssues.clear();
                            cursor.close();
                        }
                        // Reported whether or not any rows were found, as long as the cursor was
                        // not null.
                        listener.onResult(2);
                        break;
                }
            }
        }
    }

    @Override
    public void onResult(int mode) {
        switch (mode)
        {
            case 1:
                break;
            case 2:
                break;
        }
    }
}
