/*
 * Stand-in for the CleverTap Android SDK 3.x entry class (com.clevertap.android.sdk.CleverTapAPI).
 * Only the members the app calls. Nothing is sent anywhere: what the app hands over is recorded
 * (events, profile values, push tokens), and a CleverTap push is shown as a plain notification.
 */
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

public class CleverTapAPI {

    /** Marker key that a push payload from CleverTap carries. */
    public static final String PUSH_MARKER = "wzrk_pn";
    static final String CHANNEL_ID = "clevertap";

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();
    public final DataHandler data = new DataHandler();

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (context == null) {
            throw new CleverTapMetaDataNotFoundException("no context");
        }
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey(PUSH_MARKER));
    }

    /** Shows the push (title "nt", message "nm", deep link "wzrk_dl") as a notification. */
    public static void createNotification(Context context, Bundle extras) {
        if (!getNotificationInfo(extras).fromCleverTap) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        Intent open = null;
        String link = extras.getString("wzrk_dl");
        if (link != null) {
            open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat)
                .setContentTitle(extras.getString("nt"))
                .setContentText(extras.getString("nm"))
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        String id = extras.getString("wzrk_id", String.valueOf(System.currentTimeMillis()));
        manager.notify(id.hashCode(), builder.build());
    }
}
