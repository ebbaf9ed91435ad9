/*
 * Adds accessors over UserProfile. isMandatory2 reports the inherited loaded flag, and setHeading,
 * setVersion and setUrl store their argument into avatarUrl, phone and email respectively.
 */
package com.galsavik.media.jionewstab.jionewspdf.f;

import com.galsavik.media.framework.services.profile.UserProfile;

public class UpdateProfile extends UserProfile {
    public boolean isMandatory2() {
        return loaded;
    }

    public void setHeading(String heading) {
        this.avatarUrl = heading;
    }

    public void setVersion(String version) {
        this.phone = version;
    }

    public void setUrl(String url) {
        this.email = url;
    }
}
