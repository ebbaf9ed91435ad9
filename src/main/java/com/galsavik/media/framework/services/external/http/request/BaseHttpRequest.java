/*
 * Common base for the GET, form POST and JSON POST requests. Each subclass opens an
 * HttpURLConnection, sets its method and content type, then calls applyHeaders before sending.
 * applyHeaders reads the session and mode from the AppController singleton, so both must be
 * available whenever a request runs.
 */
package com.galsavik.media.framework.services.external.http.request;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.request.NameValuePair2;
import com.galsavik.media.framework.services.external.request.RequestLogger;
import com.galsavik.media.framework.services.external.webservice.ServiceException;

import java.net.HttpURLConnection;
import java.util.List;

public abstract class BaseHttpRequest {

    /**
     * Package-private, so only classes in this package can extend it, and callers get instances
     * through HttpRequestFactory.
     */
    BaseHttpRequest() {
    }

    public abstract String execute(String url, String param, List<NameValuePair2> headers,
                                   RequestLogger requestLogger) throws ServiceException;

    /**
     * Session headers go first and caller headers last. Because setRequestProperty replaces an
     * existing value, a caller header named ssotoken or Content-Type overrides the one set
     * earlier.
     */
    protected void applyHeaders(HttpURLConnection connection, List<NameValuePair2> headers) {
        addSessionHeaders(connection);
        if (AppController.getInstance().getMode() == AppController.Mode.V2) {
            applyV2Headers(connection);
        }
        for (NameValuePair2 pair : headers) {
            connection.setRequestProperty(pair.getName(), pair.getValue());
        }
    }

    // No additional headers are sent in V2 mode.
    private void applyV2Headers(HttpURLConnection connection) {
    }

    /**
     * Each value is sent only when it is non-null and non-empty.
     */
    private void addSessionHeaders(HttpURLConnection connection) {
        String ssoToken = AppController.getInstance().getScheduler().getSession().getSsoToken();
        String lbCookie = AppController.getInstance().getScheduler().getSession().getLbCookie();

        if (ssoToken != null && ssoToken.length() > 0) {
            connection.setRequestProperty("ssotoken", ssoToken);
        }

        if (lbCookie != null && lbCookie.length() > 0) {
            connection.setRequestProperty("lbcookie", lbCookie);
        }
    }
}
