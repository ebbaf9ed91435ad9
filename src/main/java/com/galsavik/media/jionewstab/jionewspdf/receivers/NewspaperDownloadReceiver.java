/*
 * Handles newspaper download broadcasts by the "state" extra. On completion (2) it moves the pdf
 * and preview into getExternalFilesDir/userId/issueId and marks the issue downloaded in the
 * database. If that update changes nothing, it deletes the files. On cancel (13) or error (404) it
 * removes the record, and on error also the queued asset. Each outcome sends a "download"
 * analytics event. moveFile is shared with DownloadNormalReceiver.
 */
package com.galsavik.media.jionewstab.jionewspdf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.util.Utils;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewspaperDownloadReceiver extends BroadcastReceiver {
    AppUtils appUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 is used when the extra is missing, and it matches no branch below.
        int state = intent.getIntExtra("state", 0);
        String assetid = intent.getStringExtra("assetid");
        appUtils = new AppUtils();
        Log.i("FavoriteHolder", "status " + state);
        if (state == 2) {
            String assetPath = intent.getStringExtra("asset");
            String previewPath = intent.getStringExtra("preview");
            File assetFile = new File(assetPath);
            File previewFile = new File(previewPath);
            // assetid must parse as an integer, otherwise parseInt throws before any file is
            // touched.
            int issueId = Integer.parseInt(assetid);
            // The path string is built from getExternalFilesDir(null), so its folder is
            // app-specific external storage.
            String dirPath = context.getExternalFilesDir(null) + "/" + AppController.getInstance().getScheduler().getUser().getUserId() + "/" + issueId;
            File dir = new File(dirPath);
            dir.mkdirs();
            File pdfFile = new File(dir, issueId + ".pdf");
            // A failed pdf move deletes the record and reports "fail" without touching the
            // preview.
            if (!moveFile(assetFile, pdfFile)) {
                new DatabaseHelper().deleteIssueRecord(context, issueId);
                reportDownloadEvent(assetid, "fail", JioNewsTabApplication.getInstance().sessionStartTime, 0);
                return;
            }
            // The preview move result is not checked, so the download counts as complete even if
            // the preview was not moved.
            moveFile(previewFile, new File(dir, issueId + ".png"));
            long updateID = new DatabaseHelper().updateIssueStatusAndDate(context, 2, issueId, getTodayDate());
            Log.i("FavoriteHolder", "updateID " + updateID);
            if (updateID == 0) {
                // 0 rows updated means the issue is not stored as downloaded, so its files are
                // removed and no event is sent.
                appUtils.deleteIssueFiles(context, Integer.valueOf(assetid).intValue());

            } else {
                long size = pdfFile.length();
                size = size / 1024;
                reportDownloadEvent(assetid, "comp", JioNewsTabApplication.getInstance().sessionStartTime, size);
            }
        } else if (state == 13) {
            new DatabaseHelper().deleteIssueRecord(context, Integer.parseInt(assetid));
            reportDownloadEvent(assetid, "cncl", JioNewsTabApplication.getInstance().sessionStartTime, 0);
        } else if (state == 404) {
            new DatabaseHelper().deleteIssueRecord(context, Integer.parseInt(assetid));

            AppController.getInstance().getDownloader().deleteAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, assetid);

            reportDownloadEvent(assetid, "fail", JioNewsTabApplication.getInstance().sessionStartTime, 0);
        }

    }

    /**
     * Moves src to dst and returns true when dst holds the data. A missing or unreadable src makes
     * the stream open throw an IOException, which returns false.
     */
    static boolean moveFile(File src, File dst) {
        // A rename is tried first because it needs no copying. It fails, for example, across file
        // systems, which leads to the copy below.
        if (src.renameTo(dst)) {
            return true;
        }
        // Try-with-resources closes both streams before src is deleted.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            Utils.copy(in, out);
        } catch (IOException e) {
            // A partial copy is removed so no truncated pdf stays at dst.
            dst.delete();
            return false;
        }
        // The result of deleting the source is ignored. The move counts as successful once the
        // copy completes.
        src.delete();
        return true;
    }

    private void reportDownloadEvent(String assetid, String downloadComplete, long sessionStartTime, long size) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("download");
        analyticsEvent.addParam("cid", assetid);
        analyticsEvent.addParam("sts", "" + sessionStartTime);
        analyticsEvent.addParam("ets", "" + System.currentTimeMillis());
        analyticsEvent.addParam("status", "" + downloadComplete);
        analyticsEvent.addParam("size", "" + size);
        Analytics.getInstance().recordEvent(analyticsEvent);
    }


    public String getTodayDate() {
        // Produces the same dd-MM-yyyy string as DownloadNormalReceiver.getTodayDate, so both
        // receivers store issue dates in one format.
        SimpleDateFormat DateFor = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        return DateFor.format(date);
    }
}
