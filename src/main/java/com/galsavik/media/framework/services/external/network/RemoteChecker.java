/*
 * Sends HTTP requests and turns their JSON replies into yes/no answers. Each check calls request,
 * which opens the connection, sets the given headers, writes an optional UTF-8 body and returns
 * the reply text only for status 200, otherwise throwing ServiceException. The checks parse that
 * text with org.json and catch JSON and service errors: on these isAllowed answers true and the
 * other three answer false. The class keeps no state between calls, so the checks may run in any
 * order.
 */
package com.galsavik.media.framework.services.external.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galsavik.media.framework.services.external.webservice.ServiceException;

class RemoteChecker {


    /**
     * Answers with the first flag of the reply's network field. When the request fails, the reply
     * is empty, the JSON does not parse or the field is absent, data stays "T,T,T,T" and the
     * answer is true; isVIP equal to 1 replaces data with "F,F,F,F", giving false.
     */
    boolean isAllowed(String method, String url, ArrayList<NameValuePair2> headers, String body) {
        String data = "T,T,T,T";
        try {
            String response = request(method, url, headers, body);
            if(response.length() > 0) {
                try {
                    JSONObject json = new JSONObject(response);
                    int isVIP = json.optInt("isVIP",0);
                    data = json.optString("network","T,T,T,T");
                    // VIP users get every flag turned off
                    if(isVIP == 1) {
                        data = "F,F,F,F";
                    }
                } catch (Exception e) {
                }
            }
        } catch (ServiceException e) {
        }
        boolean allowed = true;
        try {
            // comma separated flags; only the first one decides the result
            String[] p = data.split(",");
            // A value with no comma, such as "F", splits into one part and counts as allowed;
            // "F,T" splits into two, so p[0] "F" gives false, and since allowed is set before any
            // later part is read, a list shorter than four keeps that value.
            if(p.length > 1) {
                allowed = (p[0].equalsIgnoreCase("T"));
                p[1].equalsIgnoreCase("T");
                p[2].equalsIgnoreCase("T");
                p[3].equalsIgnoreCase("T");
            } else {
                allowed = true;
            }
        } catch (Exception e) {
        }
        return  allowed;
    }


    /**
     * Sends the request with no body. It is true when the reply has success true, or when its
     * first errors entry has a qualifying code; a reply lacking an errors array throws
     * JSONException and ends as false, and an entry with no code gets "00000", which fails the
     * prefix test.
     */
    boolean isSuccessful(String method, String url, ArrayList<NameValuePair2> headers) {
        try {
            String response = request(method, url, headers, null);
            JSONObject json = new JSONObject(response);
            if(json.optBoolean("success",false)) return true;
            JSONArray  errors = json.getJSONArray("errors");
            if(errors != null && errors.length() > 0) {
                JSONObject error = (JSONObject) errors.get(0);
                String code = error.optString("code","00000");
                // error codes starting with "01" are treated as success
                if(code.startsWith("01")) {
                    return true;
                }
            }
        } catch (JSONException | ServiceException e) {
        }
        return false;
    }


    /**
     * Walks result.data in the reply and answers true only when both its isJio and isIndia flags
     * are true; a missing result or data object throws JSONException and, like a failed request,
     * yields false.
     */
    boolean isJioIndia(String method, String url, ArrayList<NameValuePair2> headers, String body) {
        boolean result = false;
        try {
            String response = request(method, url, headers, body);
            JSONObject json = new JSONObject(response);
            JSONObject resObj = json.getJSONObject("result");
            JSONObject data = resObj.getJSONObject("data");
            boolean isIndia = data.optBoolean("isIndia",false);
            boolean isJio = data.optBoolean("isJio",false);
            if(isJio && isIndia) {
                result = true;
            }
        } catch (JSONException | ServiceException e) {
        }
        return result;
    }

    /**
     * Takes the same path through result.data, but the answer is the isIndia flag alone, false
     * when it is absent.
     */
    boolean isIndia(String method, String url, ArrayList<NameValuePair2> headers, String body) {
        boolean result = false;
        try {
            String response = request(method, url, headers, body);
            JSONObject json = new JSONObject(response);
            JSONObject resObj = json.getJSONObject("result");
            JSONObject data = resObj.getJSONObject("data");
            boolean isIndia = data.optBoolean("isIndia",false);
            data.optBoolean("isJio",false);
            result = isIndia;
        } catch (JSONException | ServiceException e) {
        }
        return result;
    }

    /**
     * Returns the reply body with '\r' after each line read, so a one-line reply "{}" comes back
     * as "{}\r". Any status other than 200, including other 2xx codes, becomes a ServiceException
     * carrying that code.
     */
    private String request(String method, String url, ArrayList<NameValuePair2> headers, String body) throws ServiceException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait up to 30000 ms; a timeout lands in the catch below
            // and is reported as code 5001.
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            for (NameValuePair2 header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            // A null body writes nothing, which is how isSuccessful sends its request; setDoOutput
            // has to be called before getOutputStream.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(body);
                writer.flush();
                writer.close();
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                throw new ServiceException(responseCode);
            }
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
                buffer.append('\r');
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            // The status-code ServiceException thrown inside the try is caught here as well, so it
            // is thrown again with its code kept.
            if (e instanceof ServiceException) {
                throw new ServiceException(((ServiceException) e).getCode());
            }
            // any other failure is reported with code 5001
            ServiceException exception = new ServiceException(5001, e.getMessage());
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        } finally {
            // Runs on success and failure alike, releasing the connection once the body has been
            // read or the error raised.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
