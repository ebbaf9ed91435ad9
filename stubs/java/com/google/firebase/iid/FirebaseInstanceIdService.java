/*
 * Stand-in for the old Firebase token service base class (com.google.firebase.iid.FirebaseInstanceIdService,
 * gone from served Firebase versions). An Intent with action com.google.firebase.INSTANCE_ID_EVENT
 * tells it the token changed: a "token" extra becomes FirebaseInstanceId's token, then onTokenRefresh runs.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                FirebaseInstanceId.getInstance().setToken(token);
            }
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
