/*
 * Runs the splash screen: it requires READ_PHONE_STATE, then hands control to a SplashLoginFlow,
 * which reports back through onLoginSuccess or onLoginError. Success passes through onSsoInit to
 * showNextScreen. That method opens onboarding if it is incomplete, or otherwise the home screen
 * after 350 ms, and finishes the splash either way. Failures show a LogoutDialog or LockedDialog
 * with this activity as listener, where onPositiveClick restarts the flow and onNegativeClick
 * finishes. isStopping and pendingLoginError hold back a login error raised while the activity is
 * stopped, and onResume shows it then.
 */
package com.galsavik.media.jionewstab.jionewspdf.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galsavik.jionews.R;
import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.framework.services.account.LoginTask;
import com.galsavik.media.framework.services.account.UserListener;
import com.galsavik.media.framework.services.profile.UserProfile;
import com.galsavik.media.framework.services.store.DeviceInfo;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.listener.VisibilityListener;
import com.galsavik.media.jionewstab.jionewspdf.f.UpdateProfile;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.jionewstab.jionewspdf.utilities.LockedDialog;
import com.galsavik.media.jionewstab.jionewspdf.utilities.LogoutDialog;
import com.galsavik.media.jionewstab.jionewspdf.utilities.PermissionHelper;
import com.galsavik.media.sdk.sso.SSOManager;

public class JioNewsTabSplashActivity extends AppCompatActivity implements UserListener, LoginTask.LoginCallback, VisibilityListener, LoginResultHandler.LoginListener, LogoutDialog.LogoutDialogListener, LockedDialog.LockedDialogListener {

    /**
     * Created in onCreate and read later by showNextScreen and onLoginSuccess, so neither may run
     * before onCreate.
     */
    private AppPreferences prefs;
    private int permissionRequestCode = 12346;
    private Handler handler = new Handler();
    /**
     * True from onStop until the next onResume. Dialogs are not shown while it is set, because
     * committing a fragment transaction after state is saved throws IllegalStateException.
     */
    private boolean isStopping = false;
    /**
     * Login error type waiting to be shown, or null when none is pending. onLoginError sets it
     * while the splash is stopped or finishing and clears it once the dialog is shown.
     */
    private SSOManager.LoginType pendingLoginError;
    public String tag = "Splash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jio_news_tab_splash);
        prefs = new AppPreferences(this);
        // The flag is stored as true on the first run, so the onboarding-start event is pushed
        // only once for a given set of stored preferences.
        if (!(prefs.isFirstTimeOnBoard())) {
            CleverTapHelper.getInstance(this).pushOnboardingStart();
            prefs.setFirstTimeOnBoard(true);
        }
        // The login flow starts only once the phone-state permission is held. Otherwise the
        // request is raised here and the same two steps run later from onRequestPermissionsResult.
        if (new PermissionHelper(this).hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            // Must run before startLoginFlow, because SplashLoginFlow.start reads the session flag
            // that this call sets.
            handleIntentExtras();
            startLoginFlow();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionHelper.REQUEST_CODE);
        }
    }

    private void startLoginFlow() {
        Log.v("SplashDebug", "checkAndStart");
        // A new flow is built on every call, including retries from a dialog. A flow delivers at
        // most one result, since dispatchResult clears its listener.
        SplashLoginFlow flow = new SplashLoginFlow(JioNewsTabSplashActivity.this);
        flow.setListener(this);
        flow.start();
    }

    private void handleIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.v("SplashDebug", "init");
            // The flag defaults to false when absent. When it is true and SSO has no login,
            // SplashLoginFlow opens the SSO sign-in screen instead of refreshing the session.
            boolean logout = extras.getBoolean("logout_flag", false);
            ((JioNewsTabApplication) getApplicationContext()).setSessionActive(logout);
        }
    }

    private void showNextScreen() {

        // Onboarding opens at once; the home screen opens after 350 ms. Both branches finish the
        // splash so back navigation does not return to it.
        if (!(prefs.isOnboardComplete())) {
            Intent intent = new Intent(JioNewsTabSplashActivity.this, OnBoardingActivity.class);
            Log.v("ShowSplash", "showSplashScreen");
            startActivity(intent);
            finish();
        } else {
            Handler handler = new Handler();
            Log.v(tag, "showSplashScreen");
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            Intent intent = new Intent(JioNewsTabSplashActivity.this, JioNewsTabHomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 350);
        }
    }


    /**
     * Reached with true from onLoginSuccess. The splash moves on only if the scheduler reports
     * itself initialized; false shows the connection error dialog.
     */
    public void onSsoInit(boolean success) {
        if (success) {
            Log.v(tag, "sucess ***************");
            if (AppController.getInstance().getScheduler().isInitialized()) {
                Log.v("ShowSplash", "onInitCompleted");
                showNextScreen();
            } else {
                Log.v(tag, "call to getSSOToken");
            }
        } else {
            Log.v(tag, "sucess failed***************");
            showConnectionError();
        }
    }

    private void showConnectionError() {
        Log.v(tag, "return***************" + isFinishing() + " _isStopping::>>" + isStopping);
        // Unlike onLoginError, this error is not kept for onResume: while stopped or finishing it
        // is simply not shown.
        if (isFinishing() || isStopping)
            return;
        LockedDialog dialog = new LockedDialog();
        dialog.setListener(JioNewsTabSplashActivity.this);
        dialog.setTitle(getResources().getString(R.string.loginerror_title));
        dialog.setContent(getResources().getString(R.string.connection_error),
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel),
                true);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onUserChanged(JioUser user, boolean loggedIn) {

        // Only a user who is reported logged in and also reports isLoggedIn is logged; nothing
        // else changes.
        if (loggedIn && user.isLoggedIn()) {
            Log.v("ShowSplash", "onUserLoggedIn");
        }
    }

    @Override
    public void onUserChanged(JioUser user) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(tag, "onResume::>>");
        // Cleared before the replay below, so the pending error passes the isStopping check in
        // onLoginError and is shown.
        isStopping = false;
        if (pendingLoginError != null)
            onLoginError(pendingLoginError);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopping = true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request raised in onCreate is handled. On denial, the rationale is shown only
        // if the permission is still missing; on grant, the same two steps as onCreate run.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            PermissionHelper permissionHelper = new PermissionHelper(this);
            if (!permissionHelper.isGranted(grantResults)) {
                if (!permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE))
                    permissionHelper.showRationale(getString(R.string.phone_permission), JioNewsTabSplashActivity.this, true);
            } else {
                handleIntentExtras();
                startLoginFlow();
            }
        }
    }

    @Override
    public void onPositiveClick() {
        // Retry from either dialog starts a fresh SplashLoginFlow with this activity as its
        // listener.
        startLoginFlow();
    }

    @Override
    public void onNegativeClick() {
        finish();
    }

    @Override
    public void onVisibilityChanged(boolean connectionStatus) {
        Log.e("splash", "getConnectionstatus***************" + connectionStatus);
        if (isFinishing())
            return;

    }

    @Override
    public void onSuccess(UserProfile userProfile) {
        // The profile passed here must be an UpdateProfile, or the cast throws ClassCastException.
        if (((UpdateProfile) userProfile).isMandatory2()) {
            // Only a mandatory update with a signed-in user moves the splash on and sends the
            // user's ids to analytics.
            JioUser jioUser = AppController.getInstance().getScheduler().getUser();
            if (jioUser != null && jioUser.isLoggedIn()) {
                Log.v("ShowSplash", "onPostZlaProcessSuccess");
                showNextScreen();
                Analytics.getInstance().trackEvent(jioUser.getUid(), String.valueOf(jioUser.getSubscriberId()), jioUser.getProfileId(), jioUser.getUniqueId());

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from the started sign-in screen finishes the splash; SplashLoginFlow
        // starts that screen with request code 200.
        if (resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onError(String s, int i) {

    }

    @Override

    public void onLoginSuccess() {
        // Runs onSsoInit(true) first to move on, then sends the signed-in user to analytics and
        // pushes the profile with the stored languages and the device id.
        onSsoInit(true);
        LoginResultHandler.trackSignedInUser();
        CleverTapHelper.getInstance(JioNewsTabSplashActivity.this).pushUserProfile(prefs.getUserLanguages(), DeviceInfo.getDeviceId(JioNewsTabSplashActivity.this));
    }

    @Override
    public void onLoginError(SSOManager.LoginType type) {
        if (isFinishing() || isStopping) {
            // Shown once the splash resumes.
            pendingLoginError = type;
            return;
        }
        // Cleared before showing, so a later onResume does not show the same error again.
        pendingLoginError = null;
        LogoutDialog dialog = new LogoutDialog();
        dialog.setListener(JioNewsTabSplashActivity.this);
        dialog.setContent(getResources().getString(R.string.jiosetting_error), getResources().getString(R.string.retry), true);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(tag, "onDestroy::>>>");
    }
}
