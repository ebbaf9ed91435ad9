/*
 * Callback for changes to the current JioUser; in UserManager the one-argument form follows logout
 * and the two-argument form follows a response, carrying the login state.
 */
package com.galsavik.media.framework.services.account;

public interface UserListener {
    void onUserChanged(JioUser jioUser);

    void onUserChanged(JioUser jioUser, boolean z);
}
