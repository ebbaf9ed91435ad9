/*
 * Runs one login request through the network loader and reports the outcome to a LoginCallback.
 * The constructor sends the request at once. The loader gives the response body to
 * responseListener, which only stores it, and signals responseCallback, whose onSuccess loads the
 * stored body into the UserProfile, hands the profile to the scheduler and calls the listener.
 * Every ending path calls reset, so one instance serves a single login.
 */
package com.galsavik.media.framework.services.account;

import android.util.Log;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.framework.services.external.request.NameValuePair2;
import com.galsavik.media.framework.services.profile.UserProfile;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask {
    private Object result;
    /**
     * onSuccess relies on the body having reached responseListener first; if it has not, result is
     * null, applyResult loads nothing, and the listener is still told of success.
     */
    private ResponseListener responseCallback = new ResponseListener() {
        public void onSuccess(ResultCallback result) {
            LoginTask.this.finishLogin();
        }

        public void onError(String exception, int code) {
            LoginTask.this.onLoginError(exception, code);
        }
    };
    private ResultCallback responseListener = new ResultCallback() {
        public void onResult(Object result) {
            LoginTask.this.result = result;
        }
    };
    private LoginCallback loginListener;
    private UserProfile credentials;

    public interface LoginCallback {
        void onError(String str, int i);

        void onSuccess(UserProfile userProfile);
    }

    public LoginTask(LoginCallback listener, UserProfile cred, String ssoToken) {
        this(listener, cred, ssoToken, null);
    }

    /**
     * A null jToken selects the form post authenticated with the stored user's tokens; otherwise a
     * JSON post carries jToken in the authorization header. In both cases ssoToken is passed to
     * the loader exactly as given.
     */
    public LoginTask(LoginCallback listener, UserProfile cred, String ssoToken, String jToken) {
        this.loginListener = listener;
        this.credentials = cred;
        if (jToken == null) {
            requestLogin(ssoToken);
        } else {
            requestLoginWithToken(ssoToken, jToken);
        }
    }

    private void requestLogin(String ssoToken) {
        ArrayList<SimpleNameValuePair> value = new ArrayList<>();
        value.add(new SimpleNameValuePair("request", "login_subscribe"));
        value.add(new SimpleNameValuePair("subscriberId", this.credentials.getDescription()));
        ArrayList<NameValuePair2> headers = new ArrayList<>();
        headers.add(new NameValuePair2("Accept", "application/json"));
        // These header values come from the user held by the scheduler, not from the constructor
        // arguments.
        headers.add(new NameValuePair2("Appkey", AppController.getInstance().getScheduler().getJioUser().getApiKey()));
        headers.add(new NameValuePair2("deviceid", AppController.getInstance().getDeviceId()));
        headers.add(new NameValuePair2("ssotoken", AppController.getInstance().getScheduler().getJioUser().getSsoToken()));
        headers.add(new NameValuePair2("lbcookie", AppController.getInstance().getScheduler().getJioUser().getLbCookie()));
        Log.d("", "yes");
        AppController.getInstance().getNetworkManager().getLoader()
                .postWithParamsAndHeaders(this.responseCallback, this.responseListener, ssoToken, value, headers);
    }

    private void requestLoginWithToken(String ssoToken, String jToken) {
        ArrayList<NameValuePair2> headers = new ArrayList<>();
        headers.add(new NameValuePair2("Accept", "application/json"));
        headers.add(new NameValuePair2("authorization", jToken));
        JSONObject value = new JSONObject();
        try {
            value.put("subscriberId", this.credentials.getDescription());
        } catch (JSONException e) {
        }
        AppController.getInstance().getNetworkManager().getLoader()
                .postJson(this.responseCallback, this.responseListener, ssoToken, value, headers);
    }

    /**
     * If loading the body, the scheduler call or the listener's onSuccess throws, the stack trace
     * goes to onLoginError with code 9001, so a listener can receive onSuccess and then onError.
     */
    private void finishLogin() {
        try {
            applyResult(this.result);
            AppController.getInstance().getScheduler().setCredentials(this.credentials);
            this.loginListener.onSuccess(this.credentials);
        } catch (Exception e) {
            onLoginError(Log.getStackTraceString(e), 9001);
        }
        // After an error this runs a second time, since onLoginError has already reset; clearing
        // the fields twice changes nothing.
        reset();
    }

    private void onLoginError(String exception, int code) {
        this.loginListener.onError(exception, code);
        reset();
    }

    /**
     * A JSONObject or String body goes to the matching UserProfile.load overload; any other type,
     * including null, is ignored.
     */
    private void applyResult(Object result) throws JSONException {
        if (result instanceof JSONObject) {
            this.credentials.load((JSONObject) result);
        } else if (result instanceof String) {
            this.credentials.load((String) result);
        }
    }

    /**
     * Drops the listener, profile and body, so the task holds no references once it has reported.
     */
    private void reset() {
        this.loginListener = null;
        this.credentials = null;
        this.result = null;
    }
}
