/*
 * On a broadcast carrying a non-empty "action" extra, cancels every job held by the app scheduler.
 */
package com.galsavik.media.jionewstab.jionewspdf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsavik.media.framework.services.AppController;

public class LogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getStringExtra("action");
        // TextUtils.isEmpty treats both null and "" as empty, so intents without the extra are
        // ignored.
        if (!TextUtils.isEmpty(name))
            AppController.getInstance().getScheduler().cancelAll();
    }
}
