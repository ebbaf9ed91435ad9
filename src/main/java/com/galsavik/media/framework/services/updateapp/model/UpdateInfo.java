/*
 * Result object that fills its update fields from a server JSON response in onResult and exposes
 * them to UpdateManager and UpdateDialog through getters.
 */
package com.galsavik.media.framework.services.updateapp.model;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfo implements ResultCallback {

    String heading;
    String version;
    String url;
    String description;
    boolean mandatory;

    public UpdateInfo() {
    }

    public String getHeading() {
        return heading;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void onResult(Object data) {
        if (data instanceof JSONObject) {

            try {
                String messageCode = getStringOrEmpty(((JSONObject) data), "messageCode");
                // Only a messageCode of "200" is parsed. A missing code becomes "" through
                // getStringOrEmpty, so the fields keep their previous values.
                if (messageCode.equals("200")) {
                    // A missing result or data entry, or an empty array, throws before the first
                    // assignment and is swallowed, so the fields stay unchanged.
                    JSONObject resultObject = ((JSONObject) data).getJSONObject("result");
                    JSONArray dataArray = resultObject.getJSONArray("data");
                    // Reads the first entry of result.data, e.g.
                    // {"messageCode":"200","result":{"data":[{"version":"15","mandatory":false}]}};
                    // absent keys become "" or false.
                    JSONObject updateObject = dataArray.getJSONObject(0);
                    version = updateObject.optString("version");
                    url = updateObject.optString("url");
                    mandatory = updateObject.optBoolean("mandatory");
                    description = updateObject.optString("description");

                    heading = updateObject.optString("heading");
                }
            } catch (Exception e) {

            }
        }
    }

    private String getStringOrEmpty(JSONObject object, String key) {
        String output;
        try {
            output = object.getString(key);
        } catch (Exception e) {
            // Logs and returns "" when the key is missing, so the caller's equals check needs no
            // null test.
            ErrorLogger.getInstance().logException(e);
            output = "";
        }
        return output;
    }
}
