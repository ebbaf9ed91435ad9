/*
 * Ends the app's own session when a broadcast reports that an account logout has finished. It does
 * this through the shared ApplicationController login manager, and only when that manager still
 * reports a logged-in user.
 */
package com.galsavik.media.jionewstab.jionewspdf.jiosettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsavik.media.framework.services.ApplicationController;
import com.galsavik.mhood.services.api.accounts.authentication.PublicAPIConstants;

public class JioLogoutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Any other action delivered to this receiver is ignored, so the login state changes only
        // for this one action.
        if(action.equals(PublicAPIConstants.ACTION_LOGOUT_FINISHED)){
            // the account was logged out elsewhere; drop the local login as well
            if(ApplicationController.getInstance().getLoginManager().getUserInfo().isLoggedIn()){
                ApplicationController.getInstance().getLoginManager().logout();
            }
        }

    }
}
