/*
 * Holds app-update details parsed from a web service reply. onResult fills the fields, and the
 * overridden getters return those fields in place of the UpdateInfo values. Until a reply with
 * messageCode "200" arrives, the getters return null, false or zero.
 */
package com.galsavik.media.jionewstab.jionewspdf.f;

import com.galsavik.media.framework.services.logging.ErrorLogger;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.updateapp.model.UpdateInfo;

import org.json.JSONObject;

public class AppUpdateInfo extends UpdateInfo implements ResultCallback {
    String heading2;
    String version2;
    String url2;
    boolean mandatory2;
    String description2;
    int frequency;

    @Override
    public String getHeading() {
        return heading2;
    }

    @Override
    public String getVersion() {
        return version2;
    }

    @Override
    public String getUrl() {
        return url2;
    }

    @Override
    public boolean isMandatory() {
        return mandatory2;
    }

    @Override
    public String getDescription() {
        return description2;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public void onResult(Object o) {
        if (o instanceof JSONObject) {
            JSONObject jSONObject;
            try {
                // Only a reply whose messageCode string equals "200" is read. A missing code
                // becomes the empty string and leaves every field unchanged.
                if (getStringOrEmpty((JSONObject) o, "messageCode").equals("200")) {
                    // Fields come from result.data. If either object is missing, getJSONObject
                    // throws before any field is set, and the empty catch drops the error.
                    jSONObject = ((JSONObject) o).getJSONObject("result").getJSONObject("data");
                    // optString, optBoolean and optInt return "", false and 0 for absent keys, so
                    // a partial data object still overwrites all six fields.
                    this.version2 = jSONObject.optString("version");
                    this.url2 = jSONObject.optString("url");
                    this.mandatory2 = jSONObject.optBoolean("mandatory");
                    this.description2 = jSONObject.optString("description");
                    this.frequency = jSONObject.optInt("frequency");
                    this.heading2 = jSONObject.optString("heading");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the key's value as a string. When getString throws, as for an absent key, it logs
     * the exception and returns "", so callers can call equals without a null check.
     */
    private String getStringOrEmpty(JSONObject jSONObject, String str) {
        try {
            return jSONObject.getString(str);
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
            return "";
        }
    }
}
