/*
 * Header item for a publisher row. It holds the title, ID and thumbnail given at construction,
 * plus an int row type that getRowType returns.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

/**
 *
 * Publisher Header VO
 *
 */


public class PublisherVO extends ItemVO {


    private String publisherTitle;
    private String publisherID;
    private String thumbnail;

    private int rowType;

    public String getPublisherTitle() {
        return publisherTitle;
    }

    public String getPublisherID() {
        return publisherID;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The identifier argument is stored as rowType, and nothing in this class checks it against
     * any set of allowed values.
     */
    public PublisherVO(String publisherTitle, String ID, String thumbnail, int identifier) {
        super();

        this.publisherTitle = publisherTitle;
        this.publisherID = ID;
        this.thumbnail = thumbnail;
        this.rowType =identifier;

    }

    public int getRowType() {
        return rowType;
    }
}
