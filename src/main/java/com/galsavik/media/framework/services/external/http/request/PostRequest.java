/*
 * Performs form-encoded HTTP POST calls. execute sends no body when param is null and otherwise
 * writes param as the body with an explicit Content-Length. Both paths apply the shared headers
 * after their defaults, fail on any status but 200, and return the response lines, each followed
 * by a carriage return. Errors reach the caller only as ServiceException.
 */
package com.galsavik.media.framework.services.external.http.request;

import com.galsavik.media.framework.services.external.request.NameValuePair2;
import com.galsavik.media.framework.services.external.request.RequestLogger;
import com.galsavik.media.framework.services.external.webservice.ServiceException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class PostRequest extends BaseHttpRequest {

    @Override
    public String execute(String url, String param, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException {
        // Null selects the bodyless variant; an empty string still takes the body path, with a
        // Content-Length of 0.
        if (param == null) {
            return executePost(url, headers, requestLogger);
        }
        return executePostWithBody(url, param, headers, requestLogger);
    }

    private String executePost(String urlStr, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException {
        StringBuffer sb = null;
        HttpURLConnection connection = null;
        try {
            requestLogger.start(urlStr);
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Only this bodyless variant asks for JSON by default; a caller header named Accept
            // replaces it.
            connection.setRequestProperty("Accept", "application/json");

            super.applyHeaders(connection, headers);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // No body is written before getResponseCode sends the request.
            int responseCode = connection.getResponseCode();
            if(responseCode != 200)
                throw new ServiceException(responseCode);

            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuffer();
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                sb.append('\r');
            }
            rd.close();
            requestLogger.markSuccess();

        } catch (Exception e) {
            // A ServiceException from the status check is rethrown with only its code. Other
            // exceptions become code 5001 with the original message and stack trace.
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
        // Reached only when no exception was thrown, so sb has been filled.
        return sb.toString();
    }

    private String executePostWithBody(String urlStr, String paramStr, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException {
        StringBuffer sb = null;
        HttpURLConnection connection = null;
        try {
            requestLogger.start(urlStr);
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            super.applyHeaders(connection, headers);
            // Set after applyHeaders, so the computed length replaces any Content-Length a caller
            // passed; for "a=1&b=2" it is "7".
            if(paramStr != null)
                connection.setRequestProperty("Content-Length", "" + Integer.toString(paramStr.getBytes().length));
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            if(paramStr != null) {
                // The body is written and closed before getResponseCode, which sends the request
                // and reads the status.
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // writeBytes sends the low eight bits of each char, one byte per char, so ASCII
                // form data like "a=1&b=2" goes out as exactly the 7 bytes declared above.
                wr.writeBytes(paramStr);
                wr.flush();
                wr.close();
            }
            int responseCode = connection.getResponseCode();
            if(responseCode != 200)
                throw new ServiceException(responseCode);

            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuffer();
            String line;
            // readLine drops terminators, so "ok\n" from the server is returned as "ok\r".
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                sb.append('\r');
            }
            rd.close();
            requestLogger.markSuccess();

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
            // Releases the connection on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return sb.toString();
    }

}
