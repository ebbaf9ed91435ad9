/*
 * Static helpers that describe the current device: a coarse network label, an identifier with two
 * fallbacks, and a tablet test. The tablet test combines the telephony feature, the configured
 * screen-size class and the physical diagonal worked out from display metrics. The private helpers
 * exist only to feed isTablet.
 */
package com.galsavik.media.framework.services.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private DisplayMetrics displayMetrics;

    public DeviceInfo(Context context) {

        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Get the kind of network interface which is currently being used.
     * If there is no active interface - unknown is pointed out.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // Starts as "unknown", which is also where a mobile connection with an unlisted subtype
        // ends up, because the innermost branch yields type itself.
        String type = "unknown";
        // A null or disconnected network keeps "unknown". Wi-Fi maps to "WIFI". Mobile maps by
        // subtype to "2G" (1xRTT, GPRS, EDGE, CDMA, iDEN), "3G" (EVDO, UMTS, the HSPA family,
        // eHRPD) or "4G" (LTE). Any other transport gives "unknown".
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            type = (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) ? "WIFI"
                    : (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) ?
                    (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT ||
                            activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS ||
                            activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ||
                            activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA ||
                            activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) ?
                            "2G" : (activeNetInfo.getSubtype() == TelephonyManager
                            .NETWORK_TYPE_EVDO_B ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_EVDO_0 ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_EVDO_A ||
                            //for 3g devices
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_UMTS ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_HSDPA ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_HSPA ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_HSPAP ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_HSUPA ||
                            activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_EHRPD) ?
                                    "3G" : (activeNetInfo.getSubtype() == TelephonyManager
                                    .NETWORK_TYPE_LTE) ? "4G" : type : "unknown";
        }

        return type;
    }


    public static String getDeviceId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // Tries the telephony device id first, then Settings.Secure.ANDROID_ID, then the
        // subscriber id, so the result is null only when every source yields null.
        String deviceId = manager.getDeviceId();
        if (deviceId == null) {
            try {
                // Any exception while reading the secure setting is ignored so that the
                // subscriber-id fallback below still runs.
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {

            }
            if (deviceId == null)
                deviceId = manager.getSubscriberId();
        }
        return deviceId;
    }

    public static boolean isTablet(Context context) {
        double screenDiagonal = getScreenDiagonal(context);
        int screenLayoutSize = getScreenLayoutSize(context);
        // True when the device lacks the telephony feature, or when the layout size is at least
        // LARGE and the diagonal is at least 6 inches. E.g. a 1080x1920 phone at 420 dpi measures
        // about 2.57 by 4.57 inches, a 5.24-inch diagonal, so it counts as a phone.
        return !hasTelephony(context) || (screenLayoutSize >= Configuration
                .SCREENLAYOUT_SIZE_LARGE && screenDiagonal >= 6);
    }

    private static double getScreenDiagonal(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Pixels divided by the physical dots per inch on each axis give inches; the diagonal
            // is their Pythagorean length.
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            return Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        } catch (Throwable t) {
            // A result of -1 makes the 6-inch check in isTablet fail, so only the
            // missing-telephony test can still mark the device a tablet.
            return -1;
        }
    }

    private static int getScreenLayoutSize(Context context) {
        // Masking screenLayout keeps only the size bits, so the result can be compared against
        // constants such as SCREENLAYOUT_SIZE_LARGE.
        return context.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK;
    }

    private static boolean hasTelephony(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
