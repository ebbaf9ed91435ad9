/*
 * Reads and writes the current user's downloaded-issue, clipping and edition-list rows through the
 * shared database reached from AppController, and every query is scoped by the user id taken from
 * the scheduler's preferences. The issue and clipping tables are chosen on each call from
 * AppPreferences.isExternalStorage, so flipping that setting sends later calls to the other table;
 * this helper never copies rows between the two. Writes are built as InsertQuery, UpdateQuery or
 * DbWhereClause objects and passed to execute, while reads build a raw select string and hand the
 * result to a CursorCallback. The insert methods for a downloaded issue first call
 * updateIssueStatus and insert a new row only when that returns zero or less. Two static methods
 * check whether an issue's PDF exists on disk without touching the database.
 */
package com.galsavik.media.jionewstab.jionewspdf.database;

import android.content.Context;
import android.util.Log;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.DbWhereClause;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.database.query.InsertQuery;
import com.galsavik.media.framework.services.database.query.UpdateQuery;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Issue;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.CollectionIssue;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueVO;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import java.io.File;

/**
 * Holds no fields, so the user id and storage preference are read again on every call and a change
 * of signed-in user takes effect on the next call.
 */
public class DatabaseHelper {

    /**
     * Builds a new AppPreferences on each call and returns the TableName.EXTERNAL name when
     * isExternalStorage is true, otherwise the TableName.INTERNAL name. Every issue method that
     * takes a Context goes through this, so their reads and writes follow the current storage
     * setting rather than where a row was first written.
     */
    private String getTableName(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        String tableName = TableName.INTERNAL.getName();
        if (appPreferences.isExternalStorage()) {
            tableName = TableName.EXTERNAL.getName();
        }
        Log.i("DatabaseUtils", " tableName: " + tableName);
        return tableName;
    }

    /**
     * Same per-call choice as getTableName, but between the two clipping table names. It is used
     * by queryClippings, insertClipping and deleteClipping.
     */
    private String getClippingTableName(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        String tableName = TableName.CLIPPING_INTERNAL.getName();
        if (appPreferences.isExternalStorage()) {
            tableName = TableName.CLIPPING_EXTERNAL.getName();
        }
        return tableName;
    }

    // Double quotes are doubled so the value stays inside a double-quoted SQL literal
    private static String escapeQuotes(String value) {
        // A null value passes through as null; for example, ab"c becomes ab""c, which reads back
        // as ab"c inside "ab""c".
        return value == null ? null : value.replace("\"", "\"\"");
    }


    /**
     * Records a downloaded issue from an IssueVO as an upsert. When the current user already has a
     * row for this issue, only its status is set to 1. Otherwise a full row is inserted with
     * status 1, isDownload 1, isFavourite and isAutoDownload 0, and lastReadPage, downloadTime and
     * favTimeStamp all 0.
     */
    public void insertDashboardRecord(Context context, IssueVO issue, String privateKey,
                                      String contentKey, String downloadPath, boolean isExternal) {
        Log.v("Dashboard", "insertNewspaperRecord:recordId:>>");
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        // A true isExternal stores downloadtype 1 and false stores 0; updateMissingDownloadPaths
        // and insertCollectionIssue also write 0.
        int type = isExternal ? 1 : 0;
        // The update runs before the insert, so downloading the same issue again does not add a
        // second row. An existing row keeps its old keys, page count and download path, because
        // only status is rewritten.
        if (updateIssueStatus(context, 1, issue.getIssueId()) <= 0) {
            InsertQuery insert = new InsertQuery(getTableName(context));
            insert.put("jioId", jioId)
                    .put("issueId", issue.getIssueId())
                    .put("edition", issue.getCity())
                    .put("editionId", issue.getEditionId())
                    .put("publicationName", issue.getPublicationName())
                    .put("pubid", issue.getPublicationIdValue())
                    .put("issueDate", issue.getDate())
                    .put("numOfPages", issue.getPdfPages())
                    .put("privateKey", privateKey)
                    .put("contentKey", contentKey)
                    .put("status", 1)
                    .put("lastReadPage", 0)
                    .put("downloadTime", 0)
                    .put("language", issue.getLanguage())
                    .put("section", issue.getSection())
                    .put("isFavourite", 0)
                    .put("isDownload", 1)
                    .put("isAutoDownload", 0)
                    .put("lastModifiedDate", "")
                    .put("favTimeStamp", 0)
                    .put("downloadpath", downloadPath)
                    .put("downloadtype", type);
            long recordId1 = AppController.getInstance().getPreferences().getDatabase().execute(insert);
            Log.v("Dashboard", "insert:recordId:>>" + recordId1);
        }
    }

    /**
     * Same update-then-insert flow as insertDashboardRecord, but fed from the dashboard Issue
     * model. This insert does not set the section column.
     */
    public void insertIssueRecord(Context context, Issue issue, String privateKey,
                                  String contentKey, String downloadPath, boolean isExternal) {
        Log.v("Dashboard", "insertNewspaperRecord:recordId:>>");
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        int type = isExternal ? 1 : 0;
        if (updateIssueStatus(context, 1, issue.getIssueId()) <= 0) {
            InsertQuery insert = new InsertQuery(getTableName(context));
            insert.put("jioId", jioId)
                    .put("issueId", issue.getIssueId())
                    .put("edition", issue.getCity())
                    .put("editionId", issue.getEditionId())
                    .put("publicationName", issue.getPublicationName())
                    .put("pubid", issue.getPublicationId())
                    .put("issueDate", issue.getDate())
                    .put("numOfPages", issue.getPages())
                    .put("privateKey", privateKey)
                    .put("contentKey", contentKey)
                    .put("status", 1)
                    .put("lastReadPage", 0)
                    .put("downloadTime", 0)
                    .put("language", issue.getLanguage())
                    .put("isFavourite", 0)
                    .put("isDownload", 1)
                    .put("isAutoDownload", 0)
                    .put("lastModifiedDate", "")
                    .put("favTimeStamp", 0)
                    .put("downloadpath", downloadPath)
                    .put("downloadtype", type);
            long recordId1 = AppController.getInstance().getPreferences().getDatabase().execute(insert);
            Log.v("Dashboard", "insert:recordId:>>" + recordId1);
        }
    }

    /**
     * Unlike the two upserts above, this inserts without first looking for an existing row, so the
     * caller decides whether the issue is already stored. The caller also supplies isFavourite and
     * isAutoDownload, while status and isDownload are fixed at 1.
     */
    public void insertFavouriteRecord(Context context, FavouriteChildVO fav, String privateKey,
                                      String contentKey, int isFavourite, int isAutoDownload, String downloadPath,
                                      boolean isExternal) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        // Maps true to 1 and false to 0, the same mapping the other insert methods use.
        int type = isExternal ? 1 : 0;
        InsertQuery insert = new InsertQuery(getTableName(context));
        insert.put("jioId", jioId)
                .put("issueId", fav.getIssueId())
                .put("edition", fav.getEdition())
                .put("editionId", fav.getEditionId())
                .put("publicationName", fav.getPublicationName())
                .put("pubid", fav.getEditionId())
                .put("issueDate", fav.getDate())
                .put("numOfPages", fav.getPages())
                .put("privateKey", privateKey)
                .put("contentKey", contentKey)
                .put("status", 1)
                .put("lastReadPage", 0)
                .put("downloadTime", 0)
                .put("language", fav.getLanguage())
                .put("isFavourite", isFavourite)
                .put("isDownload", 1)
                .put("isAutoDownload", isAutoDownload)
                .put("lastModifiedDate", "")
                .put("favTimeStamp", 0)
                .put("downloadpath", downloadPath)
                .put("downloadtype", type);
        Log.i("FavoriteViewHolder", " db Success");
        // The value returned by execute is only logged; nothing is returned to the caller.
        long recordId = AppController.getInstance().getPreferences().getDatabase().execute(insert);
        Log.i("DatabaseUtils", "recordId " + recordId + " editionID " + fav.getEditionId() + " issueID " + fav.getIssueId() + " favorite" + isFavourite);
    }

    /**
     * Sets status and lastModifiedDate on the current user's row for IssueId in the selected
     * table. The isDownloaded string is stored as the lastModifiedDate value, and the result of
     * execute is returned unchanged.
     */
    public long updateIssueStatusAndDate(Context context, int issueStatus, int IssueId, String isDownloaded) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        // For user id a"b and IssueId 7 the filter reads jioId like "a""b" AND issueId =7.
        UpdateQuery update = new UpdateQuery(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + IssueId);
        update.put("status", issueStatus);
        update.put("lastModifiedDate", isDownloaded);
        long recordId = AppController.getInstance().getPreferences().getDatabase().execute(update);
        return recordId;
    }

    /**
     * Fills in rows in TableName.INTERNAL whatever the storage preference is. Rows whose
     * downloadpath and downloadtype are both NULL get the app's external files directory and type
     * 0. Rows with only one of the two columns set do not match and stay unchanged.
     */
    public long updateMissingDownloadPaths(Context context) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        // External storage must be available here, because getExternalFilesDir(null) returns null
        // when it is not and getAbsolutePath would then throw.
        String extPath = context.getExternalFilesDir(null).getAbsolutePath();
        UpdateQuery update = new UpdateQuery(TableName.INTERNAL.getName(), "jioId like \"" + escapeQuotes(jioId) + "\" AND downloadpath IS NULL AND downloadtype IS NULL");
        update.put("downloadpath", extPath);
        update.put("downloadtype", 0);
        long recordId = AppController.getInstance().getPreferences().getDatabase().execute(update);
        return recordId;
    }

    /**
     * Reads the fixed user_downloads table rather than the preference-chosen one, and passes every
     * row flagged isDownload=1 for this user to cursorCallback.
     */
    public void queryDownloadedIssues(Context context, CursorCallback cursorCallback) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sSql = "select * from user_downloads where jioId like \"" + escapeQuotes(jioId) + "\" AND isDownload=1";
        AppController.getInstance().getPreferences().getDatabase().query(sSql, cursorCallback);
    }

    /**
     * Sets status on this user's row for IssueId and returns the result of execute. The upsert
     * methods treat zero or less as meaning no row exists yet, so this return value drives their
     * choice between update and insert.
     */
    public long updateIssueStatus(Context context, int issueStatus, int IssueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        UpdateQuery update = new UpdateQuery(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + IssueId);
        update.put("status", issueStatus);
        long recordId = AppController.getInstance().getPreferences().getDatabase().execute(update);
        return recordId;
    }

    /**
     * Selects all columns of the current user's row for issueId from the selected table and passes
     * the cursor to cursorCallback.
     */
    public void queryIssueList(Context context, CursorCallback cursorCallback, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sSql = "select * from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + issueId;
        String searchQuery = "select * from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND issueId=" + issueId;
        AppController.getInstance().getPreferences().getDatabase().query(sSql, cursorCallback);
    }

    /**
     * Stores lastReadPage for this user and issue and returns the result of execute.
     * updateReadPages writes the same column with the same filter but only logs its result.
     */
    public long updateLastReadPage(Context context, int issueId, int lastReadPage) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        UpdateQuery update = new UpdateQuery(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + issueId);
        update.put("lastReadPage", lastReadPage);
        long recordId = AppController.getInstance().getPreferences().getDatabase().execute(update);
        return recordId;
    }

    /**
     * Filters on editionId rather than issueId, so every stored issue of that edition for the user
     * gets the same isFavourite value and the same favTimeStamp.
     */
    public long updateFavourite(Context context, int editionId, int isFavourite) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        UpdateQuery update = new UpdateQuery(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND editionId =" + editionId);
        update.put("isFavourite", isFavourite);
        // Stores the time in epoch milliseconds, so the timestamp is also refreshed when
        // isFavourite is set back to 0.
        update.put("favTimeStamp", System.currentTimeMillis());
        long record = AppController.getInstance().getPreferences().getDatabase().execute(update);
        return record;
    }

    /**
     * Uses the same isDownload=1 filter as queryDownloadedIssues, but against the
     * preference-chosen table.
     */
    public void queryDownloadsFromTable(Context context, CursorCallback cursorCallback) {
        String sqlDownload;
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        sqlDownload = "select * from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND isDownload=1";
        AppController.getInstance().getPreferences().getDatabase().query(sqlDownload, cursorCallback);
    }

    /**
     * The caller supplies the table name, which is concatenated without quoting, so it must be a
     * plain table identifier.
     */
    public void queryDownloadedIssuesFromTable(String table, CursorCallback cursorCallback) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sSql = "select * from " + table + " where jioId like \"" + escapeQuotes(jioId) + "\" AND isDownload=1";
        AppController.getInstance().getPreferences().getDatabase().query(sSql, cursorCallback);
    }

    /**
     * Selects only the isAutoDownload column, so the callback's cursor has that single column, and
     * it has no row when the user has no record for the issue.
     */
    public void queryAutoDownloadFlag(Context context, CursorCallback cursorCallback, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sql = "select isAutoDownload from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND issueId= " + issueId;
        AppController.getInstance().getPreferences().getDatabase().query(sql, cursorCallback);
    }

    /**
     * Returns every column of the user's row for one issue from the selected table.
     */
    public void queryIssueRecord(Context context, CursorCallback cursorCallback, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sql = "select * from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND issueId= " + issueId;
        AppController.getInstance().getPreferences().getDatabase().query(sql, cursorCallback);
    }

    /**
     * Checks on disk for an issue's PDF using the download root that DownloadStateCache holds for
     * that issue, not the database row. The file is expected at root/userId/issueId/issueId.pdf;
     * for root /files, user u7 and issue 42 that is /files/u7/42/42.pdf.
     */
    public static boolean issueFileExistsInternal(Context context, int issueId) {
        DownloadStateCache storageModeCache = DownloadStateCache.getInstance();
        String path = storageModeCache.loadDownloadPath(context, issueId);
        Log.i("DatabaseUtils", issueId + " path: " + path);
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String pdfPath = path + "/" + jioId + "/" + issueId + "/" + issueId + ".pdf";
        File file = new File(pdfPath);
        boolean issueFileExists;
        // Only existence is tested, so a file of any size at that path counts as present.
        if (file.exists()) {
            Log.i("DatabaseUtils", issueId + " issueFileExists: " + true);
            issueFileExists = true;
        } else {
            Log.i("DatabaseUtils", issueId + " issueFileExists: " + false);
            issueFileExists = false;
        }
        return issueFileExists;
    }

    /**
     * Uses the same path layout as issueFileExistsInternal, but the root is always the app's
     * external files directory, so the result ignores any cached or stored path.
     */
    public static boolean issueFileExistsExternal(Context context, int issueId) {
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        Log.i("DatabaseUtils", issueId + " path: " + path);
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String pdfPath = path + "/" + jioId + "/" + issueId + "/" + issueId + ".pdf";
        File file = new File(pdfPath);
        boolean issueFileExists;
        if (file.exists()) {
            Log.i("DatabaseUtils", issueId + " issueFileExists: " + true);
            issueFileExists = true;
        } else {
            Log.i("DatabaseUtils", issueId + " issueFileExists: " + false);
            issueFileExists = false;
        }
        return issueFileExists;
    }

    /**
     * Selects only the downloadpath column for one issue from a table the caller names, which lets
     * callers read the root that was stored when the row was inserted.
     */
    public void queryDownloadPath(String table, CursorCallback cursorCallback, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sql = "select downloadpath from " + table + " where jioId like \"" + escapeQuotes(jioId) + "\" AND issueId= " + issueId;
        AppController.getInstance().getPreferences().getDatabase().query(sql, cursorCallback);
    }

    /**
     * Adds a user_editionlist row that pairs the user with editionId. No existing row is looked
     * for first, so calling this twice for the same edition depends on the table's own
     * constraints.
     */
    public void insertEdition(int editionId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        InsertQuery insert = new InsertQuery("user_editionlist");
        insert.put("jioId", jioId)
                .put("editionID", editionId);
        AppController.getInstance().getPreferences().getDatabase().execute(insert);
    }

    /**
     * Removes this user's user_editionlist rows for editionId. The filter matches every such row,
     * so repeated inserts for the edition are all removed together.
     */
    public void deleteEdition(int editionId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        DbWhereClause clause = new DbWhereClause("user_editionlist", "jioId like \"" + escapeQuotes(jioId) + "\" AND editionID =" + editionId);
        AppController.getInstance().getPreferences().getDatabase().execute(clause);
    }

    /**
     * Selects every user_editionlist row for the user, so the callback receives the whole list at
     * once.
     */
    public void queryEditionList(CursorCallback cursorCallback, int editionId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sql = "select * from user_editionlist where jioId like \"" + escapeQuotes(jioId) + "\"";
        AppController.getInstance().getPreferences().getDatabase().query(sql, cursorCallback);
    }


    /**
     * Reads clippings from the preference-chosen clipping table, so the results change when the
     * storage setting flips.
     */
    public void queryClippings(Context context, CursorCallback cursorCallback) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sSql = "select * from " + getClippingTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\"";
        AppController.getInstance().getPreferences().getDatabase().query(sSql, cursorCallback);
    }

    /**
     * Reads the fixed user_clipping table whatever the storage setting is.
     */
    public void queryUserClippings(Context context, CursorCallback cursorCallback) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sSql = "select * from user_clipping where jioId like \"" + escapeQuotes(jioId) + "\"";
        AppController.getInstance().getPreferences().getDatabase().query(sSql, cursorCallback);
    }

    /**
     * Selects only isFavourite for one issue of this user from the selected table.
     */
    public void queryFavouriteFlag(Context context, CursorCallback cursorCallback, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sql = "select isFavourite from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\"AND issueId= " + issueId;
        AppController.getInstance().getPreferences().getDatabase().query(sql, cursorCallback);
    }

    /**
     * Lists this user's rows with isFavourite=1. Because updateFavourite sets the flag per
     * edition, every stored issue of a favourited edition appears here.
     */
    public void queryFavourites(Context context, CursorCallback cursorCallback) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String sSql = "select * from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND isFavourite=1";
        AppController.getInstance().getPreferences().getDatabase().query(sSql, cursorCallback);
    }

    /**
     * Inserts one clipping row with the name and date strings as given. deleteClipping later
     * matches on the exact clipping_name.
     */
    public void insertClipping(Context context, String issueClip, String issueClipDate) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        InsertQuery insert = new InsertQuery(getClippingTableName(context));
        insert.put("jioId", jioId)
                .put("clipping_name", issueClip)
                .put("clipping_date", issueClipDate);
        AppController.getInstance().getPreferences().getDatabase().execute(insert);
    }

    public void deleteClipping(String issueClip, Context context) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        // Single quotes are doubled so the name stays inside the SQL string literal
        String escapedClip = issueClip == null ? null : issueClip.replace("'", "''");
        // The user id sits in double quotes and the clip name in single quotes, each escaped for
        // its own quote character, so Today's page is matched as 'Today''s page'. A null name is
        // concatenated as the text null.
        DbWhereClause clause = new DbWhereClause(getClippingTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND clipping_name ='" + escapedClip + "'");
        AppController.getInstance().getPreferences().getDatabase().execute(clause);
    }


    /**
     * Removes this user's rows for issueId from a table the caller names, for callers that need a
     * specific table rather than the current preference.
     */
    public void deleteIssueFromTable(String table, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        DbWhereClause clause = new DbWhereClause(table, "jioId like \"" + escapeQuotes(jioId) + "\"  AND issueId =" + issueId);
        AppController.getInstance().getPreferences().getDatabase().execute(clause);
    }

    /**
     * Removes this user's rows for issueId from the preference-chosen table. Files on disk are not
     * touched here.
     */
    public void deleteIssueRecord(Context context, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        DbWhereClause clause = new DbWhereClause(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + issueId);
        AppController.getInstance().getPreferences().getDatabase().execute(clause);
    }

    /**
     * Uses the same filter and table choice as deleteIssueRecord.
     */
    public void deleteIssue(Context context, int issueId) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        DbWhereClause clause = new DbWhereClause(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\"  AND issueId =" + issueId);
        AppController.getInstance().getPreferences().getDatabase().execute(clause);
    }

    /**
     * Removes every row in the selected table where the user's status is 1, and returns true once
     * that removal has been issued, whatever number of rows it affected. Returns false without
     * touching the database when the user id is null or empty.
     */
    public boolean deleteActiveIssues(Context context) {

        boolean result = false;
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();

        Log.i("DataBaseUtil", "App Flickering for " + jioId);
        // This guard keeps a null or empty id out of the where clause; none of the other methods
        // check the id first.
        if (jioId != null && jioId.length() > 0) {
            // Uses = rather than like, so the id must match exactly. Status 1 is the value that
            // insertDashboardRecord, insertIssueRecord and insertFavouriteRecord write, and the
            // value updateIssueStatus sets when an upsert finds an existing row.
            DbWhereClause clause = new DbWhereClause(getTableName(context), "jioId = " + "\"" + escapeQuotes(jioId) + "\"" + " AND " + "status =1");
            AppController.getInstance().getPreferences().getDatabase().execute(clause);
            Log.i("DataBaseUtil", "App Flickering 2 " + jioId);
            result = true;
        }
        return result;
    }

    /**
     * Writes the same column as updateLastReadPage, with the arguments in a different order; the
     * result of execute is only logged, not returned.
     */
    public void updateReadPages(int lastReadPage, Context context, int issueId) {
        long recordId;
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        UpdateQuery update = new UpdateQuery(getTableName(context), "jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + issueId);
        update.put("lastReadPage", lastReadPage);
        recordId = AppController.getInstance().getPreferences().getDatabase().execute(update);
        Log.i("DataUtils", recordId + " issuesID " + issueId + " pagesRead " + lastReadPage);
    }

    /**
     * Passes all columns of the user's row for one issue to the callback, using the same filter as
     * queryIssueRecord.
     */
    public void queryIssueById(Context context, int issueId, CursorCallback cursorCallback) {
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        String searchQuery = "select * from " + getTableName(context) + " where jioId like \"" + escapeQuotes(jioId) + "\" AND issueId =" + issueId;
        AppController.getInstance().getPreferences().getDatabase().query(searchQuery, cursorCallback);
    }

    /**
     * Restores a CollectionIssue only when its jioId matches the current user's id, ignoring case;
     * records for any other id are skipped without notice. A null current user id throws
     * NullPointerException at the comparison.
     */
    public void insertCollectionIssue(Context context, CollectionIssue collectionIssue) {
        long recordId;
        Log.v("Dashboard", "insertNewspaperRecord:recordId:>>");
        String jioId = AppController.getInstance().getScheduler().getPreferences().getUserId();
        if (jioId.equalsIgnoreCase(collectionIssue.getJioId())) {
            // The download root is always the external files directory with downloadtype 0,
            // whatever the source record held.
            String downloadPath = context.getExternalFilesDir(null).getAbsolutePath();
            int type = 0;
            // Follows the same update-then-insert order as the other upserts. An existing row gets
            // status 1 here rather than the collection's own status, and keeps its other columns.
            if (updateIssueStatus(context, 1, collectionIssue.getIssueId()) <= 0) {
                InsertQuery insert = new InsertQuery(getTableName(context));
                // Copies the record's own status, flags, keys and timestamps, whereas
                // insertDashboardRecord and insertIssueRecord reset them to fixed values.
                insert.put("jioId", collectionIssue.getJioId())
                        .put("issueId", collectionIssue.getIssueId())
                        .put("edition", collectionIssue.getEdition())
                        .put("editionId", collectionIssue.getEditionId())
                        .put("publicationName", collectionIssue.getPublicationName())
                        .put("pubid", collectionIssue.getPublicationId())
                        .put("issueDate", collectionIssue.getIssueDate())
                        .put("numOfPages", collectionIssue.getNumOfPages())
                        .put("privateKey", collectionIssue.getPrivateKey())
                        .put("contentKey", collectionIssue.getContentKey())
                        .put("status", collectionIssue.getStatus())
                        .put("lastReadPage", collectionIssue.getLastReadPage())
                        .put("downloadTime", collectionIssue.getDownloadTime())
                        .put("language", collectionIssue.getLanguage())
                        .put("isFavourite", collectionIssue.getIsFavourite())
                        .put("isDownload", collectionIssue.getIsDownload())
                        .put("isAutoDownload", collectionIssue.getIsAutoDownload())
                        .put("lastModifiedDate", collectionIssue.getLastModifiedDate())
                        .put("favTimeStamp", collectionIssue.getFavTimeStamp())
                        .put("downloadpath", downloadPath)
                        .put("downloadtype", type);
                recordId = AppController.getInstance().getPreferences().getDatabase().execute(insert);
                Log.v("Dashboard", "insert:recordId:>>" + recordId);
            }
        }
    }


}
