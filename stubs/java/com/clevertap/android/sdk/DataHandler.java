/* Stand-in for CleverTap 3.x DataHandler (CleverTapAPI.data): keeps the push token it is given. */
package com.clevertap.android.sdk;

public class DataHandler {

    private String fcmToken;
    private boolean registered;

    public synchronized void pushFcmRegistrationId(String fcmId, boolean register) {
        fcmToken = fcmId;
        registered = register;
    }

    public synchronized String getFcmToken() {
        return registered ? fcmToken : null;
    }
}
