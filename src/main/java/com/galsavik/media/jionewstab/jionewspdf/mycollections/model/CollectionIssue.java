/*
 * Holds every column of one issue row read back for a restore. setData fills all fields in one
 * call, and the getters hand them out. The flags isFavourite, isDownload and isAutoDownload stay
 * as the stored ints and are not turned into booleans. Until setData runs, every field keeps its
 * default of 0 or null.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.model;

/**
 * One row of an issue table as read back for a restore (all columns of the row).
 */
public class CollectionIssue {

    private int _id;
    private String jioId;
    private int issueId;
    private String edition;
    private int editionId;
    private String publicationName;
    private int publicationId;
    private String issueDate;
    private int numOfPages;
    private String privateKey;
    private String contentKey;
    private String status;
    private int lastReadPage;
    private int downloadTime;
    private String language;
    private int isFavourite;
    private int isDownload;
    private String section;
    private int isAutoDownload;
    private String lastModifiedDate;
    /**
     * A long, unlike the int columns, so values beyond the int range fit.
     */
    private long favTimeStamp;

    /**
     * The parameters are positional, in the order of the fields. Many neighbours share a type (int
     * issueId, String edition, int editionId), so swapped arguments still compile and silently
     * land in the wrong field.
     */
    public void setData(int _id, String jioId, int issueId, String edition, int editionId, String publicationName, int publicationId, String issueDate, int numOfPages, String privateKey, String contentKey, String status, int lastReadPage, int downloadTime, String language, int isFavourite, int isDownload, String section, int isAutoDownload, String lastModifiedDate, long favTimeStamp) {
        this._id = _id;
        this.jioId = jioId;
        this.issueId = issueId;
        this.edition = edition;
        this.editionId = editionId;
        this.publicationName = publicationName;
        this.publicationId = publicationId;
        this.issueDate = issueDate;
        this.numOfPages = numOfPages;
        this.privateKey = privateKey;
        this.contentKey = contentKey;
        this.status = status;
        this.lastReadPage = lastReadPage;
        this.downloadTime = downloadTime;
        this.language = language;
        this.isFavourite = isFavourite;
        this.isDownload = isDownload;
        this.section = section;
        this.isAutoDownload = isAutoDownload;
        this.lastModifiedDate = lastModifiedDate;
        this.favTimeStamp = favTimeStamp;
    }

    public String getJioId() {
        return jioId;
    }

    public int getIssueId() {
        return issueId;
    }

    public String getEdition() {
        return edition;
    }

    public int getEditionId() {
        return editionId;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public int getNumOfPages() {
        return numOfPages;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getContentKey() {
        return contentKey;
    }

    public String getStatus() {
        return status;
    }

    public int getLastReadPage() {
        return lastReadPage;
    }

    public int getDownloadTime() {
        return downloadTime;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the stored int as it is, and callers decide which values mean favourite.
     */
    public int getIsFavourite() {
        return isFavourite;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public int getIsAutoDownload() {
        return isAutoDownload;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * Returned as the long that setData stored, with no conversion.
     */
    public long getFavTimeStamp() {
        return favTimeStamp;
    }
}
