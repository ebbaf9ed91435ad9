/*
 * Drives the push message service and the token service directly with Robolectric's service
 * controller. message builds a messaging intent with title and text extras, adding the CleverTap
 * flag only when asked, and shown reads every notification posted through the shadow
 * NotificationManager. A message without the flag must post nothing; with it, exactly one
 * notification whose title and text come from the extras. A token-refresh intent must leave its
 * token in CleverTap's data.
 */
package com.galsavik.jionews.side;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.clevertap.android.sdk.CleverTapAPI;
import com.galsavik.media.jionewstab.jionewspdf.notification.CustomFcmInstanceIDService;
import com.galsavik.media.jionewstab.jionewspdf.notification.CustomPushNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages reach the notification shade; a new push token is passed on to CleverTap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Intent message(boolean fromCleverTap) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        if (fromCleverTap) {
            intent.putExtra("wzrk_pn", "true");
        }
        intent.putExtra("nt", "Today's paper");
        intent.putExtra("nm", "Your newspaper is ready to read");
        return intent;
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void cleverTapPushIsShownAndOtherMessagesAreNot() {
        // Each message gets a fresh service, with start ids 1 and 2 as the system would assign in
        // turn.
        Robolectric.buildService(CustomPushNotificationService.class, message(false)).create().startCommand(0, 1);
        // shown counts every notification posted so far, so this checks none came from the
        // unflagged message and the later count of 1 covers both messages.
        assertEquals(0, shown().size());

        Robolectric.buildService(CustomPushNotificationService.class, message(true)).create().startCommand(0, 2);
        List<Notification> notifications = shown();
        assertEquals(1, notifications.size());
        assertEquals("Today's paper", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("Your newspaper is ready to read", shadowOf(notifications.get(0)).getContentText().toString());
    }

    @Test
    public void tokenRefreshPassesTheNewTokenToCleverTap() throws Exception {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "token-after-refresh");
        Robolectric.buildService(CustomFcmInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The token is read back from the CleverTap instance's data, which proves the service
        // handed it over.
        assertEquals("token-after-refresh",
                CleverTapAPI.getInstance(RuntimeEnvironment.getApplication()).data.getFcmToken());
    }
}
