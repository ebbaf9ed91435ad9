/*
 * Follows the same flow as UsernamePasswordLogin but posts to the auth-token check URL, turning a
 * synchronous POST with device details into an ssoToken and lbCookie JSON string. The body has no
 * returnSessionDetails flag, the platform entry carries only the model name, coded errors are
 * thrown without an HTTP status, and every failure is rethrown unchecked.
 */
package com.galsavik.media.sdk.sso.login;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.galsavik.media.sdk.sso.ApiUrls;
import com.galsavik.media.sdk.sso.network.RequestExecutor;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.StringValidator;
import com.galsavik.media.sdk.sso.network.request.CodedServiceError;
import com.galsavik.media.sdk.sso.network.request.RequestHeaders;
import com.galsavik.media.sdk.sso.network.request.ResponseProcessor;
import com.galsavik.media.sdk.sso.network.request.ServiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ZlaLogin implements StringValidator {
    private JSONObject sessionJson = new JSONObject();
    /**
     * Null until validate accepts a response.
     */
    private String sessionResult = null;

    String login(Context context, String auth) {
        try {
            ResponseProcessor response = new RequestExecutor().executeSync(new ServiceRequest(ApiUrls.getAuthTokenCheckUrl(), buildBody(context, auth), ServiceRequest.RequestType.REQUEST_TYPE_POST, new RequestHeaders()), this);
            // Either flag counts as success; the returned string is null when no body passed
            // validate.
            if (response.isCompleted() || response.isSucceeded()) {
                return sessionResult;
            } else {
                SSOException exception = response.getResponse();
                String errorDetails = exception.getDetails();
                if (isErrorCode(errorDetails)) {
                    // Only when the first error code begins with "01"; otherwise the original
                    // SSOException is rethrown.
                    throw new CodedServiceError(getErrorMessage(errorDetails), SSOException.ErrorCode.ResponseUnsuccessful, errorDetails);
                }
                throw exception;
            }
        } catch (Throwable t) {
            // The exceptions thrown in the try block land here too and leave unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Produces a deviceInfo object with consumptionDeviceName, info and jToken; a JSON error
     * leaves it partly filled.
     */
    private String buildBody(final Context context, final String token) {
        JSONObject deviceDetails = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("consumptionDeviceName", deviceName());
            json.put("info", platformInfo(context));
            json.put("jToken", token);
            deviceDetails.put("deviceInfo", json);
        } catch (JSONException ignored) {

        }
        return deviceDetails.toString();
    }

    private String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Example: manufacturer "Maker" with model "M1" gives "Maker M1"; with model "Maker M1"
        // the model alone is returned.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private JSONObject platformInfo(final Context context) throws JSONException {
        JSONObject platform = new JSONObject();
        // Only the model name, with no OS version, unlike UsernamePasswordLogin.
        platform.put("name", Build.MODEL);
        JSONObject info = new JSONObject();
        info.put("type", "android");
        info.put("platform", platform);
        info.put("androidId", androidId(context));
        return info;
    }

    private String androidId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean validate(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            // Both keys are required; a missing key, a non-JSON body or any other exception makes
            // validate return false.
            sessionJson.put("ssoToken", responseJson.getString("ssoToken"));
            sessionJson.put("lbCookie", responseJson.getString("lbCookie"));
            sessionResult = sessionJson.toString();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean isErrorCode(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject jsonObject = (JSONObject) json.getJSONArray("errors").get(0);
            // Only errors[0].code is checked; parse failures, a missing or empty array, or no code
            // give false.
            if (jsonObject.getString("code").startsWith("01"))
                return true;
            else
                return false;
        } catch (Exception e) {
        }
        return false;
    }

    private String getErrorMessage(String response) {
        String error = "";
        try {
            JSONObject json = new JSONObject(response);
            JSONObject jsonObject = (JSONObject) json.getJSONArray("errors").get(0);
            // Empty string when the message cannot be read.
            error = jsonObject.getString("message");
        } catch (Exception ignored) {
        }
        return error;
    }

    // Rethrows checked errors without declaring them on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The erased cast lets a checked throwable escape without a throws clause; the method
        // never returns normally.
        throw (T) t;
    }
}
