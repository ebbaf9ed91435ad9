/*
 * Keeps a single SDK session facade. init builds it once, pushes the API key, app name and
 * environment into shared static config, loads the stored session, and drops a ZLA session for
 * which matchesSim returns false. Password logins go through the login2 LoginManager and ZLA
 * logins through the auth LoginManager. Both report through unpwCallback or zlaCallback, which
 * first ask the weakly held SessionValidator and then relay to the weakly held SSOCallback. Logout
 * clears the store, rebuilds the auth manager and can broadcast a logout intent, and exceptions
 * from callbacks and validators are swallowed throughout.
 */
package com.galsavik.media.sdk.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galsavik.media.sdk.sso.auth.LoginValidator;
import com.galsavik.media.sdk.sso.content.SessionException;
import com.galsavik.media.sdk.sso.content.SsoManager;
import com.galsavik.media.sdk.sso.content.provider.SSOContentProvider;
import com.galsavik.media.sdk.sso.login.LoginFacade;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.request.CodedServiceError;
import com.galsavik.media.sdk.sso.network.request.RequestHeaders;
import com.galsavik.media.sdk.sso.login2.LoginCallback;
import com.galsavik.media.sdk.sso.login2.LoginManager;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOManager {

  /**
   * Set by the first init call only; getInstance returns null until then.
   */
  private static SSOManager instance;
  private Context context;
  /**
   * Both references are weak, so the host must keep its callback and validator reachable. Once
   * collected, get() returns null, the resulting exception is swallowed by the surrounding catch,
   * and that step is silently skipped.
   */
  private WeakReference<SSOCallback> callbackRef;
  private WeakReference<SessionValidator> validatorRef;
  private boolean sandbox;

  private LoginFacade.LoginCallback noOpCallback = new LoginFacade.LoginCallback() {
  };

  /**
   * Replaced after release by performLogout, and created lazily by loginWithZla when it is null.
   */
  private com.galsavik.media.sdk.sso.auth.LoginManager sessionManager;

  /**
   * Init SDK with mandatory parameters
   */
  private SSOManager(Context context, SessionValidator sessionValidator, String apiKey, boolean intermediateMode, String appName) {
    this.context = context;
    // The static headers and environment are set first because requests and ApiUrls read them
    // globally, and ApiUrls needs the environment before any URL is built.
    RequestHeaders.setApiKey(apiKey);
    RequestHeaders.setAppName(appName);
    ApiUrls.setEnvironment(SSOContentProvider.getMode());
    this.sandbox = intermediateMode;

    this.validatorRef = new WeakReference<SessionValidator>(sessionValidator);
    sessionStore = new SsoManager();
    // The store is refreshed before verifyStoredSession so that getSessionInfo reads the persisted
    // session.
    sessionStore.refresh(context);

    sessionManager = new com.galsavik.media.sdk.sso.auth.LoginManager(context, intermediateMode);
    sessionManager.checkSession(context);
    // Passes false, so a stale ZLA session is dropped at startup without calling the validator or
    // sending the logout broadcast.
    verifyStoredSession(context);
  }

  public static void init(Context context, SessionValidator sessionValidator, String apiKey, boolean intermediateMode, String appName) {
    // Later calls are ignored, including their key, app name and mode.
    if (instance == null) {
      instance = new SSOManager(context, sessionValidator, apiKey, intermediateMode, appName);
    }
  }

  public static SSOManager getInstance() {
    return instance;
  }

  public boolean isLoggedIn() {
    return sessionStore.isAvailable(context);
  }

  public UserDetails getSessionInfo() throws SessionException {
    return sessionStore.getProfile(context);
  }

  /**
   * Logs out with a broadcast when the stored session is a ZLA login and matchesSim returns false;
   * a SessionException leaves everything as it is.
   */
  public void checkSessionValidity() {
    try {
      UserDetails user = getSessionInfo();
      LoginValidator loginValidator = new LoginValidator();
      if (loginValidator.isZlaLogin(user)) {
        if (!loginValidator.matchesSim(context, user)) {
          performLogout(true);
        }
      }
    } catch (SessionException e) {

    }
  }

  private void verifyStoredSession(Context context) {
    try {
      UserDetails user = getSessionInfo();
      LoginValidator loginValidator = new LoginValidator();
      if (loginValidator.isZlaLogin(user)) {
        if (!loginValidator.matchesSim(context, user)) {
          performLogout(false);
        }
      }
    } catch (SessionException e) {

    }
  }

  /**
   * Returns false when logged out, when the token differs, or when reading the profile fails or
   * its token is null.
   */
  public boolean matchesToken(String ssoToken) {
    if (isLoggedIn()) {
      try {
        UserDetails userDetails = getSessionInfo();
        return userDetails.getSsoToken().equals(ssoToken);
      } catch (Exception e) {

      }
    }

    return false;
  }

  private SsoManager sessionStore;
  private LoginManager loginRequest;

  public enum LoginType {
    UNPW, ZLA
  }

  /**
   * Both callbacks follow one order. They ask the validator, relay the raw result to the host
   * callback, and then, only if the validator returned true, send onSuccess and drop the callback.
   * If the host callback throws, callbackRef is nulled, so the later onSuccess call throws and is
   * swallowed.
   */
  private LoginCallback unpwCallback = new LoginCallback() {
    @Override
    public void onSuccess(UserDetails userDetails) {
      boolean isHandled = false;
      try {
        isHandled = validatorRef.get().handleUnpwResult(context, userDetails);
      } catch (Exception e) {

      }
      try {
        callbackRef.get().onUnpwSuccess(userDetails, LoginType.UNPW);
      } catch (Exception e) {
        callbackRef = null;
      } finally {
        if (isHandled) {
          notifySuccess();
          callbackRef = null;
          loginRequest = null;
        }
      }
    }


    @Override
    public void onError(SSOException sse) {
      boolean isHandled = false;
      try {
        // Here onErrorHandled decides, and a true answer still triggers onSuccess even though the
        // login failed.
        isHandled = validatorRef.get().onErrorHandled(context, sse);
      } catch (Exception e) {

      }
      try {
        callbackRef.get().onError(sse, LoginType.UNPW);
      } catch (Exception e) {
        callbackRef = null;
      } finally {
        if (isHandled) {
          notifySuccess();
          callbackRef = null;
          loginRequest = null;
        }
      }
    }
  };

  private com.galsavik.media.sdk.sso.auth.LoginCallback zlaCallback = new com.galsavik.media.sdk.sso.auth.LoginCallback() {
    @Override
    public void onLoginSuccess(ZlaResult zlaResult) {
      boolean isHandled = false;
      try {
        isHandled = validatorRef.get().handleZlaResult(context, zlaResult);
      } catch (Exception e) {

      }
      try {
        callbackRef.get().onZlaSuccess(zlaResult, LoginType.ZLA);
      } catch (Exception e) {
        callbackRef = null;
      } finally {
        if (isHandled) {
          notifySuccess();
          callbackRef = null;
          // Until performLogout or loginWithZla builds a new manager, isSessionActive returns false, and
          // refreshSession and registerSessionListener do nothing.
          sessionManager = null;
        }
      }
    }

    @Override
    public void onLoginFailure(SSOException sse) {
      boolean isHandled = false;
      try {
        // The ZLA failure path asks shouldRetryOnError, and a true answer also sends onSuccess and
        // discards sessionManager.
        isHandled = validatorRef.get().shouldRetryOnError(context, sse);
      } catch (Exception e) {

      }
      try {
        callbackRef.get().onError(sse, LoginType.ZLA);
      } catch (Exception e) {
        callbackRef = null;
      } finally {
        if (isHandled) {
          notifySuccess();
          callbackRef = null;
          sessionManager = null;
        }
      }
    }
  };

  /**
   * Returns false without a request when already logged in or when building the request throws
   * JSONException. The callback reference is stored before construction, so it stays in place even
   * after that failure.
   */
  public boolean loginWithPassword(String userName, String password, SSOCallback callback) {
    if (!isLoggedIn()) {
      try {
        callbackRef = new WeakReference<SSOCallback>(callback);
        loginRequest = new LoginManager(context, userName, password, unpwCallback);
      } catch (JSONException excep) {
        return false;
      }

      return true;
    }
    return false;
  }


  public boolean loginWithZla(SSOCallback callback) {
    if (!isLoggedIn()) {
      callbackRef = new WeakReference<SSOCallback>(callback);
      // If a handled ZLA result nulled the manager, a fresh one is built and its session checked
      // before logging in.
      if (sessionManager == null) {
        sessionManager = new com.galsavik.media.sdk.sso.auth.LoginManager(context, sandbox);
        sessionManager.checkSession(context);
      }
      sessionManager.login(context, zlaCallback);
      return true;
    }
    return false;
  }

  /**
   * Returns the re-login JSON only when a current session with a profile exists and reloginWith
   * yields non-null; otherwise it returns null. Session errors, coded service errors and
   * ResponseUnsuccessful SSO errors schedule a logout, while other SSOException codes just return
   * null. A JSONException from parsing the response propagates to the caller.
   */
  public JSONObject fetchSessionJson() throws JSONException {
    if (sessionStore.hasCurrentSession(context)) {
      try {
        final UserDetails profile = sessionStore.getProfile(context);
        if (profile != null) {
          LoginFacade facade = new LoginFacade();
          String sessionJson = sessionStore.reloginWith(context, facade);
          if (sessionJson != null) {
            // The tokens are stored on the main looper after this method returns, so the store can
            // still hold the old tokens right after the call.
            storeSessionTokens(sessionJson);
            return new JSONObject(sessionJson);
          }
        } else {
          // Caught just below, so a null profile also schedules a logout.
          throw new SessionException();
        }
      } catch (SessionException e) {
        logoutAsync();
      } catch (CodedServiceError cse) {
        logoutAsync();
      } catch (SSOException se) {
        if (se.getErrorCode() == SSOException.ErrorCode.ResponseUnsuccessful) {
          logoutAsync();
        }
      }
    }
    return null;
  }

  /**
   * Expects the string keys ssoToken and lbCookie; if either is missing, getString throws and
   * nothing is stored.
   */
  private void storeSessionTokens(final String json) {
    final Handler handler = new Handler(context.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          JSONObject jsonObject = new JSONObject(json);
          String ssoToken = jsonObject.getString("ssoToken");
          String lbcookie = jsonObject.getString("lbCookie");

          sessionStore.updateTokens(context, ssoToken, lbcookie);
        } catch (Exception e) {

        }
      }
    });
  }


  /**
   * Posting to the main looper defers logout, including its broadcast, until the current
   * main-thread work has finished.
   */
  private void logoutAsync() {
    final Handler handler = new Handler(context.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          logout();
        } catch (Exception e) {

        }
      }
    });
  }

  private void performLogout(boolean broadcastEvent) {
    // Stays empty when the profile cannot be read, and that empty token is still passed to
    // loginWithToken.
    String token = "";
    try {
      UserDetails user = getSessionInfo();
      token = user.getSsoToken();
    } catch (Exception e) {
      e.printStackTrace();
    }
    final LoginFacade facade = new LoginFacade();
    facade.loginWithToken(context, token);
    sessionStore.logout(context);

    // The old manager is released before being replaced, so a later loginWithZla starts from a
    // fresh session check.
    if (sessionManager != null) sessionManager.release();
    sessionManager = new com.galsavik.media.sdk.sso.auth.LoginManager(context, sandbox);
    sessionManager.checkSession(context);

    if (broadcastEvent) {
      try {
        // The validator's return value is ignored here.
        validatorRef.get().checkSessionActive(context);
      } catch (Exception e) {

      }
      // The intent carries appName MediaSSO and action logout as extras for any receiver of this
      // action.
      Intent ssoIntent = new Intent("com.galsavik.media.sso.broadcast");
      ssoIntent.putExtra("appName", "MediaSSO");
      ssoIntent.putExtra("action", "logout");
      context.sendBroadcast(ssoIntent);
    }
  }

  public void logout() {
    performLogout(true);
  }

  /**
   * False when sessionManager is null or when the check throws.
   */
  public boolean isSessionActive() {
    try {
      return sessionManager.isJioMobileData(context);
    } catch (Exception e) {

    }
    return false;
  }

  public void refreshSession() {
    try {
      sessionManager.checkSession(context);
    } catch (Exception ex) {

    }
  }

  public void registerSessionListener(com.galsavik.media.sdk.sso.auth.StatusListener statusListener) {
    try {
      sessionManager.addListener(statusListener);
    } catch (Exception ex) {
    }
  }

  private void notifySuccess() {
    try {
      callbackRef.get().onSuccess();
    } catch (Exception ex) {

    }
  }

  /**
   * Lets the host report whether it could use a ZLA result. true sends onSuccess, and false sends
   * a ResponseUnsuccessful error typed ZLA to the current callback.
   */
  public void handleZlaResult(boolean b) {
    if (b) {
      notifySuccess();
    } else {
      try {
        SSOException sse = new SSOException("Some error occured while logging in.", SSOException.ErrorCode.ResponseUnsuccessful, "Zla login was successful but application was not able to process the data further.");
        callbackRef.get().onError(sse, LoginType.ZLA);
      } catch (Exception e) {

      }
    }
  }

  /**
   * Reloads the store first, so the freshly stored session is what gets checked and possibly
   * logged out with a broadcast.
   */
  public void resetAndVerify() {
    sessionStore.reload(context);
    checkSessionValidity();
  }

  /**
   * Routes an externally obtained result through the same validator-then-callback path as a
   * network login.
   */
  public void dispatchUnpwResponse(UserDetails info) {
    unpwCallback.onSuccess(info);
  }

  public void dispatchZlaResponse(ZlaResult result) {
    zlaCallback.onLoginSuccess(result);
  }
}
