/*
 * Checks a stored user's login details against the current device. matchesSim reads the imsi that
 * LoginSession saved in the extra JSON and compares it with a fresh SIM reading. isZlaLogin checks
 * the login type.
 */
package com.galsavik.media.sdk.sso.auth;

import android.content.Context;

import org.json.JSONObject;

import com.galsavik.media.sdk.sso.user.UserDetails;

public class LoginValidator {

    public boolean matchesSim(Context context, UserDetails userDetails) {
        try {
            String extra = userDetails.getExtra();
            String imsi = new JSONObject(extra).getString("imsi");
            DeviceNetwork dManager = new DeviceNetwork();
            String currentImsi = dManager.getSimSerial(context);
            // A fresh reading that returned the fetch-failure sentinel also counts as a match. A
            // missing extra, malformed JSON or absent imsi key falls through to false.
            if (imsi.equals(currentImsi)
                    || currentImsi.equals("zlaOnDataButErrorInFetchingSimImsi")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isZlaLogin(UserDetails userDetails) {
        return userDetails.getLoginType() == UserDetails.LoginType.USER_LOGIN_BY_ZLA;
    }

}
