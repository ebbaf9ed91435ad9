/*
 * Receives the outcome of a login: the signed-in user's details, or the error that ended it.
 */
package com.galsavik.media.sdk.sso.login2;

import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.user.UserDetails;

public interface LoginCallback {
    void onSuccess(UserDetails details);
    void onError(SSOException exception);
}
