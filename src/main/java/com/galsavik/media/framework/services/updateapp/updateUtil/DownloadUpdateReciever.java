/*
 * Broadcast receiver that looks up the download id stored by UpdateManager, on any broadcast it is
 * given. When that download has finished successfully, it checks that the APK at the fixed
 * newupdate.apk path declares this app's package and carries the same signing certificates. Only
 * then does it launch the system package installer on the file.
 */
package com.galsavik.media.framework.services.updateapp.updateUtil;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadUpdateReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // getLong returns 0 when no id was ever stored.
        long downloadId = PreferencesManager.getInstance(context).getLong(PreferencesManager.downloadUpdateIdKey);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(query);
        // Only the first row matters because the query filters on a single id; pending, running or
        // failed downloads do nothing.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                String path = context.getExternalFilesDir(null) + "/newupdate.apk";
                File apk = new File(path);
                // A missing, unreadable or differently signed archive is ignored without any
                // message.
                if (!hasSameSigner(context, apk)) {
                    return;
                }
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start from a receiver's context, which is not an
                // activity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        }
    }

    private static boolean hasSameSigner(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects archives that cannot be parsed, that have no signatures, or that declare a
        // different package name.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so order does not matter, but the archive must
            // carry exactly the installed app's certificates.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
