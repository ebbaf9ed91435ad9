/*
 * Holds one edition suggestion: the display text and score read from a suggestion option object,
 * plus the edition id that the loader pulled from the option's payload.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.data;

import org.json.JSONObject;

public class SearchSuggestion {

    String text;
    String score;
    int editionId;

    public String getText() {
        return text;
    }

    public int getEditionId() {
        return editionId;
    }

    public SearchSuggestion(JSONObject obj, int editionId) {

        try {
            // optString yields an empty string for a missing key instead of throwing.
            text = obj.optString("text");
            score = obj.optString("score");
            this.editionId = editionId;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
