/*
 * Performs HTTP GET calls. execute picks a plain GET when param is null and otherwise appends
 * param as a query string. Both paths apply the shared headers, treat any status but 200 as
 * failure, and return the body with each line ended by a carriage return. The RequestLogger is
 * started before the connection opens and marked successful only after the body is fully read.
 */
package com.galsavik.media.framework.services.external.http.request;

import com.galsavik.media.framework.services.external.request.NameValuePair2;
import com.galsavik.media.framework.services.external.request.RequestLogger;
import com.galsavik.media.framework.services.external.webservice.ServiceException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class GetRequest extends BaseHttpRequest {

    @Override
    public String execute(String url, String param, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException
    {
        // Only null takes the plain path; an empty string still goes to the query path and
        // produces a trailing "?".
        if (param == null) {
            return executeGet(url, headers, requestLogger);
        }
        return executeGetWithQuery(url, param, headers, requestLogger);
    }

    private String executeGet(String urlStr, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException {
        StringBuffer sb = null;
        HttpURLConnection connection = null;
        try {
            requestLogger.start(urlStr);
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 30000 ms, so a stalled server fails after about 30 s and surfaces
            // as code 5001 below.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Called after Content-Type is set, so caller headers can replace it.
            super.applyHeaders(connection, headers);
            connection.setUseCaches(false);
            // getResponseCode is what sends the request. Any code other than 200, including 201 or
            // 204, is thrown as a ServiceException.
            int responseCode = connection.getResponseCode();
            if(responseCode != 200)
                throw new ServiceException(responseCode);

            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuffer();
            String line;
            // readLine strips line terminators, so each line gets a '\r' instead, the last one
            // included: a body "a\nb" becomes "a\rb\r".
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                sb.append('\r');
            }
            rd.close();
            requestLogger.markSuccess();

        } catch (Exception e) {
            // A ServiceException is rethrown as a new one carrying only its code. Anything else,
            // such as a malformed URL or an I/O error, becomes code 5001 with the original message
            // and stack trace.
            if (e instanceof ServiceException) {
                ServiceException serviceException = (ServiceException) e;
                throw new ServiceException(serviceException.getCode());
            } else {
                ServiceException serviceException = new ServiceException(5001, e.getMessage());
                serviceException.setStackTrace(e.getStackTrace());
                throw serviceException;
            }
        } finally {
            // Runs on success and failure alike, releasing the connection after the body is read
            // or while an exception propagates.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // sb is non-null here because every failure path above throws.
        return sb.toString();
    }

    private String executeGetWithQuery(String url, String param, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException {
        String response = null;
        HttpURLConnection connection = null;
        try {
            requestLogger.start(url);
            URL httpUrl = new URL(url + "?" + param);
            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            super.applyHeaders(connection, headers);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            int responseCode = connection.getResponseCode();
            if(responseCode != 200)
                throw new ServiceException(responseCode);

            // Reading response from input Stream
            InputStream in = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
                buffer.append('\r');
            }
            bufferedReader.close();
            requestLogger.markSuccess();
            response = buffer.toString();
        } catch (Exception e) {
            if (e instanceof ServiceException) {
                ServiceException serviceException = (ServiceException) e;
                throw new ServiceException(serviceException.getCode());
            } else {
                ServiceException serviceException = new ServiceException(5001, e.getMessage());
                serviceException.setStackTrace(e.getStackTrace());
                throw serviceException;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
