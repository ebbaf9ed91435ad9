/*
 * Forwards each refresh of the Firebase instance token to CleverTapHelper, which pushes the
 * current FCM token after the base class has handled the refresh.
 */
package com.galsavik.media.jionewstab.jionewspdf.notification;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CleverTapHelper;

public class CustomFcmInstanceIDService extends FirebaseInstanceIdService {
    public CustomFcmInstanceIDService() {

    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        CleverTapHelper.getInstance(this).pushFcmToken();
    }
}
