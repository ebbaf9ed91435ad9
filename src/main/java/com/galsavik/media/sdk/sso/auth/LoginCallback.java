/*
 * Callback contract for a login attempt: one method receives the parsed session result, the other
 * receives the failure.
 */
package com.galsavik.media.sdk.sso.auth;

import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.user.ZlaResult;

public interface LoginCallback {
    void onLoginSuccess(ZlaResult result);

    void onLoginFailure(SSOException exception);
}
