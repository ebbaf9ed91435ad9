package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.galsavik.jionews.R;
import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.jionewstab.jionewspdf.analytics.AnalyticsEditor;
import com.galsavik.media.jionewstab.jionewspdf.e.a.CursorRecord;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.LoginResultHandler;
import com.galsavik.media.jionewstab.jionewspdf.splash.SsoTokenProvider;
import com.galsavik.media.sdk.sso.SSOManager;

import java.util.HashMap;

/**
 * The application: boots the framework and the sign-in SDK, and holds the state the screens
 * share while the process lives.
 */
public class JioNewsTabApplication extends Application {

    /** The key the app identifies itself with to the sign-in service and the media backend. */
    public static final String API_KEY = "newstab-android";

    private static JioNewsTabApplication instance;

    /** Per-user auto-clear choice, saved dates and limits. */
    public static PreferenceStore store;

    public boolean dataChanged;
    public boolean needsRefresh;
    public boolean pendingSync;
    public boolean offlineMode;
    public int viewMode;
    public long sessionStartTime;
    public long lastApiCallTime;
    /** Last page shown per content id while the process lives. */
    public HashMap<Integer, Integer> dimensionsMap = new HashMap<Integer, Integer>();

    private boolean sessionActive;
    private int screenWidth;
    private int screenHeight;

    public static JioNewsTabApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        store = PreferenceStore.getInstance(this, "jionewstab_store", Context.MODE_PRIVATE);
        AppController.start(this, AppController.Mode.V2, API_KEY, new SsoTokenProvider(), new AnalyticsEditor(), getString(R.string.app_name));
        // Loads the signed-in user of the app database, if any.
        AppController.getInstance().getScheduler().attachUser(API_KEY, new CursorRecord(getPackageName()));
        // The sign-in SDK: it checks the stored session and whether the device is on the
        // operator's mobile data; its results go to LoginResultHandler.
        SSOManager.init(this, LoginResultHandler.getInstance(this), API_KEY, false, getString(R.string.app_name));
        sessionStartTime = System.currentTimeMillis();
        updateScreenSize();
        // Sessions, events and crashes, uploaded to the analytics collector.
        Analytics.getInstance().initialize(this, getString(R.string.apikey), "https://api.media.example/analytics",
                "https://api.media.example/analytics", 30 * 60 * 1000, 30 * 60 * 1000);
    }

    /**
     * True when the splash was opened by a logout: the sign-in screen is shown instead of an
     * automatic sign-in.
     */
    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    public boolean getSessionActive() {
        return sessionActive;
    }

    public void updateScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Columns of an issue grid on a wide portrait screen: one per 200 dp, at least 3.
     */
    public int getGridColumnCount() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int columns = (int) (metrics.widthPixels / metrics.density / 200);
        return Math.max(3, columns);
    }

    /**
     * Ends the session and returns to the splash; with showSignIn the splash opens the sign-in
     * screen instead of signing in by itself.
     */
    public void logout(Context context, boolean showSignIn) {
        // Invalidates the session on the server, deletes the session rows and broadcasts the
        // logout, which LogoutReceiver turns into the app-side cleanup.
        SSOManager.getInstance().logout();
        Intent intent = new Intent(context, JioNewsTabSplashActivity.class);
        intent.putExtra("logout_flag", showSignIn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
