/*
 * Maps each HttpMethod to its request class and returns a new instance per call. JSON selects a
 * POST whose body is sent as application/json.
 */
package com.galsavik.media.framework.services.external.http.request;

public class HttpRequestFactory {

    public static enum HttpMethod {
        GET,
        POST,
        JSON
    }

    public BaseHttpRequest createRequest(HttpMethod method) {
        BaseHttpRequest request = null;
        switch (method) {
            case GET:
                request = new GetRequest();
                break;

            case POST:
                request = new PostRequest();
                break;

            case JSON:
                request = new JsonRequest();
                break;
        }
        return request;
    }
}
