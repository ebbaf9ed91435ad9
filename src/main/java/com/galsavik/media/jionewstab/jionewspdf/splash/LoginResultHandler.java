/*
 * Handles SSO sign-in outcomes as a process-wide singleton: it loads returned user data into the
 * scheduler's user, reports failures and starts the next screen. A username/password result is
 * finished at once in handleUnpwResult. A ZLA result goes to processZla, which builds an
 * UpdateProfile and a LoginTask with this object as callback; onSuccess or onError then close the
 * step and report it to SSOManager.handleZlaResult. The LoginListener set through setListener is
 * told only of failures, and notifyLoginResult drops it after any result, so each registration
 * hears one outcome at most.
 */
package com.galsavik.media.jionewstab.jionewspdf.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.framework.services.account.LoginTask;
import com.galsavik.media.framework.services.profile.UserProfile;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.f.UpdateProfile;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;
import com.galsavik.media.sdk.sso.SSOCallback;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.sso.SessionValidator;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

import java.util.HashMap;

public class LoginResultHandler implements LoginTask.LoginCallback, SessionValidator {

    public interface LoginListener {
        void onLoginError(SSOManager.LoginType type);

        void onLoginSuccess();
    }

    private Context context;
    private LoginListener listener;
    /**
     * Built lazily by getInstance with the first context passed; later contexts are ignored.
     * Callers in this package pass the application context.
     */
    private static LoginResultHandler instance;

    private LoginResultHandler(Context context) {
        this.context = context;
    }

    public static LoginResultHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LoginResultHandler(context);
        }
        return instance;
    }

    /**
     * Where a sign-in or a start with a stored session ends: analytics gets the user, as in the
     * splash's onSuccess.
     */
    static void trackSignedInUser() {
        // Reads the user from the scheduler, so the user must already be loaded, as
        // handleUnpwResult and loginWithStoredCredentials do before this runs.
        JioUser jioUser = AppController.getInstance().getScheduler().getUser();
        Analytics.getInstance().trackEvent(jioUser.getUid(), String.valueOf(jioUser.getSubscriberId()), jioUser.getProfileId(), jioUser.getUniqueId());
    }

    public void navigateNext() {
        trackSignedInUser();
        // Preferences are read afresh on each call, so a just-finished onboarding is seen.
        if (!new AppPreferences(context).isOnboardComplete()) {
            Intent intent = new Intent(context, OnBoardingActivity.class);
            // NEW_TASK is required because the stored context is the application context, not an
            // activity; CLEAR_TASK removes the splash and everything under it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Log.v("ShowSplash", "showSplashScreen");
            context.startActivity(intent);
        } else {
            final Handler handler = new Handler();
            // The Handler binds to the calling thread's Looper, so this method must be called on a
            // thread that has one, such as the main thread.
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            Intent intent = new Intent(context, JioNewsTabHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            context.startActivity(intent);
                        }
                    }, 350);
        }
    }

    @Override
    public boolean checkSessionActive(Context context) {

        Log.d("LoginDebug", "onUserLoggedOut");
        // Always reports the session as inactive.
        return false;
    }


    @Override
    public boolean handleUnpwResult(Context context, UserDetails userDetails) {

        Log.d("LoginDebug", "onSSOLoginSuccess");
        HashMap<String, String> data = userDetails.toMap();
        // The user is loaded before notifying and navigating, so navigateNext and
        // trackSignedInUser see the new user.
        AppController.getInstance().getScheduler().getUser().loadFromMap(data);
        // A success only logs and drops the listener; the screen change comes from navigateNext
        // below.
        notifyLoginResult(true, SSOManager.LoginType.UNPW);

        navigateNext();
        return true;

    }

    @Override
    public boolean onErrorHandled(Context context, SSOException e) {

        // The listener is told of the failure with type UNPW; the exception details are then
        // pushed under the key "credential".
        notifyLoginResult(false, SSOManager.LoginType.UNPW);
        saveSetting(e.getDetails(), "credential");
        return false;

    }

    @Override
    public boolean handleZlaResult(final Context context, final ZlaResult result) {
        HashMap<String, String> data = result.toMap();
        AppController.getInstance().getScheduler().getUser().loadFromMap(data);
        // The result is loaded into the scheduler's user first, then the backend step runs; false
        // is returned whatever processZla does.
        processZla(result);
        return false;


    }

    @Override
    public boolean shouldRetryOnError(Context context, SSOException exception) {


        notifyLoginResult(false, SSOManager.LoginType.ZLA);
        // Same as the credential failure, but typed ZLA and pushed under the key "skip".
        saveSetting(exception.getDetails(), "skip");
        Log.d("LoginDebug", "onZlaSSOLoginFailed");
        return false;

    }


    void processZla(ZlaResult result) {
        Log.d("LoginDebug", "processZla");

        // UpdateProfile keeps these as the subscriber id, SSO token and cookie the backend login sends.
        UpdateProfile info = new UpdateProfile();
        info.setHeading(result.getSubscriberId());
        info.setVersion(result.getSsoToken());
        info.setUrl(result.getLbCookie());
        // This object is the task's callback, so the backend result arrives in onSuccess or
        // onError below.
        new LoginTask(this, info, "https://media.example/v2_1/api/src/response/secure_zla/");

    }

    void setListener(LoginListener listener) {
        // The first listener is kept until notifyLoginResult clears it; a second call made while
        // one is held is ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    private void notifyLoginResult(boolean status, SSOManager.LoginType loginType) {
        if (listener != null) {
            // The finally block drops the listener after any result, success included, and an
            // exception thrown by onLoginError is swallowed.
            try {
                if (status) {
                    Log.d("LoginDebug", "loginUpdateComplete");
                } else {
                    Log.d("LoginDebug", "loginUpdateFailed");
                    listener.onLoginError(loginType);
                }
            } catch (Exception e) {
                return;
            } finally {
                listener = null;
            }
        }
    }


    void loginViaZla() {
        Log.d("LoginDebug", "loginViaZla");
        SSOManager.getInstance().loginWithZla(zlaCallback);
    }

    private SSOCallback zlaCallback = new SSOCallback() {


        @Override
        public void onUnpwSuccess(UserDetails userDetails, SSOManager.LoginType loginType) {

        }

        @Override
        public void onZlaSuccess(ZlaResult result, SSOManager.LoginType loginType) {

        }

        @Override
        public void onError(SSOException e, SSOManager.LoginType loginType) {

        }

        @Override
        public void onSuccess() {

        }
    };

    @Override

    public void onSuccess(UserProfile userProfile) {
        Log.d("LoginDebug", "onPostZlaProcessSuccess");
        // Notifying first drops the listener, then navigateNext opens the next screen, and
        // SSOManager is told the step succeeded.
        notifyLoginResult(true, SSOManager.LoginType.ZLA);

        navigateNext();
        SSOManager.getInstance().handleZlaResult(true);
    }

    @Override
    public void onError(String s, int i) {
        // The failure goes to the listener as ZLA, and SSOManager is told the step failed.
        notifyLoginResult(false, SSOManager.LoginType.ZLA);
        SSOManager.getInstance().handleZlaResult(false);
    }

    private void saveSetting(String value, String key) {
        // The argument order is reversed here: the key goes first and the detail value second.
        CleverTapHelper.getInstance(context).pushLoginFailed(key, value);
    }
}
