/*
 * Collects device identifiers and a connection check as static helpers over the platform's
 * telephony, Wi-Fi, Bluetooth, settings and connectivity services. Every identifier getter except
 * getConsumptionName catches any exception and passes the reading through valueOf. A missing
 * permission, an absent radio or a null reading therefore all yield "" instead of an error. The
 * getters that take a context first store its application context in a shared static field.
 * getAndroidId reads that field, so calling it before any of them returns "".
 */
package com.galsavik.media.framework.services.store;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with requests. Identifiers the platform withholds (no permission, no
 * radio) come back as "".
 */
public class DeviceInfo2 {
    /**
     * Shared by every caller. It holds the application context, not an activity, so this static
     * field keeps no screen alive.
     */
    private static Context appContext;

    public DeviceInfo2() {
    }

    private static void remember(Context context) {
        // A null context leaves the context remembered earlier in place.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The Android id, which every app can read.
     */
    public static String getDeviceId(Context context) {
        remember(context);
        return getAndroidId();
    }

    public static String getImei(Context context) {
        remember(context);
        try {
            // A null context or a null service makes this throw, and the catch turns that into "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return valueOf(manager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        remember(context);
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return valueOf(manager.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the id through the context last given to any of the other methods.
     */
    public static String getAndroidId() {
        try {
            return valueOf(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        remember(context);
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return valueOf(manager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBluetoothAddress() {
        try {
            // getDefaultAdapter gives null on a device without Bluetooth, and the exception that
            // follows ends in the catch.
            return valueOf(BluetoothAdapter.getDefaultAdapter().getAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getConsumptionName() {
        return Build.MODEL;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null info) counts as unavailable.
        return info != null && info.isConnected();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
