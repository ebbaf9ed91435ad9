/*
 * Holds one favourite issue: its identifiers, publication name, date, city, favourite flag and
 * thumbnail, all fixed at construction. A selection flag starts false and is the only value that
 * can change afterwards.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.models;

import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

public class FavoriteCollectionChildVO extends ItemVO {

    private String issueID;
    private String editionID;
    private String publicationName;
    private String date;
    private String editionCity;
    /**
     * Kept as an int and stored exactly as the caller passes it, with no conversion or range
     * check.
     */
    private int isFavorite;
    private String thumbnail;
    private boolean isPaperSelected=false;

    public String getIssueID() {
        return issueID;
    }

    public String getEditionID() {
        return editionID;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getDate() {
        return date;
    }

    public String getEditionCity() {
        return editionCity;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * build child cell vo.
     */
    public FavoriteCollectionChildVO(String strIssueID, String strEditionID, String editionCity, String publicationName, String strDate, int isFavorite,
                                     String strThumbnail) {
        // In the parameter order, editionCity comes before publicationName, so callers passing
        // values by position must follow that order.
        super();

        this.issueID = strIssueID;
        this.editionID = strEditionID;
        this.publicationName = publicationName;
        this.date = strDate;
        this.isFavorite = isFavorite;
        this.thumbnail = strThumbnail;
        this.editionCity = editionCity;

    }

    public boolean isPaperSelected() {
        return isPaperSelected;
    }

    /**
     * This is the only setter, so the selection flag is the only state that changes after
     * construction.
     */
    public void setPaperSelected(boolean paperSelected) {
        isPaperSelected = paperSelected;
    }
}
