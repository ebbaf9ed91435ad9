/*
 * Holds one language entry parsed from a JSON object. The onboarding screen reads its selected
 * flag and toggles it between the strings "1" and "0".
 */
package com.galsavik.media.jionewstab.jionewspdf.onboard;

import org.json.JSONObject;

public class Language {

    private String id;
    private String name;
    private String selected;

    public Language(JSONObject object) {
        try {
            // optString returns an empty string for a missing key, so an absent field leaves an
            // empty value rather than null.
            id = object.optString("id");
            name = object.optString("name");
            selected = object.optString("selected");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getSelected() {
        return selected;
    }

}
