/*
 * Turns a search-results JSON response into an ObservableList of Issue rows for
 * SearchResultAdapter to display. onResult replaces the list contents with one Issue per element
 * of result.data, and getResults hands out that same list instance, or null when it is empty.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.data;

import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.Issue;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultLoader implements ResultCallback, ApiResponse {

    /**
     * Starts at -1 and becomes 1 once a response containing a result.data array has been reached.
     */
    private int loadState = -1;
    private ObservableList<Row> results = new ObservableList<>();

    @Override
    public void onResult(Object o) {


        if (o instanceof JSONObject) {
            try {
                JSONObject payload = (JSONObject) o;
                JSONArray data = payload.getJSONObject("result").getJSONArray("data");
                Issue issue;
                // Cleared before the loop, so if one element fails to parse midway the list keeps
                // only the issues added before the failure.
                results.clear();
                loadState = 1;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    issue = new Issue(jsonObject);
                    results.add(issue);
                }
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }

        }


    }

    @Override
    public int getResponseCode() {
        // Fixed code for this loader, different from the 400 returned by EditionSuggestionLoader.
        return 600;
    }

    public ObservableList<Row> getResults() {
        if ((results == null || results.size() <= 0)) {
            return null;
        }
        return results;
    }
}
