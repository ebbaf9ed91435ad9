package com.galsavik.media.framework.services.profile;

import android.content.Context;

/**
 * Holds the profile of the signed-in user; reset drops it when the user changes.
 */
public final class ProfileManager {
    private static ProfileManager instance;
    private UserProfile profile;

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public void reset(Context context) {
        this.profile = null;
    }
}
