/*
 * Clears the local session, then posts an empty JSON object to the session-invalidate URL with the
 * given token in the sso-token header. It acts as its own validator and callback; validation
 * accepts any response and both callbacks do nothing, so the outcome is not reported back.
 */
package com.galsavik.media.sdk.sso.login;

import android.content.Context;

import com.galsavik.media.sdk.sso.ApiUrls;
import com.galsavik.media.sdk.sso.content.SsoManager;
import com.galsavik.media.sdk.sso.network.RequestExecutor;
import com.galsavik.media.sdk.sso.network.RequestExecutor.ResultCallback;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.StringValidator;
import com.galsavik.media.sdk.sso.network.request.RequestHeaders;
import com.galsavik.media.sdk.sso.network.request.ServiceRequest;

import org.json.JSONObject;

class TokenLogin implements StringValidator, ResultCallback {
    public void login(Context context, String zlaToken) {
        RequestHeaders headers = new RequestHeaders();
        headers.addHeader("sso-token", zlaToken);
        // Logout runs before the request, so the local session is gone whatever the server
        // answers.
        new SsoManager().logout(context);
        new RequestExecutor().execute(new ServiceRequest(ApiUrls.getSessionInvalidateUrl(), buildBody(), ServiceRequest.RequestType.REQUEST_TYPE_POST, headers), this, this);
    }

    private String buildBody() {
        return new JSONObject().toString();
    }


    @Override
    public boolean validate(String response) {
        return true;
    }

    @Override
    public void onSuccess(StringValidator request) {

    }

    @Override
    public void onError(StringValidator request, SSOException ex) {

    }
}
