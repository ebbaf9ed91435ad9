/*
 * Copies the data of each incoming Firebase message into a Bundle. If CleverTap's notification
 * info marks the message as coming from CleverTap, it is handed to CleverTapAPI to build a
 * notification. Other data messages, and messages with no data, produce nothing here. Any failure
 * while reading the message is logged, not thrown.
 */
package com.galsavik.media.jionewstab.jionewspdf.notification;

import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CustomPushNotificationService extends FirebaseMessagingService {

    final String deepLinkKey = "wzrk_dl";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // A message with an empty data map has nothing for CleverTap to inspect, so it passes
            // through untouched.
            if (remoteMessage.getData().size() > 0) {
                Bundle extras = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData()
                        .entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                // handle Clever Tap notification
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    try {
                        // A failure while building the notification is printed and swallowed here,
                        // so it never reaches the outer catch.
                        CleverTapAPI.createNotification(getApplicationContext(), extras);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Throwable t) {
            Log.d("MYFCMLIST", "Error parsing FCM message", t);
        }
    }
}
