/*
 * Android service that owns the DownloaderSelector and starts normal-type downloads on every start
 * command. onCreate stores the instance in a static field and creates the selector. Each
 * onStartCommand then asks the selector for the normal manager, which it creates only while that
 * slot is empty.
 */
package com.galsavik.media.framework.services.external.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.galsavik.media.framework.services.external.download.DownloadStarter.DownloadType;

public class DownloadService extends Service {
    private static DownloadService instance;
    private final IBinder binder = new LocalBinder();

    private DownloaderSelector selector;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        selector = new DownloaderSelector();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDefaultDownloads();
        // From Android 8.0 on it returns START_NOT_STICKY, so the system does not recreate the
        // service after killing it; older versions ask to be restarted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? START_NOT_STICKY : START_STICKY;
    }

    private void startDefaultDownloads() {
        startDownloads(DownloadType.DOWNLOAD_TYPE_NORMAL);
    }

    public void startDownloads(DownloadType type) {
        selector.select(getApplicationContext(), type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
    }
}
