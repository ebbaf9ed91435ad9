/*
 * On every broadcast it receives, asks the app controller's update checker to run check,
 * swallowing any exception so that none leaves onReceive. NetworkReceiverRegistrar registers it
 * for connectivity changes.
 */
package com.galsavik.media.framework.services.external.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsavik.media.framework.services.AppController;

public class NetworkChangedBroadcastListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppController.getInstance().getUpdateChecker().check();
        } catch (Exception e) {
        }
    }
}
