/*
 * Parses the reply to the language-selection POST. onResult stores the string at result.data and
 * the top-level messageCode from a JSONObject. getResponseCode returns 50, which sends the
 * fragment to its selection branch, where a messageCode of 200 means success.
 */
package com.galsavik.media.jionewstab.jionewspdf.onboard;

import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;

import org.json.JSONObject;

public class LanguageSelectionResponse implements ResultCallback,ApiResponse {
    private String data;
    private int messageCode;

    @Override
    public void onResult(Object result) {
        if (result instanceof JSONObject) {
            try {
                // If result.data is missing, the exception skips the messageCode read, leaving it
                // at its earlier value, which is 0 on a new instance.
                data = ((JSONObject) result).getJSONObject("result").getString("data");
                messageCode = ((JSONObject)result).getInt("messageCode");

            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
    }

    @Override
    public int getResponseCode() {
        return 50;
    }

    public String getData() {
        return data;
    }

    public int getMessageCode() {
        return messageCode;
    }
}
