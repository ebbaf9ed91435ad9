/*
 * Carries one issue of the favourites row for the multi-row list. Several getter aliases sit over
 * each of a few fields, so callers written against different names all read the same value. The
 * full constructor fills every field. The two-argument constructor sets only the favourite and
 * paid flags and leaves the strings null, the ints 0 and the adapter unset.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

/**
 * One issue of the user's favourites row (or, built with the two-argument constructor, the
 * placeholder child of a row without favourites). The callers read the same fields under several
 * getter names; each alias below returns the field its callers put in that slot.
 */
public class FavouriteChildVO extends Row {

    private String issueId;
    private String publisherName;
    private int pages;
    private String publicationName;
    private String city;
    private String languageName;
    /**
     * Kept apart from languageName: getLanguage and getLanguageCode return this field, and
     * getLanguageName returns the other.
     */
    private String language;
    private String date;
    private String editionId;
    private String pdfUrl;
    private String thumbnail;
    private int rowId;
    private boolean favourite;
    /**
     * The row adapter showing this child; not serialized with the row.
     */
    private transient RowAdapter adapter;
    /**
     * The raw paid marker, read only through isPaid.
     */
    private String paidFlag;
    private int position;

    public FavouriteChildVO(String issueId, String publisherName, int pages, String publicationName,
                            String city, String languageName, String language, String date,
                            String editionId, String pdfUrl, String thumbnail, int rowId,
                            boolean favourite, RowAdapter adapter, String paidFlag) {
        this.issueId = issueId;
        this.publisherName = publisherName;
        this.pages = pages;
        this.publicationName = publicationName;
        this.city = city;
        this.languageName = languageName;
        this.language = language;
        this.date = date;
        this.editionId = editionId;
        this.pdfUrl = pdfUrl;
        this.thumbnail = thumbnail;
        this.rowId = rowId;
        this.favourite = favourite;
        this.adapter = adapter;
        this.paidFlag = paidFlag;
    }

    /**
     * Placeholder constructor. On this object, every data getter except isFavourite, isPaid and
     * getPaper returns null or 0.
     */
    public FavouriteChildVO(boolean favourite, String paidFlag) {
        this.favourite = favourite;
        this.paidFlag = paidFlag;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isPaid() {
        // Null-safe: "1", or "yes" in any case, counts as paid. So "YES" counts, while "0", "true"
        // and null do not.
        return "1".equals(paidFlag) || "yes".equalsIgnoreCase(paidFlag);
    }

    /**
     * getId and getIssueId read one field, and so do getTitle and getPublicationName.
     */
    public String getId() {
        return issueId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getTitle() {
        return publicationName;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getPublisherName() {
        return publisherName;
    }

    /**
     * The slot callers fill with it (PdfOpener, pending-paper info) is the publisher's.
     */
    public String getFilePath() {
        return publisherName;
    }

    public String getEdition() {
        // Edition, edition name and city are one field.
        return city;
    }

    public String getEditionName() {
        return city;
    }

    public String getCity() {
        return city;
    }

    public String getEditionId() {
        // getEditionId and getPubId return the same value.
        return editionId;
    }

    /**
     * Stored as pubid in the issue table.
     */
    public String getPubId() {
        return editionId;
    }

    public String getFileUrl() {
        return pdfUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getImageUrl() {
        return thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnail;
    }

    public String getPreviewImageUrl() {
        return thumbnail;
    }

    public void setPreviewImageUrl(String thumbnail) {
        // Replaces the value behind getImageUrl, getThumbnail, getThumbnailUrl and
        // getPreviewImageUrl all at once.
        this.thumbnail = thumbnail;
    }

    public String getIssueDate() {
        return date;
    }

    public String getDate() {
        return date;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public int getNumOfPages() {
        return pages;
    }

    public int getPages() {
        return pages;
    }

    public FavouriteChildVO getPaper() {
        // Returns this object itself, so code that expects a paper reads the same child.
        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
