/*
 * Runs the in-app update flow. As a ResponseListener it receives the server response and forwards
 * it to a weakly held UpdateListener. It compares the reported version with the installed
 * versionCode and uses stored preferences to decide whether enough time has passed or a newer
 * version warrants a prompt. It then shows an UpdateDialog whose install button either queues an
 * APK download or opens the URL elsewhere. The download id it stores in PreferencesManager is what
 * DownloadUpdateReciever later reads to find the finished file.
 */
package com.galsavik.media.framework.services.updateapp;

import android.app.DownloadManager;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galsavik.media.framework.services.ResourceIds;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.logging.ErrorLogger;
import com.galsavik.media.framework.services.updateapp.listener.UpdateListener;
import com.galsavik.media.framework.services.updateapp.model.UpdateInfo;
import com.galsavik.media.framework.services.updateapp.updateUtil.PreferencesManager;
import com.galsavik.media.framework.services.updateapp.updateUtil.UpdateDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class UpdateManager implements ResponseListener {
    /**
     * Preference keys: previousTimeKey holds the last prompt time as a decimal string of epoch
     * milliseconds, and lastVersionKey holds the last seen version as a float.
     */
    public final String previousTimeKey = "previousTime";
    public final String lastVersionKey = "lastUpdateVersion";
    public boolean updateAvailable = false;
    public boolean updateRequired = false;
    /**
     * Held weakly so this manager does not keep the listener alive; callbacks are dropped once the
     * listener has been collected.
     */
    WeakReference<UpdateListener> listener;
    private Context context;

    public UpdateManager(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = new WeakReference<>(listener);
    }

    public void showMandatoryUpdate(final UpdateInfo info, FragmentManager fragmentManager) {
        final UpdateDialog updateDialog = UpdateDialog.newInstance(info.getHeading(), info.getDescription(), info.getUrl(), "mandatory");
        updateDialog.setMandatoryListener(new UpdateDialog.MandatoryUpdateListener() {
            @Override
            public void onInstall() {
                String url = info.getUrl();
                // Only URLs starting with "http" are downloaded here. Anything else is handed to
                // whatever activity can view it, and FLAG_ACTIVITY_NEW_TASK allows the start from
                // a non-activity context.
                if (url.startsWith("http")) {
                    downloadApk(info.getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    context.startActivity(intent);

                }
                // Reports true as soon as install is chosen, before any download has finished.
                notifyListener(true);
            }
        });
        updateDialog.show(fragmentManager, "mandatoryUpdateDialog");
    }

    public void showSkippableUpdate(final UpdateInfo info, FragmentManager fragmentManager) {
        final UpdateDialog updateDialog = UpdateDialog.newInstance(info.getHeading(), info.getDescription(), info.getUrl(), "skipUpdate");
        updateDialog.setUpdateListener(new UpdateDialog.SkipUpdateListener() {
            @Override
            public void onInstall() {
                String url = info.getUrl();
                if (url.startsWith("http")) {
                    downloadApk(info.getUrl());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    context.startActivity(intent);

                }
                notifyListener(true);
            }

            @Override
            public void onSkip() {
                // Skipping reports false to the listener.
                notifyListener(false);
            }
        });
        updateDialog.show(fragmentManager, "skipUpdateDialog");
    }

    public void notifyListener(boolean result) {
        UpdateListener updateList = listener.get();
        if (updateList != null) {
            updateList.onUpdateResult(result);
        }
    }


    public void downloadApk(String downloadUrl) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(context.getResources().getString(ResourceIds.StringIds.download_apk_notification_title));
        request.setDescription(context.getResources().getString(ResourceIds.StringIds.download_apk_notification_description));
        // DownloadUpdateReciever opens exactly this path, so a file left from an earlier download
        // is deleted first and the new download takes the same name.
        File file = new File(context.getExternalFilesDir(null) + "/newupdate.apk");
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationInExternalFilesDir(context, null, "newupdate.apk");
        long id = downloadManager.enqueue(request);
        // Stores the queue id so DownloadUpdateReciever can look up the status of this download.
        PreferencesManager.getInstance(context).putLong(PreferencesManager.downloadUpdateIdKey, id);
    }

    public boolean shouldCheckUpdate(UpdateInfo updateInfo, long timeInterval) {

        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        long previousTime = 0;
        float lastUpdateVersion = 0;
        try {
            // With no stored time the string is null and parseLong throws NumberFormatException.
            // Because the float read comes after it in the same block, both values then stay 0 and
            // the time test passes on a first run.
            previousTime = Long.parseLong(preferencesManager.getString(previousTimeKey));
            lastUpdateVersion = preferencesManager.getFloat(lastVersionKey);
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
        long now = Calendar.getInstance().getTimeInMillis();
        long timeDifference = now - previousTime;
        // One day in milliseconds (86,400,000), scaled by timeInterval days; e.g. 7 gives
        // 604,800,000.
        long interval = 1000 * 60 * 60 * 24;
        interval *= timeInterval;

        try {
            // && binds before ||, so this is true when more than interval has passed, or when the
            // server version is numerically higher than the stored one (e.g. "2.1" against 2.0).
            // On true it records now and that version, which restarts the interval.
            if (timeDifference > 0 && timeDifference > interval ||
                    Float.parseFloat(updateInfo.getVersion()) > lastUpdateVersion) {

                updateRequired = true;
                saveUpdateInfo(Float.parseFloat(updateInfo.getVersion()));
            }
        } catch (Exception e) {
            // A null or non-numeric server version lands here and reports no update. Otherwise
            // updateRequired is never reset, so once true it stays true for later calls on this
            // instance.
            updateRequired = false;
        }


        return updateRequired;
    }

    public void saveUpdateInfo(float lastVersion) {

        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // The time is stored as a string to match the parseLong read in shouldCheckUpdate.
        preferencesManager.putString(previousTimeKey, Long.valueOf(nowTime).toString());
        preferencesManager.putFloat(lastVersionKey, lastVersion);
    }

    @Override
    public void onSuccess(ResultCallback data) {
        UpdateListener updateListener = listener.get();
        if (updateListener != null) {
            // Forwards the parsed response; onError forwards null instead, so the listener must
            // handle a null result.
            updateListener.onDataReceived(data);
        }
    }

    @Override
    public void onError(String errorMessage, int errorCode) {
        UpdateListener updateListener = listener.get();
        if (updateListener != null) {
            updateListener.onDataReceived(null);
        }

    }

    public boolean checkVersion(ResultCallback result) {
        try {
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // result must be an UpdateInfo, since it is cast without a check. A null version
            // leaves updateAvailable unchanged, and a non-integer version such as "2.1" throws
            // NumberFormatException out of this method. E.g. server "15" against an installed
            // versionCode of 14 sets it true.
            if (((UpdateInfo) result).getVersion() != null) {
                if (Integer.parseInt(((UpdateInfo) result).getVersion()) > version) {
                    updateAvailable = true;
                } else {
                    updateAvailable = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the error is logged and the previous
            // updateAvailable is returned.
            ErrorLogger.getInstance().logException(e);
        }
        return updateAvailable;
    }
}
