/*
 * Chooses how the splash signs the user in and reports the result to one LoginListener. If SSO
 * already has a login, it reports at once when the stored user's token matches; otherwise it
 * reloads the user from the SSO session and finishes directly or through LoginResultHandler. With
 * no SSO login, it opens the SSO sign-in activity when the application's session flag is set, and
 * otherwise asks SSOManager to refresh the session, continuing in onStatus. The context must be
 * the splash activity on the paths that start the sign-in activity, because it is cast to start it
 * for a result.
 */
package com.galsavik.media.jionewstab.jionewspdf.splash;

import android.content.Context;
import android.content.Intent;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.sso.auth.StatusListener;
import com.galsavik.media.sdk.sso.content.SessionException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;

import java.util.HashMap;

public class SplashLoginFlow implements StatusListener {


    private Context context;
    private LoginResultHandler.LoginListener listener;
    /**
     * Makes onStatus act only on the first status it receives; any later call is ignored.
     */
    private boolean callbackHandled;

    public SplashLoginFlow(Context context) {
        this.context = context;
    }

    /**
     * Must be set before start; with a null listener, results are dropped.
     */
    public void setListener(LoginResultHandler.LoginListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (SSOManager.getInstance().isLoggedIn()) {

            JioUser user = AppController.getInstance().getScheduler().getUser();
            // SSO is logged in but the scheduler's user is not, so the user is rebuilt from the
            // SSO session.
            if (user.isLoggedIn()) {
                String token = user.getSsoToken();
                // The stored user's token must match the SSO token. On a mismatch, the scheduler
                // session is cleared before the user is reloaded from SSO.
                if (SSOManager.getInstance().matchesToken(token)) {
                    dispatchResult(SSOManager.LoginType.ZLA);
                } else {
                    clearSession();
                    loginWithStoredCredentials();
                }
            } else {
                loginWithStoredCredentials();
            }
        } else {
            // Set by the splash from the logout_flag extra.
            if (((JioNewsTabApplication) context.getApplicationContext()).getSessionActive()) {
                // The handler gets the listener so a failure during sign-in still reaches the
                // splash; request code 200 matches the splash's onActivityResult.
                LoginResultHandler.getInstance(context.getApplicationContext()).setListener(listener);
                Intent intent = new Intent(context, JioMediaSSOMainActivity.class);
                ((JioNewsTabSplashActivity) context).startActivityForResult(intent, 200);
            } else {
                // Registered before the refresh so the outcome comes back to onStatus.
                SSOManager.getInstance().registerSessionListener(this);
                SSOManager.getInstance().refreshSession();
            }
        }
    }

    private void loginWithStoredCredentials() {
        try {
            UserDetails userDetails = SSOManager.getInstance().getSessionInfo();
            // A UNPW session is loaded and reported directly; any other type is loaded and passed
            // to processZla, which takes the same object as a ZlaResult.
            if (userDetails.getLoginType() == UserDetails.LoginType.USER_LOGIN_BY_USERNAME_PASSWORD) {
                HashMap<String, String> data = userDetails.toMap();
                AppController.getInstance().getScheduler().getUser().loadFromMap(data);
                dispatchResult(SSOManager.LoginType.UNPW);
            } else {
                HashMap<String, String> data = userDetails.toMap();
                AppController.getInstance().getScheduler().getUser().loadFromMap(data);
                LoginResultHandler.getInstance(context.getApplicationContext()).setListener(listener);
                LoginResultHandler.getInstance(context.getApplicationContext()).processZla(userDetails);
            }
        } catch (SessionException e) {
            e.printStackTrace();
            // If the session can't be read, the dispatch is labelled ZLA, and success is still
            // reported when the scheduler's user is already logged in.
            dispatchResult(SSOManager.LoginType.ZLA);
        }
    }

    private void finishLogin() {
        LoginResultHandler.getInstance(context.getApplicationContext()).setListener(listener);
        LoginResultHandler.getInstance(context.getApplicationContext()).loginViaZla();
    }

    private void clearSession() {
        AppController.getInstance().getScheduler().clearSession();
    }

    /**
     * Success or error is chosen by the scheduler user's logged-in state, not by loginType, which
     * only labels the error. For example, a logged-in user gets onLoginSuccess, the listener
     * becomes null, and a second call does nothing.
     */
    private void dispatchResult(SSOManager.LoginType loginType) {
        if (listener != null) {
            try {
                if (AppController.getInstance().getScheduler().getUser().isLoggedIn()) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginError(loginType);
                }
            } catch (Exception e) {
                return;
            } finally {
                listener = null;
            }
        }
    }

    @Override
    public void onStatus(boolean status) {
        if (!callbackHandled) {
            callbackHandled = true;
            // True continues through LoginResultHandler.loginViaZla; false opens the SSO sign-in
            // activity with the listener handed over.
            if (status) {
                finishLogin();
            } else {
                LoginResultHandler.getInstance(context.getApplicationContext()).setListener(listener);
                Intent intent = new Intent(context, JioMediaSSOMainActivity.class);
                ((JioNewsTabSplashActivity) context).startActivityForResult(intent, 200);
            }
        }
    }
}
