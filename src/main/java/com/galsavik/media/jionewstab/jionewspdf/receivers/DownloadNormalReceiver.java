/*
 * Handles download broadcasts for normal (non-timed) newspaper downloads, choosing a handler from
 * the integer "state" extra. On completion it finds the pdf and preview image in the download
 * folder and moves them into a per-user, per-issue folder. It then marks the issue as downloaded
 * in the database, or deletes the files if that update changes nothing. Completion, cancel and
 * error each record a "download" analytics event. A failed move or an error removes the database
 * record and the queued asset.
 */
package com.galsavik.media.jionewstab.jionewspdf.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.DownloadStateCache;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadNormalReceiver {

    public void handleBroadcast(Context context, Intent intent) {
        int state = getState(intent);

        // State codes: 1 start, 3 progress, 2 complete, 4 cancel, 5 remove all, 404 error, 405
        // unknown. A missing extra gives -1, and it and any other value match no case and are
        // ignored.
        switch (state) {
            case 1:
                handleStartBroadcast(context, intent);
                break;
            case 3:
                handleProgressBroadcast(context, intent);
                break;
            case 2:
                handleCompleteBroadcast(context, intent);
                break;
            case 4:
                handleCancelBroadcast(context, intent);
                break;
            case 5:
                handleRemoveAllBroadcast(context, intent);
                break;
            case 404:
                handleErrorBroadcast(context, intent);
                break;
            case 405:
                handleUnknownBroadcast(context, intent);
                break;
        }
    }

    private int getState(Intent intent) {
        // -1 is the fallback when the intent carries no "state" extra.
        return intent.getIntExtra("state", -1);
    }

    protected void handleStartBroadcast(Context context, Intent intent) {

    }

    protected void handleProgressBroadcast(Context context, Intent intent) {
        Log.i("DownloadNormalReceiver", "handleProgressBroadcast");
    }

    /**
     * Here "asset" holds a directory that contains the downloaded files, not a single file.
     */
    protected void handleCompleteBroadcast(Context context, Intent intent) {
        String userId = AppController.getInstance().getScheduler().getUser().getUserId();
        String assetPath = intent.getStringExtra("asset");
        String assetid = intent.getStringExtra("assetid");
        moveDownloadedFiles(context, userId, assetid, assetPath);

    }

    // Moves the downloaded pdf and preview into the issue's folder and records the completion
    private void moveDownloadedFiles(Context context, String userId, String assetid, String assetPath) {
        // Expects assetPath to be a directory. Its pdf and its jpg or png preview are picked out
        // by file extension.
        File dir = new File(assetPath);
        File[] files = dir.listFiles();
        File pdf = null, prev = null;
        boolean currentPdfBoolean = false, currentPrevBoolean = false;
        // If several files share an extension, the last one listed wins for pdf and for preview.
        for (int i = 0; i < files.length; i++) {
            String url = files[i].getAbsolutePath();
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            if (ext.equals("pdf")) {
                pdf = files[i];
            } else if (ext.equals("jpg") || ext.equals("png")) {
                prev = files[i];
            }
        }
        // assetid must be a decimal integer string, or parseInt throws. The target becomes
        // downloadPath/userId/assetid, and mkdirs creates any missing folders.
        String downloadPath = DownloadStateCache.getInstance().loadDownloadPath(context, Integer.parseInt(assetid));
        String path = downloadPath + "/" + AppController.getInstance().getScheduler().getUser().getUserId() + "/" + assetid;
        File dir1 = new File(path);
        dir1.mkdirs();
        File pdfFile = new File(dir1, assetid + ".pdf");
        // When no pdf was found, currentPdfBoolean stays false and the failure branch below runs.
        if (null != pdf)
            currentPdfBoolean = NewspaperDownloadReceiver.moveFile(pdf, pdfFile);
        Log.i("DownloadNormalReceiver", "renameResult " + currentPdfBoolean);
        // On failure the issue record and the queued asset are both removed and a "fail" event
        // with size 0 is sent. The preview is not moved.
        if (!currentPdfBoolean) {
            new DatabaseHelper().deleteIssueRecord(context, Integer.parseInt(assetid));
            AppController.getInstance().getDownloader().deleteAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, assetid);
            reportDownloadEvent(assetid, "fail", JioNewsTabApplication.getInstance().sessionStartTime, 0);
            return;
        }

        // The preview is always saved with a .png name, even when the source was a jpg. The result
        // of the move does not affect what follows.
        File prevFile = new File(dir1, assetid + ".png");
        if (null != prev) {
            currentPrevBoolean = NewspaperDownloadReceiver.moveFile(prev, prevFile);
            Log.i("DownloadNormalReceiver", "currentPrevBoolean " + currentPrevBoolean);
        }
        // Status 2 is written with today's date from getTodayDate.
        long updateID = new DatabaseHelper().updateIssueStatusAndDate(context, 2, Integer.parseInt(assetid), getTodayDate());
        Log.i("DownloadNormalReceiver", "updateID " + updateID);
        // 0 means the update changed nothing, so the moved files are deleted and no event is sent.
        if (updateID == 0) {
            AppUtils appUtils = new AppUtils();
            appUtils.deleteIssueFiles(context, Integer.valueOf(assetid).intValue());

        } else {
            long size = pdfFile.length();
            // The size is reported in whole kilobytes by integer division: 2,500,000 bytes becomes
            // 2441.
            size = size / 1024;
            reportDownloadEvent(assetid, "comp", JioNewsTabApplication.getInstance().sessionStartTime, size);
        }
    }

    public String getTodayDate() {
        // Format dd-MM-yyyy: day and month padded to two digits, then the four-digit year, using
        // the device's default time zone.
        SimpleDateFormat DateFor = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        return DateFor.format(date);
    }

    /**
     * Cancel removes only the database record and reports "cncl". The downloader's asset is not
     * deleted here.
     */
    protected void handleCancelBroadcast(Context context, Intent intent) {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        String assetid = intent.getStringExtra("assetid");
        databaseHelper.deleteIssueRecord(context,Integer.parseInt(assetid));
        reportDownloadEvent(assetid, "cncl", JioNewsTabApplication.getInstance().sessionStartTime,0);
    }

    protected void handleRemoveAllBroadcast(Context context, Intent intent) {
        Log.d("UG","NORAML DOWNLOAD QUE : handleRemoveAllBroadcast");
    }

    /**
     * Unlike cancel, an error also removes the asset from the downloader before reporting "fail".
     */
    protected void handleErrorBroadcast(Context context, Intent intent) {
        String assetid = intent.getStringExtra("assetid");
        new DatabaseHelper().deleteIssueRecord(context, Integer.parseInt(assetid));

        AppController.getInstance().getDownloader().deleteAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, assetid);

        reportDownloadEvent(assetid, "fail", JioNewsTabApplication.getInstance().sessionStartTime, 0);

        Log.d("UG","NORAML DOWNLOAD QUE : handleErrorBroadcast");
    }

    protected void handleUnknownBroadcast(Context context, Intent intent) {

    }

    /**
     * sts is the application's session start time and ets is the current time, both in
     * milliseconds. status is one of "comp", "cncl" or "fail", and size is in kilobytes.
     */
    private void reportDownloadEvent(String assetid, String downloadComplete, long sessionStartTime, long size) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("download");
        analyticsEvent.addParam("cid", assetid);
        analyticsEvent.addParam("sts", "" + sessionStartTime);
        analyticsEvent.addParam("ets", "" + System.currentTimeMillis());
        analyticsEvent.addParam("status", "" + downloadComplete);
        analyticsEvent.addParam("size", "" + size);
        Analytics.getInstance().recordEvent(analyticsEvent);
    }

}
