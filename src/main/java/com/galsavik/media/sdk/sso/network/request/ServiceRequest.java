/*
 * Holds a request's URL, body, method and headers for the executor, with status 200 placed in the
 * accepted codes at construction. The four-argument constructor copies the given headers' entries
 * into this request's own RequestHeaders, skipping null names and values. Later changes to the
 * passed object therefore do not reach this request.
 */
package com.galsavik.media.sdk.sso.network.request;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class ServiceRequest {
    public enum RequestType {
        REQUEST_TYPE_GET,
        REQUEST_TYPE_POST
    }

    private String url;
    private String body;
    private RequestType type;
    private RequestHeaders headers;
    private ArrayList<Integer> acceptedCodes;

    public ServiceRequest(String url, String body, RequestType type) {
        this.url = url;
        this.body = body;
        this.type = type;
        this.headers = new RequestHeaders();
        acceptedCodes = new ArrayList<Integer>();
        acceptedCodes.add(HttpURLConnection.HTTP_OK);
    }

    public ServiceRequest(String url, String body, RequestType type, RequestHeaders headers) {
        this(url, body, type);
        if(headers != null) {
            this.headers.addHeaders(headers.getHeaders());
        }
    }

    public String getUrl() {
        return this.url;
    }

    public String getBody() {
        return this.body;
    }

    public RequestHeaders getHeaders() {
        return headers;
    }
}
