/*
 * Collects per-request HTTP headers and writes them onto an HttpURLConnection, together with
 * defaults built from the API key and app name. Those two values are static, so every instance in
 * the process shares them. setApiKey and setAppName must be called before applyTo for the defaults
 * to carry real values.
 */
package com.galsavik.media.sdk.sso.network.request;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class RequestHeaders {
    private static String apiKey;
    private static String appName;
    private HashMap<String,String> headers;

    public RequestHeaders() {
        headers = new HashMap<String, String>();
    }

    public static void setApiKey(String apiKey) {
        RequestHeaders.apiKey = apiKey;
    }

    public static void setAppName(String appName) {
        RequestHeaders.appName = appName;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Null names or values are skipped silently, and a repeated name replaces the earlier value.
     * Returns this so calls can be chained.
     */
    public RequestHeaders addHeader(String header, String value) {
        if(header != null && value != null) {
            headers.put(header, value);
        }

        return this;
    }

    public void addHeaders(HashMap<String, String> headers) {
        for(String key:headers.keySet()) {
            addHeader(key, headers.get(key));
        }
    }

    /**
     * Defaults go first, and addRequestProperty appends rather than replaces. A custom
     * Content-Type therefore ends up as a second value instead of overriding the JSON one.
     */
    public void applyTo(HttpURLConnection connection) {
        addDefaultHeaders(connection);
        for(String key:headers.keySet()) {
            try {
                String value = headers.get(key);
                if(value != null) {
                    connection.addRequestProperty(key, value);
                }
            } catch (Exception ignore) {

            }
        }
    }

    private void addDefaultHeaders(HttpURLConnection connection) {
        connection.addRequestProperty("Content-Type", "application/json");
        connection.addRequestProperty("x-api-key", apiKey);
        if(appName != null) {
            connection.addRequestProperty("app-name", appName);
        }
    }
}
