/*
 * Groups favourite issues under one header. Each parseFavoriteCellData call appends a new
 * FavoriteCollectionChildVO to favoriteIsuueIDsVO and copies the same values into this object's
 * own fields. Because those header fields are overwritten on every call, they hold the values of
 * the most recently added issue.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.models;

import com.galsavik.media.framework.services.modelservices.DataList;
import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

import java.io.Serializable;

public class FavoriteCollectionVO extends ItemVO implements Serializable {

    /**
     * Starts as an empty list, so the getter never returns null, even before any issue is added.
     */
    private DataList<ItemVO> favoriteIsuueIDsVO = new DataList<>();
    private String publicationName;
    private String date;

    public String getEditionCity() {
        return editionCity;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public DataList<ItemVO> getFavoriteIsuueIDsVO() {
        return favoriteIsuueIDsVO;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private String editionCity;
    private int isFavorite;
    private String thumbnail;
    private boolean isSelected;

    public void parseFavoriteCellData(String issueID, String editionID, String editionCity,
                                      String publicationName, String date, int isFavorite, String thumbnail) {

        // Example: calling this for issue A and then issue B leaves two children in the list,
        // while publicationName, date and thumbnail here hold B's values. issueID and editionID
        // are kept only in the children.
        FavoriteCollectionChildVO favoriteCollectionChildVO= new FavoriteCollectionChildVO(issueID, editionID,editionCity,publicationName,date,isFavorite,thumbnail);
        this.publicationName =publicationName;
        this.thumbnail = thumbnail;
        this.date =date;
        this.editionCity =editionCity;
        this.isFavorite = isFavorite;
        favoriteIsuueIDsVO.add(favoriteCollectionChildVO);
    }

}
