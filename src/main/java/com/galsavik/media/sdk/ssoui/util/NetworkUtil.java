package com.galsavik.media.sdk.ssoui.util;

import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;

/**
 * The connectivity check of the sign-in screens: the app's NetworkUtils under the name the
 * screens use (isNetworkAvailable).
 */
public class NetworkUtil extends NetworkUtils {
}
