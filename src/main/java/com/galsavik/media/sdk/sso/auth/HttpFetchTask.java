/*
 * Runs one HTTP GET off the main thread and hands either the body or an SSOException to a
 * FetchListener on the main thread. doInBackground calls fetchResponse, which builds a client with
 * 10-second timeouts, adds device and API headers, and returns the joined body lines for status
 * 200 or throws otherwise. Any failure is stored in the error field as an SSOException.
 * onPostExecute then calls at most one listener method and clears every field through release; a
 * caller can also call release earlier to drop the callback.
 */
package com.galsavik.media.sdk.sso.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.galsavik.media.sdk.sso.ResourceIds;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.network.request.RequestHeaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class HttpFetchTask extends AsyncTask<Context, Void, Boolean> {
    /**
     * Receives the outcome; onPostExecute calls at most one of these per task, and none once
     * release has nulled the listener.
     */
    interface FetchListener {
        void onSuccess(String response);

        void onError(SSOException exception);
    }

    private FetchListener listener;
    private String url;
    /**
     * The result and the failure pass from the background thread to onPostExecute through these
     * two fields.
     */
    private String response;
    private SSOException error;

    HttpFetchTask(FetchListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        // Only the first context is used, so execute must be given at least one.
        Context context = contexts[0];
        try {
            response = fetchResponse(context);
            // The same network-failure message text is used for both the null-body and the
            // empty-body cases.
            String errorMessage  = context.getResources().getString(ResourceIds.StringIds.zla_login_failed_check_network);
            if (response == null) {
                throw new SSOException(errorMessage, SSOException.ErrorCode.ResponseUnsuccessful, "ZLA login returned null data.");
            } else if (response.length() == 0) {
                throw new SSOException(errorMessage, SSOException.ErrorCode.ResponseUnsuccessful, "ZLA login returned empty data.");
            }
            return true;
        } catch (SSOException sse) {
            error = sse;
            return false;
        } catch (IOException ioe) {
            error = new SSOException(ioe.getMessage(), SSOException.ErrorCode.UnableToConnectToService, Log.getStackTraceString(ioe));
            return false;
        } catch (Exception e) {
            error = new SSOException(e.getMessage(), SSOException.ErrorCode.ConnectionException, Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A null listener here means release ran before the background work ended, so the result
        // is dropped without a callback.
        if (listener != null) {
            if (success) {
                listener.onSuccess(response);
            } else {
                listener.onError(error);
            }
        }
        // Clearing the fields after delivery leaves the finished task holding no listener, url or
        // response.
        release();
    }

    /**
     * Status 200 yields the body with its line breaks removed, because readLine strips terminators
     * and the lines are appended back to back; for example, the lines {"a": and 1} become {"a":1}.
     * Any other status ends in an SSOException of type ResponseUnsuccessful that carries the
     * status code.
     */
    private String fetchResponse(Context context) throws IOException, SSOException {
        StringBuilder str = new StringBuilder();
        int status = 0;
        String errorMessage = null;
        HttpClient httpclient = createHttpClient();
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Accept", "application/json");
        addHeaders(context, httpGet);
        HttpResponse response = httpclient.execute(httpGet);
        status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_OK) {
            InputStream content = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
            content.close();
            return str.toString();
        } else {
            errorMessage = context.getResources().getString(ResourceIds.StringIds.zla_login_failed_check_network);
            try {
                InputStream content = response.getEntity().getContent();
                BufferedReader builder = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = builder.readLine()) != null) {
                    str.append(line);
                }
                content.close();
                throw new SSOException(errorMessage, SSOException.ErrorCode.ResponseUnsuccessful, str.toString(), status);
            } catch (Exception e) {
                throw new SSOException(errorMessage, SSOException.ErrorCode.ResponseUnsuccessful, "Unsuccessful response for ZLA login from ZLA api.", status);
            }
        }
    }

    private HttpClient createHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // The connect timeout and the socket read timeout are both 10000 ms, so a stalled server
        // fails as an IOException, which doInBackground maps to UnableToConnectToService.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        return httpClient;
    }

    private void addHeaders(Context context, HttpGet httpGet) {
        // These device and app headers go on every request, and the app name and API key come from
        // RequestHeaders.
        httpGet.setHeader("x-consumption-device-name", getDeviceName());
        httpGet.setHeader("x-device-type", "android");
        httpGet.setHeader("x-device-name", android.os.Build.MODEL);
        httpGet.setHeader("x-android-id", getAndroidId(context));
        httpGet.setHeader("app-name", RequestHeaders.getAppName());
        httpGet.setHeader("x-api-key", RequestHeaders.getApiKey());
    }

    private String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: with manufacturer "maker", model "maker 9" returns "maker
        // 9", while model "Z9" returns "maker Z9".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Nulls every field, and repeat calls only null them again. A task whose listener was cleared
     * still finishes its request but reports nothing.
     */
    void release() {
        listener = null;
        url = null;
        error = null;
        response = null;
    }
}
