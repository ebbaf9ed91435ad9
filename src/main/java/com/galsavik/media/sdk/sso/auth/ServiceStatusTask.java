/*
 * Asks the network-check endpoint in the background whether the service answers, then reports a
 * single boolean to a StatusCallback on the main thread. checkStatus returns true only for HTTP
 * 200 with a JSON body whose success field is true. A bad URL, an I/O error, any other status or
 * an unparsable body all give false. LoginManager starts this task when the device is on Wi-Fi or
 * on a SIM that isJioSim rejects, and passes the result on to its listeners.
 */
package com.galsavik.media.sdk.sso.auth;

import android.os.AsyncTask;

import com.galsavik.media.sdk.sso.ApiUrls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceStatusTask extends AsyncTask<Void, Void, Boolean> {
    interface StatusCallback {
        void onResult(boolean status);
    }

    private StatusCallback listener;

    ServiceStatusTask(StatusCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return checkStatus();
    }


    @Override
    protected void onPostExecute(Boolean success) {
        // The callback fires once and is then cleared, so the finished task keeps no reference to
        // it.
        listener.onResult(success);
        listener = null;
    }

    private boolean checkStatus() {
        try {
            URL checkURL = new URL(ApiUrls.getNetworkCheckUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) checkURL.openConnection();
            int status = urlConnection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                String result = readStream(urlConnection.getInputStream());
                // getBoolean throws JSONException when success is missing or not a boolean, and
                // that case ends in false.
                return new JSONObject(result).getBoolean("success");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private String readStream(InputStream in) throws IOException {
        StringBuffer b = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        String line = "";
        while ((line = r.readLine()) != null) {
            // Each line is followed by a carriage return, so a two-line body a, b becomes a\rb\r.
            b.append(line).append('\r');
        }
        r.close();
        return b.toString();
    }
}
