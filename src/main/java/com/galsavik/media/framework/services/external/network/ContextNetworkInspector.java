/*
 * Answers device and network questions from a Context supplied on each call. It checks whether the
 * SIM operator code is in a fixed set, whether the device has a GSM, CDMA or SIP phone, whether
 * the active connection is LTE mobile data, and whether it is Wi-Fi. All methods except isOnWifi
 * catch every exception and report false.
 */
package com.galsavik.media.framework.services.external.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ContextNetworkInspector {
    /**
     * The operator string from TelephonyManager is parsed as an integer and compared with the
     * listed codes. An empty or non-numeric string throws NumberFormatException and yields false.
     * A failure to obtain TelephonyManager falls to the outer catch.
     */
    public boolean isSupportedSim(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telManager.getSimOperator();
            try {
                // The same code set appears in NetworkInspector.isSupportedMccMnc, so a change to
                // one list must be made in the other.
                switch (Integer.parseInt(simOperator)) {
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
                    default:
                        return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasCellularPhone(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // PHONE_TYPE_NONE, reported by devices without telephony, gives false.
            return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
                    || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                    || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isOn4gNetwork(Context context) {
        try {
            ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = man.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as not 4G.
            if ((net == null) || !net.isConnected()) {
                return false;
            }

            if (net.getType() != ConnectivityManager.TYPE_MOBILE) {
                return false;
            }

            // Only LTE and subtype 19 count; every other mobile subtype falls to default and gives
            // false.
            switch (net.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                case 19: // LTE carrier aggregation
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the other checks this one has no try, so a failure to get the ConnectivityManager
     * throws to the caller. A null or disconnected active network gives false.
     */
    public boolean isOnWifi(Context context) {
        ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = man.getActiveNetworkInfo();
        return ((info != null) && info.isConnected()) ? (info.getType()== ConnectivityManager.TYPE_WIFI) : false;
    }
}
