/*
 * Value row for one publication, read from a JSON object in the constructor and exposed through
 * getters.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicationVO extends Row {

    private int publicationId;
    private String name;
    private String language;
    private String description;
    private String logoIcon;

    public PublicationVO (JSONObject jObj) {
        super();
        // Keys are read in this order, and the first missing one stops the rest; e.g. without
        // "publicationlogoIcon", publicationId and description are set but logoIcon, language and
        // name stay null.
        try {
            publicationId = jObj.getInt("publicationId");
            description = jObj.getString("publicationDescription");
            logoIcon = jObj.getString("publicationlogoIcon");
            language = jObj.getString("publicationlang");
            name = jObj.getString("publicationName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPublicationId() {
        return publicationId;
    }

    public String getName() {
        return name;
    }

    public String getLogoIcon() {
        return logoIcon;
    }

    public String getLanguage() {
        return language;
    }

}
