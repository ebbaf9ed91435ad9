/*
 * Reads SIM and connectivity state through the Android telephony and connectivity services for the
 * login code. getSimSerial returns the SIM serial only when isJioSim accepts the SIM operator
 * code. Otherwise it returns one of two fixed sentinel strings, which LoginSession stores and
 * LoginValidator compares later. isOnWifi reports whether the active network is a connected Wi-Fi
 * link, and no state is kept between calls.
 */
package com.galsavik.media.sdk.sso.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

class DeviceNetwork {
    public String getSimSerial(Context context) {
        // Starts as the failure sentinel, so any exception below returns this string, including a
        // number-format error from isJioSim; LoginValidator treats this string as a match.
        String serialNumber = "zlaOnDataButErrorInFetchingSimImsi";
        try {
            if (isJioSim(context)) {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                serialNumber = tManager.getSimSerialNumber();
            } else {
                // Every SIM that isJioSim rejects gets this one fixed string instead of a serial.
                serialNumber = "zlaOnDataWithNonJioSim";
            }
        } catch (Exception e) {
        }
        return serialNumber;
    }

    boolean isJioSim(Context context) {
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tele.getSimOperator();
        // A blank operator code returns false before any parsing is attempted.
        if (operator.trim().length() == 0)
            return false;
        // The operator code is parsed as an int and accepted only if it equals one of 22 fixed
        // values: 405840, or 405854 through 405874. A non-numeric code throws
        // NumberFormatException to the caller.
        switch (Integer.parseInt(operator)) {
            case 405840:
            case 405854:
            case 405855:
            case 405856:
            case 405857:
            case 405858:
            case 405859:
            case 405860:
            case 405861:
            case 405862:
            case 405863:
            case 405864:
            case 405865:
            case 405866:
            case 405867:
            case 405868:
            case 405869:
            case 405870:
            case 405871:
            case 405872:
            case 405873:
            case 405874:
                return true;
        }
        return false;
    }

    boolean isOnWifi(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as not on Wi-Fi.
        if (netInfo == null || !netInfo.isConnected())
            return false;
        return netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
