/*
 * Value row for one issue, produced by IssueVO.Builder: each setter stores one value and returns
 * the builder for chaining, and build copies all builder fields into a new IssueVO. Builder fields
 * that are never set stay 0 or null. section is not part of the builder and is set afterwards
 * through the fluent setSection. Three getters replace null or empty text with "Unknown"; the rest
 * return stored values as they are.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class IssueVO extends Row {

    private final int editionId;
    private final int pdfPages;
    private final int issueId;
    private final int publicationId;
    private final String date;
    private final String city;
    private final String language;
    private final String publicationName;
    private final String state;
    private final String thumbnail;
    private final String thumbnailPreprod;
    private final String pdfUrl;
    private String publisherName;


    /**
     * Copies the values, so changing the builder after build() does not affect objects already
     * built, and one builder can produce several issues.
     */
    private IssueVO(Builder builder) {
        editionId = builder.editionId;
        pdfPages = builder.pdfPages;
        issueId = builder.issueId;
        publicationId = builder.publicationId;
        date = builder.date;
        city = builder.city;
        language = builder.language;
        publicationName = builder.publicationName;
        state = builder.state;
        thumbnail = builder.thumbnail;
        thumbnailPreprod = builder.thumbnailPreprod;
        pdfUrl = builder.pdfUrl;
        publisherName = builder.publisherName;
    }

    public int getIssueId() {
        return issueId;
    }

    public String getDate() {
        return date;
    }

    public String getCity() {
        // Null or "" becomes "Unknown"; any other value, including whitespace, is returned
        // unchanged.
        return city == null || city.isEmpty() ? "Unknown" : city;
    }

    public String getPublisherName() {
        // Example: IssueLoader passes "unknown" when publisherName is absent, and that lowercase
        // text comes back unchanged; a present but empty publisherName becomes "Unknown".
        return publisherName == null || publisherName.isEmpty() ? "Unknown" : publisherName;
    }

    public String getLanguage() {
        return language;
    }

    public int getPdfPages() {
        return pdfPages;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getEditionId() {
        return editionId;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPublicationName() {
        // Same fallback as city and publisher name; language, thumbnail and pdfUrl get none and
        // are null if never set.
        return publicationName == null || publicationName.isEmpty() ? "Unknown" : publicationName;
    }

    public int getPublicationIdValue() {return publicationId; }

    /**
     * Mutable and outside the builder; null until setSection is called.
     */
    private String section;
    public String getSection() { return section; }
    /**
     * Returns this so it can follow build() in one chain, as IssueLoader does.
     */
    public IssueVO setSection(String section) { this.section = section; return this; }

    /**
     * No field is required: build succeeds with any subset of setters called, in any order.
     */
    public static class Builder {
        private int editionId;
        private int pdfPages;
        private int issueId;
        private int publicationId;
        private String publisherName;
        private String date;
        private String city;
        private String language;
        private String publicationName;
        private String state;
        private String thumbnailPreprod;
        private String pdfUrl;
        private String thumbnail;

        public Builder setEditionId(int editionId) {
            this.editionId = editionId;
            return this;
        }

        public Builder setPdfPages(int pdfPages) {
            this.pdfPages = pdfPages;
            return this;
        }

        public Builder setIssueId(int issueId) {
            this.issueId = issueId;
            return this;
        }

        public Builder setPublicationId(int publicationId) {
            this.publicationId = publicationId;
            return this;
        }

        public Builder setPublisherName(String publisherName) {
            this.publisherName = publisherName;
            return this;
        }

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setPublicationName(String publicationName) {
            this.publicationName = publicationName;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setThumbnailPreprod(String thumbnailPreprod) {
            this.thumbnailPreprod = thumbnailPreprod;
            return this;
        }

        public Builder setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
            return this;
        }

        public IssueVO build() {
            return new IssueVO(this);
        }
    }
}
