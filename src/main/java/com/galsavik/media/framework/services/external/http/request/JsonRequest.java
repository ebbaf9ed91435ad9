/*
 * Sends param as a JSON body in an HTTP POST and returns the response text. A body is required, so
 * a null param is rejected before any connection or logging starts. The body is written before the
 * status is read, and any status but 200 fails.
 */
package com.galsavik.media.framework.services.external.http.request;

import com.galsavik.media.framework.services.external.request.NameValuePair2;
import com.galsavik.media.framework.services.external.request.RequestLogger;
import com.galsavik.media.framework.services.external.webservice.ServiceException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

final class JsonRequest extends BaseHttpRequest {

    @Override
    public String execute(String url, String param, List<NameValuePair2> headers, RequestLogger requestLogger) throws ServiceException {
        if (param == null) {
            // Raised only for null; an empty string passes and is sent as a zero-length body.
            throw new ServiceException("Param cannot be empty");
        }
        return executeJson(url, param, headers, requestLogger);
    }
    private String executeJson(String url, String param, List<NameValuePair2> headers, RequestLogger requestLogger)
            throws ServiceException {
        StringBuffer sb = null;
        HttpURLConnection connection = null;
        try {
            requestLogger.start(url);
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) httpUrl.openConnection();
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("POST");
            // Fixed-length mode must be set before the connection opens, and its length must equal
            // the bytes written below. Both use param.getBytes() with the platform default
            // charset, so the two agree.
            connection.setFixedLengthStreamingMode(param.getBytes().length);
            connection.setRequestProperty("Content-Type", "application/json");
            super.applyHeaders(connection, headers);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            //send the POST out
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            os.write(param.getBytes());
            os.flush();
            os.close();

            int responseCode = connection.getResponseCode();
            if(responseCode != 200)
                throw new ServiceException(responseCode);

            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuffer();
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
                // Each line ends in '\r' because readLine removes the original terminators.
                sb.append('\r');
            }
            rd.close();
            requestLogger.markSuccess();

        } catch (Exception e) {
            // Other failures, for example a refused connection, become code 5001, keeping the
            // original message and stack trace.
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
        return sb.toString();
    }

}
