package com.galsavik.media.jionewstab.jionewspdf.service.request;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;

import org.json.JSONObject;

public class FavouriteRequestSender implements ResultCallback, ApiResponse {

    /**
     * Success flag read from the response
     */
    private boolean success = false;

    public boolean isSuccess() { return success; }

    @Override
    public int getResponseCode() {
        return 400;
    }

    @Override
    public void onResult(Object arg0) {
        // Non-JSON input, or a missing or non-boolean "isSuccess", leaves success unchanged,
        // because the exception is swallowed.
        if (arg0 instanceof JSONObject) {
            try {
                //Getting the result of the request as JSONObject
                JSONObject json = (JSONObject) arg0;
                //Parsing the JSONResult to fetch the value of success flag.
                success = json.getBoolean("isSuccess");


            } catch (Exception e) {


            }
        }

    }

}
