/*
 * Picks the login request by login type; any type other than the two handled here yields null.
 */
package com.galsavik.media.sdk.sso.login;

import android.content.Context;

import com.galsavik.media.sdk.sso.user.UserDetails.LoginType;

class LoginDispatcher {
    String dispatch(Context context, String token, LoginType authType) {
        String result = null;
        if (authType == LoginType.USER_LOGIN_BY_USERNAME_PASSWORD) {
            // Each call uses a new login object, since it keeps the response it validated in its
            // fields.
            result = new UsernamePasswordLogin().login(context, token);
        } else if (authType == LoginType.USER_LOGIN_BY_ZLA) {
            result = new ZlaLogin().login(context, token);
        }
        return result;
    }
}
