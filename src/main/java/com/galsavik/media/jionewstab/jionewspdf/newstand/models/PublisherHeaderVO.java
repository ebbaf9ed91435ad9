/*
 * Value row for one publisher header, set once through the constructor: id stays the string read
 * from JSON, while publisherId holds the numeric id of the section it came from.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class PublisherHeaderVO extends Row {

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    private String title;
    private String id;
    private String thumbnail;
    private int publisherId;

    public PublisherHeaderVO (String title, String id, String thumbnail, int publisherId) {
        this.title = title;
        this.id = id;
        this.thumbnail = thumbnail;
        this.publisherId = publisherId;
    }

}
