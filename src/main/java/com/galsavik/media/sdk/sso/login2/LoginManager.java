/*
 * Signs a user in with a username and password as soon as the object is built. The constructor
 * posts a JSON body to the credential check URL, with a SessionStore as the response validator and
 * this object as the result callback. The executor then calls onSuccess or onError, and both cast
 * the validator back to SessionStore, so the executor must hand back that same store. On success
 * the parsed session becomes UserDetails through SsoManager; on failure the error is rewritten
 * into a localized message. The caller's LoginCallback is held weakly, so the caller must keep it
 * alive until a result arrives.
 */
package com.galsavik.media.sdk.sso.login2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galsavik.media.sdk.sso.ApiUrls;
import com.galsavik.media.sdk.sso.ResourceIds;
import com.galsavik.media.sdk.sso.network.RequestExecutor;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.StringValidator;
import com.galsavik.media.sdk.sso.network.request.ServiceRequest;
import com.galsavik.media.sdk.sso.content.SessionException;
import com.galsavik.media.sdk.sso.content.SsoManager;
import com.galsavik.media.sdk.sso.user.UserDetails;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager implements RequestExecutor.ResultCallback {
    private Context context;
    private WeakReference<LoginCallback> listener;


    /**
     * Any JSONException comes from building the body, before the request is handed to the
     * executor.
     */
    public LoginManager(Context context, String userName, String password, LoginCallback listener) throws JSONException {
        this.context = context;
        this.listener = new WeakReference<LoginCallback>(listener);

        ServiceRequest request = new ServiceRequest(ApiUrls.getUnpwVerifyUrl(), buildLoginBody(userName, password), ServiceRequest.RequestType.REQUEST_TYPE_POST);
        RequestExecutor executor = new RequestExecutor();
        // SessionStore derives the key for this attempt from the Android ID and the current time
        // in milliseconds.
        executor.execute(request, new SessionStore(context, getAndroidId(), "" + Calendar.getInstance().getTimeInMillis()), this);
    }


    /**
     * Builds the credential body: the identifier, the password and fixed string flags at the top
     * level, plus a deviceInfo object holding the display name and the platform details from
     * buildDeviceInfo.
     */
    private String buildLoginBody(String userName, String password) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("identifier", userName);
        object.put("password", password);
        object.put("rememberUser", "T");
        object.put("upgradeAuth", "Y");
        object.put("returnSessionDetails", "T");

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("consumptionDeviceName", getDeviceName());
        deviceInfo.put("info", buildDeviceInfo());
        object.put("deviceInfo", deviceInfo);

        return object.toString();
    }


    private String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Avoids repeating the maker. With manufacturer "Acme" and model "Acme X1" it returns "Acme
     * X1", and with model "X1" it also returns "Acme X1". The prefix check is case-sensitive.
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }


    /**
     * Nests the build's device code name and OS release under platform, alongside the fixed type
     * and the Android ID.
     */
    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject platform = new JSONObject();
        platform.put("name", Build.DEVICE);
        platform.put("version", Build.VERSION.RELEASE);

        JSONObject object = new JSONObject();
        object.put("type", "android");
        object.put("platform", platform);
        object.put("androidId", getAndroidId());

        return object;
    }


    @Override
    public void onSuccess(StringValidator stringValidator) {
        // Holds only if the executor passes back the validator given in the constructor; any other
        // StringValidator fails this cast.
        SessionStore sessionStore = (SessionStore) stringValidator;
        SsoManager manager = new SsoManager();

        try {
            // A SessionException from this step is reported as a failure after a successful server
            // reply. Any other exception is only printed, so the callback hears nothing.
            UserDetails session = manager.loginWithCredentials(context, sessionStore.getSession());
            listener.get().onSuccess(session);
        } catch (SessionException exception) {
            String errorDescription = context.getResources().getString(ResourceIds.StringIds.login_failed_after_success_from_server);
            SSOException serviceError = new SSOException(errorDescription, SSOException.ErrorCode.ResponseUnsuccessful, "Unable to fetch data after successful response form service");
            // If the caller's callback has already been collected, the error is dropped.
            LoginCallback callback = listener.get();
            if (callback != null) {
                callback.onError(serviceError);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // The store's context and key are released whether or not the session was turned into
            // user details.
            sessionStore.clear();
        }

        sessionStore.clear();
    }


    @Override
    public void onError(StringValidator stringValidator, SSOException exception) {
        SessionStore sessionStore = (SessionStore) stringValidator;


        try {
            // Maps the executor's error to a localized one. HTTP 400 becomes the wrong-credentials
            // message, any other unsuccessful status becomes the generic failure, a connection
            // failure becomes the unreachable-service message, and other codes pass through
            // unchanged. Details and HTTP status are carried over.
            if (exception.getErrorCode() ==
                    SSOException.ErrorCode.ResponseUnsuccessful) {
                //If the login failure was bad request, then pass invalid username and password error
                if (exception.getHttpStatus() == 400) {
                    String errorDescription = context.getResources().getString(ResourceIds.StringIds.login_failed_wrong_userid_password);
                    exception = new SSOException(errorDescription,
                            SSOException.ErrorCode.ResponseUnsuccessful, exception.getDetails(),exception.getHttpStatus());
                    listener.get().onError(exception);
                } else { //else pass a generic login failure error
                    String errorDescription = context.getResources().getString(ResourceIds.StringIds.login_failed);
                    exception = new SSOException(errorDescription,
                            SSOException.ErrorCode.ResponseUnsuccessful, exception.getDetails(),exception.getHttpStatus());
                    listener.get().onError(exception);
                }
            } else if (exception.getErrorCode() ==
                    SSOException.ErrorCode.UnableToConnectToService) {
                String errorDescription = context.getResources().getString(ResourceIds.StringIds.login_failed_unable_to_reach_service);
                // The rebuilt error carries ResponseUnsuccessful, not UnableToConnectToService, so
                // callers see the connection failure only through its message.
                exception = new SSOException(errorDescription,
                        SSOException.ErrorCode.ResponseUnsuccessful, exception.getDetails(),exception.getHttpStatus());
                listener.get().onError(exception);
            }
            else {
                listener.get().onError(exception);
            }
        } catch (Exception ignore) {

        }

        // Runs even if mapping or delivery threw, because every exception above is swallowed.
        sessionStore.clear();
    }
}
