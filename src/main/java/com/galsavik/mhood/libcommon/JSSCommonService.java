/*
 * A process-wide singleton that holds the application context, a Volley request queue and an image
 * loader backed by a bitmap cache, and runs startup work on shared app metadata. init queues the
 * caller's callback, persists version data read from the manifests, and, depending on how many
 * whitelisted apps are installed, either records the host as SSO master or persists the other
 * apps' versions. Each branch of init then fires and clears the queued callbacks before returning.
 * A static helper schedules a one-shot version download alarm 24 hours ahead, at most once while
 * its saved key is set.
 */
package com.galsavik.mhood.libcommon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galsavik.logging.Logger;
import com.galsavik.mhood.libcommon.datashare.VersionFetchHelper;
import com.galsavik.mhood.libcommon.model.VersionModel;
import com.galsavik.mhood.libcommon.services.DownloadService;
import com.galsavik.mhood.libcommon.ui.volley.BitmapCache;
import com.galsavik.mhood.libcommon.ui.volley.VolleyUtils;
import com.galsavik.mhood.libcommon.wrappers.MetaDataReader;
import com.galsavik.mhood.libcommon.wrappers.WhiteListManager;
import com.galsavik.mhood.services.api.util.SSOUtils;
import com.galsavik.mhood.services.encryption.JioEncryption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class JSSCommonService {

    /**
     * Gates the debug-only branches in init.
     */
    public static boolean sIsDebug = false;

    private static JSSCommonService sInstance;
    private Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private VersionInformationListener versionListener;
    /**
     * Holds InitCallBack objects added by init and emptied by notifyInitCompleted.
     */
    private ArrayList pendingInitCallbacks = new ArrayList();
    private boolean initialized = false;
    private boolean servicesStarted = false;
    private boolean configLoaded = false;
    private boolean cacheEnabled = true;
    private boolean zlaMode;

    private JSSCommonService(Context context) {
        // The application context is kept so the singleton does not hold on to a short-lived
        // context such as an Activity.
        appContext = context.getApplicationContext();
        Logger.setContext(appContext);
        JioEncryption.getInstance(appContext).init();
        // The queue uses the HTTP stack from VolleyUtils and is shared by getRequestQueue callers
        // and the image loader.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext, VolleyUtils.getHttpStack());
        if (imageLoader == null)
            imageLoader = new ImageLoader(requestQueue, new BitmapCache(appContext));
        // Read once here; isZLAConfig returns this cached value.
        zlaMode = context.getResources().getBoolean(R.bool.zla_mode);
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore their context
     * argument.
     */
    public synchronized static JSSCommonService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JSSCommonService(context);
        }
        return sInstance;
    }

    public boolean isZLAConfig() {
        return zlaMode;
    }

    public String getLibCommonVersion() {
        return "1.0.14.1";
    }

    public synchronized void init(Context context, InitCallBack callback, Handler handler) {
        // The callback is queued before any branch, and every branch notifies synchronously, so it
        // runs on this thread before init returns.
        pendingInitCallbacks.add(callback);
        WhiteListManager manager = new WhiteListManager(appContext);

        // The metadata check uses the passed context, while the rest of init uses the stored
        // application context.
        if (!MetaDataReader.containsJioMetaData(context, context.getPackageName())) {
            if (sIsDebug) {
                context.getPackageName();
            }
            /* Notify Initialization Complete */
            notifyInitCompleted();
        } else {
            VersionModel model = (VersionModel) MetaDataReader.getVersion(appContext, appContext.getPackageName());
            if (model != null) {
                model.persist(appContext);
            }
            List<String> whiteListedJioApps = manager.getAllInstalledWhiteListedJioApps();
            // With a list of just the host app, size is 1, so this branch runs.
            if (whiteListedJioApps == null || whiteListedJioApps.size() <= 1) { // at most one whitelisted app installed: host app becomes SSO owner
                if (sIsDebug) {
                    appContext.getPackageName();
                }

                SsoMasterManager.getsInstance(appContext).persistMaster(appContext.getPackageName());
                /* Notify Initialization Complete */
                notifyInitCompleted();
            } else {
                if (sIsDebug) {
                    whiteListedJioApps.size();
                }
                for (String packageName : whiteListedJioApps) {
                    // The host's own version was already persisted above, so it is skipped here.
                    if (!packageName.equals((appContext.getPackageName()))) {
                        VersionModel model1 = (VersionModel) MetaDataReader.getVersion(appContext, packageName);
                        if (model1 != null) {
                            model1.persist(appContext);
                        }
                    }
                }
                /* Notify Initialization Complete */
                notifyInitCompleted();

            }
        }

    }


    public void registerVersionListener(VersionInformationListener listener) {
        versionListener = listener;
    }

    public VersionInformationListener getVersionListener() {
        return versionListener;
    }

    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private void notifyInitCompleted() {
        // Callbacks run in the order they were added, and clearing afterwards means each one runs
        // only once.
        Iterator iterator = pendingInitCallbacks.iterator();
        while (iterator.hasNext()) {
            ((InitCallBack) iterator.next()).onInitCompleted();
        }
        pendingInitCallbacks.clear();
    }

    public Context getContext() {
        return appContext;
    }

    public static void scheduleVersionDownloadService(Context context) {
        /**
         * Schedule the version download only if the version download key is not yet saved in SSOUtils
         */
        if (!SSOUtils.getDownloadKey(context, VersionFetchHelper.VERSION_DOWNLOAD_KEY)) {
            // Construct an intent that will start the DownloadService
            Intent intent = new Intent(context, DownloadService.class);

            intent.setAction(CommonConstants.INTENT_ACTION_VERSION_DOWNLOAD);

            // Request code 0 and no flags make the same intent map to the same PendingIntent,
            // which lets the cancel below remove an earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(System.currentTimeMillis());
            // The alarm is set 24 hours from now, and RTC_WAKEUP wakes the device when it fires.
            calendar.add(Calendar.HOUR, 24);

            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            /**
             * Make an entry in the SSO
             */
            SSOUtils.saveDownloadKey(context, VersionFetchHelper.VERSION_DOWNLOAD_KEY, true);
        }
    }

}
