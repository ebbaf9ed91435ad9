/*
 * Parses a JSON see-all body into IssueCardVO rows kept in an ObservableList, tagging each row
 * with the type given at construction. The loader calls onResult with the body, and the fragment
 * then reads getItems. getResponseCode always returns 600, the value SeeAllFragment.onSuccess
 * checks for.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueCardVO;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeeAllResponse implements ResultCallback, ApiResponse {

    /**
     * The same list instance lives as long as the object; each onResult clears it.
     */
    private ObservableList<Row> items;
    private int type;

    public SeeAllResponse(int type) {
        this.type = type;
        items = new ObservableList<>();
    }

    @Override
    public void onResult(Object response) {
        // Responses that are not a JSONObject leave the list unchanged.
        if (response instanceof JSONObject) {
            try {

                // Cleared before parsing, so if an element fails, rows added before it remain.
                items.clear();

                JSONObject result = ((JSONObject) response).getJSONObject("result");
                // Only the first element of the data array is read.
                JSONObject datObject = result.getJSONArray("data").getJSONObject(0);
                // Without a "list" key the result is an empty list.
                if (datObject.has("list")) {
                    JSONArray list = datObject.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        // issueId is read as an int and turned into a string; any missing key
                        // throws a JSONException, caught below.
                        Row row = new IssueCardVO(object.getInt("issueId") + "", object.getInt("issuePdfPages"),
                                object.getString("publicationName"), object.getString("pubid"), object.getString("city"),
                                object.getString("lanuageName"), object.getString("language"),
                                object.getString("date"), object.getString("editionId"), object.getString("encryptedPdfUrl"), object.getString("thumbnail_preprod"), type);
                        items.add(row);

                    }
                }

            } catch (Exception e) {
                // Errors are only logged, so callers see whatever rows were added before the
                // failure.
                Log.e("", e.getMessage());
            }

        }
    }

    @Override
    public int getResponseCode() {
        return 600;
    }

    public ObservableList<Row> getItems() {
        return items;
    }

}
