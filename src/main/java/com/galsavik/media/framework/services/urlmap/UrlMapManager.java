/*
 * Keeps a key-to-URL map that is refreshed from a web response, stored as JSON in private
 * preferences and handed to a listener. On success the new url object replaces the stored copy,
 * which is then parsed back into the in-memory map; on error the stored copy serves as a fallback.
 * The listener is held weakly and each call to it swallows exceptions, so a missing or collected
 * listener simply gets no callback.
 */
package com.galsavik.media.framework.services.urlmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlMapManager implements ResponseListener {

    private Context context;
    private HashMap<String, String> urlMap;
    private WeakReference<UrlMapListener> listener;
    private boolean loading;
    private String key;

    public UrlMapManager(Context context, String key) {
        this.context = context;
        this.urlMap = new HashMap<String, String>();
        loading = false;
        this.key = key;
    }

    /**
     * Clears and commits first so no keys from an earlier save remain, then writes the JSON and
     * the app's version code, using 1 when the package cannot be found.
     */
    private void saveUrlMap(String urlJson) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_URL_MAP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        editor.putString("URL_KEYS", urlJson);
        int versionCode;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x1);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 1;
        }
        editor.putInt("versionCode", versionCode);
        editor.commit();
    }

    /**
     * Adds each stored pair to urlMap without clearing it first, so keys from earlier loads stay
     * unless overwritten. Returns true only when a stored string exists and parses; a parse
     * failure wipes the stored preferences and returns false.
     */
    private boolean loadUrlMap() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_URL_MAP", Context.MODE_PRIVATE);
        String urlMapJson = sharedPreferences.getString("URL_KEYS", null);
        boolean isCacheReady = false;
        if (urlMapJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(urlMapJson);
                Iterator<String> iterator = jsonObject.keys();
                String tmpKey = null;
                while (iterator.hasNext()) {
                    tmpKey = iterator.next();
                    urlMap.put(tmpKey, jsonObject.getString(tmpKey));
                }
                isCacheReady = true;
            } catch (JSONException exception) {
                sharedPreferences.edit().clear().commit();
                isCacheReady = false;
            }
        }
        return isCacheReady;
    }

    @Override
    public void onSuccess(ResultCallback response) {
        // The cast requires a UrlMapResponse. If it found no url object, nothing is saved and the
        // previously stored map is loaded instead; for a response {"url":{"home":"/h"}}, the inner
        // object is stored and urlMap gains home mapped to /h.
        JSONObject urlObject = ((UrlMapResponse) response).urlObject;
        if (urlObject != null) {
            saveUrlMap(urlObject.toString());
        }
        loadUrlMap();
        try {
            this.listener.get().onUrlMapReady(this.urlMap);
        } catch (Exception e) {
        }
        loading = false;
    }

    @Override
    public void onError(String error, int statusCode) {
        // Three outcomes: the stored map loads with entries and the listener gets it; it loads but
        // is empty and the listener gets the error; nothing is stored or it cannot be parsed and
        // no callback happens.
        if (loadUrlMap()) {
            if (this.urlMap.size() > 0) {
                try {
                    this.listener.get().onUrlMapReady(this.urlMap);
                } catch (Exception e) {
                }
            } else {
                try {
                    this.listener.get().onError(statusCode, error);
                } catch (Exception e) {
                }
            }

        }
        loading = false;
    }

    private static class UrlMapResponse implements com.galsavik.media.framework.services.external.webservice.ResultCallback {

        private JSONObject urlObject;

        /**
         * Expects a JSONObject and takes its url member, leaving urlObject null when that member
         * is absent or not an object.
         */
        @Override
        public void onResult(Object t) {
            JSONObject jsonObject = (JSONObject) t;
            try {
                urlObject = jsonObject.getJSONObject("url");
            } catch (JSONException exception) {
                urlObject = null;
            }
        }
    }

    /**
     * onUrlMapReady receives the manager's own urlMap field, not a copy, so later loads change the
     * map a listener already holds.
     */
    public interface UrlMapListener {

        void onUrlMapReady(HashMap<String, String> urlMap);

        void onError(int errorHttpStatusCode, String networkMessage);
    }
}
