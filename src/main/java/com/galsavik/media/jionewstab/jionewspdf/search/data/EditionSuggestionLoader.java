/*
 * Parses an edition-suggestion JSON response into SearchSuggestion objects and exposes them
 * through getSuggestions. onResult reads the "editions-suggest" array under result.data, takes
 * only its first row, and builds one SearchSuggestion per entry of that row's options, each
 * carrying the editionId from the entry's payload. The list is cleared at the start of each parse,
 * so it holds only the latest response, and getSuggestions reports an empty list as null.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.data;

import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditionSuggestionLoader implements ResultCallback,ApiResponse {

    private ArrayList<SearchSuggestion> suggestions=new ArrayList<>();

    @Override
    public int getResponseCode() {
        return 400;
    }



    @Override
    public void onResult(Object o) {
        if (o instanceof JSONObject) {
            JSONObject suggestionObj = (JSONObject) o;
            try {
                // A missing key or wrong type here throws and is caught below before the clear has
                // run, so the suggestions from the previous response stay in place.
                JSONArray currentSection = suggestionObj.getJSONObject("result").getJSONObject("data").getJSONArray("editions-suggest");
                suggestions.clear();
                // Only the first row is read; an empty array throws here after the list was
                // cleared, so getSuggestions then returns null.
                JSONObject row = currentSection.getJSONObject(0);
                JSONArray options = row.getJSONArray("options");
                for (int i = 0; i < options.length(); i++) {

                    JSONObject option = options.getJSONObject(i);
                    JSONObject payload = option.getJSONObject("payload");
                    int editionId = payload.getInt("editionId");
                    // The whole option object is passed so the suggestion can read its own text
                    // and score fields.
                    SearchSuggestion selectedObj = new SearchSuggestion(options.getJSONObject(i), editionId);
                    suggestions.add(selectedObj);
                }

            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
    }


    public  ArrayList<SearchSuggestion> getSuggestions(){
        if((suggestions==null || suggestions.size()<=0)){
            return null;
        }
        return suggestions;
    }
}
