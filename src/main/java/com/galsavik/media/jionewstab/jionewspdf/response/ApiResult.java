/*
 * Holds the outcome of a web-service call. It is built either from one JSON data object (success
 * flag, message, two base64 key strings) or directly from an error message and code.
 */
package com.galsavik.media.jionewstab.jionewspdf.response;

import org.json.JSONObject;

public class ApiResult {

    private String message, contentKey, privateKey;
    private int code;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getContentKey() {
        return contentKey;
    }

    /**
     * The opt methods return false or "" for missing keys instead of throwing, and code stays 0 on
     * this path.
     */
    public ApiResult(JSONObject json) {

        try {
            success = json.optBoolean("isSuccess");
            message = json.optString("message");
            privateKey = json.optString("b64_private_key");
            contentKey = json.optString("b64_content_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ResultHandler uses this for responses with messageCode 500, where only the message and code
     * are known.
     */
    public ApiResult(String message, int code) {
        this.message = message;
        this.code = code;
    }

}
