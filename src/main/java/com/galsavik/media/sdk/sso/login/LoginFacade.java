/*
 * Public front for login requests: token logins go to TokenLogin, typed logins go through
 * LoginDispatcher and return its result string. The result callbacks do nothing.
 */
package com.galsavik.media.sdk.sso.login;

import android.content.Context;
import android.text.TextUtils;

import com.galsavik.media.sdk.sso.network.RequestExecutor.ResultCallback;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.StringValidator;
import com.galsavik.media.sdk.sso.user.UserDetails.LoginType;

public final class LoginFacade implements ResultCallback {
    public void loginWithToken(Context context, String zlaToken) {
        // TextUtils.isEmpty is true for null as well, so neither null nor empty starts a request.
        if (!TextUtils.isEmpty(zlaToken)) {
            new TokenLogin().login(context, zlaToken);
        }
    }

    public String login(Context context, String token, LoginType authType) {
        return new LoginDispatcher().dispatch(context, token, authType);
    }

    @Override
    public void onSuccess(StringValidator request) {

    }

    @Override
    public void onError(StringValidator request, SSOException ex) {

    }


    public interface LoginCallback {

    }
}
