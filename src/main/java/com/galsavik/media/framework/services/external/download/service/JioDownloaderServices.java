/*
 * Android service that owns one scheduler per download type and exposes them through a static
 * instance. On creation it records itself as that instance and, from Android O on, moves to the
 * foreground with a low-importance notification. Each start command creates any missing scheduler
 * and starts both queues if a user is logged in. getDownloader returns null before the first start
 * command and for the undefined type.
 */
package com.galsavik.media.framework.services.external.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download2.DownloadRequest;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;

public class JioDownloaderServices extends Service {

    /**
     * Set in onCreate and null until the system creates the service.
     */
    private static JioDownloaderServices instance;
    private DownloadScheduler normalDownloader;
    private DownloadScheduler timedDownloader;
    /**
     * The shared analytics editor is passed to both schedulers when they are created, so it must
     * be set before the first start command for them to receive it.
     */
    private static PreferenceEditor eventLogger;

    public JioDownloaderServices() {
  }

  public static void setEventLogger(PreferenceEditor eventLogger) {
    JioDownloaderServices.eventLogger = eventLogger;
  }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // From Android O a service launched with startForegroundService must call startForeground
        // promptly, and the channel must exist before its notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, "downloads")
                    .setSmallIcon(android.R.drawable.stat_sys_download).build();
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownloaders();
        // From Android O the service is not sticky, so the system does not recreate it after
        // killing it. On older versions it is sticky, and a restart calls onStartCommand again and
        // re-runs startDownloaders.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Service.START_NOT_STICKY : Service.START_STICKY;
    }

    private void startDownloaders() {
        // Schedulers are built once per service instance, so later start commands only call
        // loadItems again. Any exception is printed and the service keeps running.
        try {
            if (normalDownloader == null) {
                normalDownloader = new NormalDownloadScheduler(getBaseContext(), DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, eventLogger);
            }
            if (timedDownloader == null) {
                timedDownloader = new TimedDownloadScheduler(getBaseContext(), DownloadType.JIO_DOWNLOAD_TYPE_TIMED, eventLogger);
            }

            if (AppController.getInstance().getScheduler().isLoggedIn()) {
                normalDownloader.loadItems();
                timedDownloader.loadItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadScheduler getDownloader(DownloadType downloadType) {
        if (downloadType == DownloadType.JIO_DOWNLOAD_TYPE_NORMAL) {
            return normalDownloader;
        } else if (downloadType == DownloadType.JIO_DOWNLOAD_TYPE_TIMED) {
            return timedDownloader;
        }
        return null;
    }

    public static JioDownloaderServices getInstance() {
        return instance;
    }

    public void onEvent(DownloadRequest request) {

    }

}
