/*
 * Signals a 400 response whose JSON body reports an expired session; RequestTask creates one,
 * calls isSessionExpired on the body, then throws either it or a ServiceException.
 */
package com.galsavik.media.framework.services.external.webservice;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionExpiredException extends Exception {

    /**
     * Always 400, since nothing here changes it.
     */
    private int statusCode = HttpStatus.SC_BAD_REQUEST;

    public SessionExpiredException() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getLocalizedMessage() {
        return "Session expired.";
    }

    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }

    /**
     * True only when the body parses as a JSON object whose integer messageCode equals 401; null,
     * non-JSON or a missing key all give false, because every exception is swallowed.
     */
    boolean isSessionExpired(String entityData) {
        boolean isSessionExpired = false;

        if (entityData != null) {

            try {
                JSONObject jObject = new JSONObject(entityData);
                isSessionExpired = jObject.getInt("messageCode") == HttpStatus.SC_UNAUTHORIZED;

            } catch (IllegalStateException e) {
            } catch (JSONException e) {
            } catch (Exception e) {
            }
        }

        return isSessionExpired;

    }

}
