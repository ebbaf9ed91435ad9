/*
 * Turns the language-list response into Language objects. onResult rebuilds the list from the
 * "result" array of a JSONObject, and getLanguages hands that list to the fragment.
 * getResponseCode returns 100, the value LanguageOnBoardFragment.onSuccess uses to tell this
 * response apart from the selection response.
 */
package com.galsavik.media.jionewstab.jionewspdf.onboard;

import android.content.Context;
import android.util.Log;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageListResponse implements ResultCallback,ApiResponse {
    private ArrayList<Language> languages = new  ArrayList<Language>();

    public LanguageListResponse(Context context){

    }
    @Override
    public void onResult(Object result) {
        // Results that are not a JSONObject are ignored, and the previous list stays as it was.
        if(result instanceof JSONObject){
            try{
                // Clearing first means a repeated response replaces the list instead of appending
                // to it. If parsing fails partway, the entries parsed before the failure remain.
                languages.clear();
                JSONArray jsonArrayResult = ((JSONObject)result).getJSONArray("result");
                for (int i = 0; i < jsonArrayResult.length(); i++) {
                    Language lang = new Language(jsonArrayResult.getJSONObject(i));
                    languages.add(lang);
                }
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
    }

    public ArrayList<Language> getLanguages() {
        if (languages == null && languages.size() <= 0) {
            return null;
        }
        return languages;
    }

    @Override
    public int getResponseCode() {
        return 100;
    }

}
