/*
 * Value row for one issue card in a ListRow, filled once through the constructor and read through
 * getters; it has no setters, so its contents are fixed after creation.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class IssueCardVO extends Row{
    public String getPubId() {
        return pubId;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * Returns the id of the section the card belongs to (the puId argument), not the issue id.
     */
    public int getId() {
        return rowId;
    }


    public String getPublicationName() {
        return publicationName;
    }

    public String getCity() {
        return city;
    }

    public String getLanguage() {
        return language;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    private String city;
    private String language;
    private String languageName;
    private String issueId;
    private int pdfPages;
    private String publicationName;
    private String pubId;
    private String date;
    private String editionId;
    private String pdfUrl;
    private String thumbnail;
    private int rowId;

    /**
     * Argument order differs from field order: pubId comes fourth, after publicationName, and puId
     * comes last; ListRow passes the section's "id" as puId.
     */
    public IssueCardVO(String issueId, int pdfPages, String publicationName,
                       String pubId, String city, String languageName,
                       String language, String date, String editionId,
                       String pdfUrl, String thumbnail, int puId) {

        this.issueId = issueId;
        this.pdfPages = pdfPages;
        this.pubId = pubId;
        this.publicationName = publicationName;
        this.city = city;
        this.languageName = languageName;
        this.language = language;
        this.date = date;
        this.editionId = editionId;
        this.pdfUrl = pdfUrl;
        this.thumbnail = thumbnail;
        this.rowId = puId;
    }
}
