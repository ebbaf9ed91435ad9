/*
 * Turns a web-service response into an ApiResult. When messageCode is 200, the first element of
 * result.data is parsed. When it is 500, result.Message becomes the message with code 500. Any
 * other code, a non-JSON argument or a parse exception leaves result unchanged, so getResult
 * returns null until one of those cases succeeds.
 */
package com.galsavik.media.jionewstab.jionewspdf.response;

import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultHandler implements ResultCallback, ApiResponse {

    ApiResult result;

    @Override
    public int getResponseCode() {
        return 200;
    }

    @Override
    public void onResult(Object arg0) {

        if (arg0 instanceof JSONObject) {
            try {
                // getInt and getJSONObject throw when a key is missing, and the catch below then
                // logs the exception.
                if (((JSONObject) arg0).getInt("messageCode") == 200) {
                    JSONObject result1 = ((JSONObject) arg0).getJSONObject("result");
                    JSONArray jsonArray = result1.getJSONArray("data");
                    // Only element 0 of the data array is read; an empty array throws and leaves
                    // result unchanged.
                    this.result = new ApiResult(jsonArray.getJSONObject(0));
                } else if (((JSONObject) arg0).getInt("messageCode") == 500) {
                    JSONObject result = ((JSONObject) arg0).getJSONObject("result");
                    this.result = new ApiResult(result.getString("Message"), 500);


                }


            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
    }

    public ApiResult getResult() {
        return result;
    }
}
