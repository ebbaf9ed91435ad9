/*
 * Abstract base that holds a user's account fields and fills them from JSON through load. The
 * String overload parses the text and passes it to the JSONObject overload. That overload sets
 * loaded to true only after the required keys username, profileId, unique and status were all
 * read, since getString throws JSONException on any missing one.
 */
package com.galsavik.media.framework.services.profile;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserProfile {

    protected String id;
    protected String email;
    protected String phone;
    protected String displayName;
    protected String avatarUrl;
    protected boolean active;
    protected boolean loaded;
    protected String username;
    protected String profileId;
    protected String uniqueId;

    public void load(String json) throws JSONException {
        load(new JSONObject(json));
    }

    public void load(JSONObject json) throws JSONException {
        username = json.getString("username");
        profileId = json.getString("profileId");
        uniqueId = json.getString("unique");
        // active is true only when status equals "active" ignoring case (e.g. "ACTIVE"); any other
        // value leaves it false.
        active = json.getString("status").equalsIgnoreCase("active");
        // Falls back to the "displayname" key when "name" is absent, and to an empty string when
        // both are missing.
        displayName = json.optString("name", null);
        if (displayName == null) {
            displayName = json.optString("displayname", "");
        }
        loaded = true;
    }



    public String getHeading() {
        return id;
    }

    public String getVersion() {
        return email;
    }

    public String getUrl() {
        return phone;
    }

    public String isMandatory() {
        return displayName;
    }

    public String getDescription() {
        return avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
