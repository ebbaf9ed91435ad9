/*
 * Fills an observable list of PublicationVO rows from result.data of a web-service response, one
 * row per array entry; the list instance is created once, cleared on each result and exposed
 * unchanged by getPublications.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.loaders;

import android.content.Context;
import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublicationVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationLoader implements ResultCallback, ApiResponse {

    private ObservableList<Row> publications;

    /**
     * The context argument is neither stored nor used.
     */
    public PublicationLoader(Context _context) {
        this.publications = new ObservableList<>();
    }

    @Override
    public void onResult(Object o) {
        if (o instanceof JSONObject) {
            try {
                // Cleared before parsing; PublicationVO swallows its own key errors, so only a
                // missing result or data, or a non-object array entry, stops the loop early.
                publications.clear();
                JSONObject jsonObject = (JSONObject) o;
                JSONArray pubArray = jsonObject.getJSONObject("result").getJSONArray("data");
                for (int i = 0; i < pubArray.length(); i ++) {
                    JSONObject pub = pubArray.getJSONObject(i);
                    this.publications.add(new PublicationVO(pub));
                }
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
    }

    @Override
    public int getResponseCode() {
        return 100;
    }

    public ObservableList<Row> getPublications() {
        return publications;
    }
}
