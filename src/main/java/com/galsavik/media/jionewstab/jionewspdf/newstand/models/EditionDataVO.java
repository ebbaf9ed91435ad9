/*
 * Immutable description of one newspaper edition issue, built through the nested
 * EditionDataBuilder. Callers chain setters on a builder and then call build, which hands the
 * builder to the private constructor so every final field is copied from it at once. Fields that
 * were never set keep Java defaults: 0 for ints and null for strings. Later setter calls on the
 * same builder do not change an object already built.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

public class EditionDataVO extends ItemVO {
    private final int _editionIssueId ;
    private final String _editionDate;
    private final String _editionCity;
    private final String _editionLang;
    private final int _issuePdfPages;
    /**
     * The plain and the cropped thumbnail URLs are separate values with separate setters, and
     * neither falls back to the other.
     */
    private final String _editionThumbnailURL;
    private final String _editionThumbnailCroppedURL;
    private final int _editionID;
    private final String _editionEncrpPDFUrl;
    private final String _editionName;
    private final String _editionState;
    private final int _publicationId;

    /**
     * Private, so instances come only from build. A new final field must be assigned here or the
     * class will not compile, and it needs a matching builder field and setter to receive a value.
     */
    private EditionDataVO(EditionDataBuilder editionDataBuilder) {

        _editionID = editionDataBuilder.editionID ;
        _issuePdfPages = editionDataBuilder.issuePdfPages;
        _editionIssueId = editionDataBuilder.editionIssueId;
        _publicationId = editionDataBuilder.publicationId;
        _editionDate = editionDataBuilder.editionDate ;
        _editionCity = editionDataBuilder.editionCity;
        _editionLang = editionDataBuilder.editionLang;
        _editionName = editionDataBuilder.editionName;
        _editionState = editionDataBuilder.editionState;
        _editionThumbnailURL = editionDataBuilder.editionThumbnailURL;
        _editionThumbnailCroppedURL = editionDataBuilder.editionThumbnailCroppedURL;
        _editionEncrpPDFUrl = editionDataBuilder.editionEncrpPDFUrl;
    }

    public int get_editionIssueId() {
        return _editionIssueId;
    }

    public String get_editionDate() {
        return _editionDate;
    }

    public String get_editionCity() {
        return _editionCity;
    }

    public String get_editionLang() {
        return _editionLang;
    }

    public int get_issuePdfPages() {
        return _issuePdfPages;
    }

    public String get_editionThumbnailURL() {
        return _editionThumbnailURL;
    }

    public String get_editionThumbnailCroppedURL() {
        return _editionThumbnailCroppedURL;
    }

    public int get_editionID() {
        return _editionID;
    }

    public String get_editionEncrpPDFUrl() {
        return _editionEncrpPDFUrl;
    }

    public String get_editionName() {
        return _editionName;
    }

    public String get_editionState() {
        return _editionState;
    }

    public int get_publicationId() {
        return _publicationId;
    }


    /**
     * Mutable holder for values waiting to be built. Each setter stores its argument and returns
     * this same builder so calls can chain. build may be called more than once, and each call
     * produces a separate EditionDataVO holding the values present at that moment.
     */
    public static class EditionDataBuilder {
        private int editionIssueId;
        private String editionDate;
        private String editionCity;
        private String editionLang;
        private int issuePdfPages;
        private String editionThumbnailURL;
        private String editionThumbnailCroppedURL;
        private int editionID;
        private String editionEncrpPDFUrl;
        private String editionName;
        private String editionState;
        private int publicationId;

        /**
         * Setters may be called in any order and more than once; the last value set before build
         * is the one kept.
         */
        public EditionDataBuilder setEditionID(int editionID) {
            this.editionID = editionID;

            return this;
        }

        public EditionDataBuilder setIssuePdfPages(int issuePdfPages) {
            this.issuePdfPages = issuePdfPages;

            return this;
        }


        public EditionDataBuilder setEditionIssueId(int editionIssueId) {
            this.editionIssueId = editionIssueId;

            return this;
        }

        public EditionDataBuilder setPublicationId(int publicationId) {
            this.publicationId = publicationId;

            return this;
        }

        public EditionDataBuilder setEditionDate(String editionDate) {
            this.editionDate = editionDate;

            return this;
        }


        public EditionDataBuilder setEditionCity(String editionCity) {
            this.editionCity = editionCity;

            return this;
        }

        public EditionDataBuilder setEditionLang(String editionLang) {
            this.editionLang = editionLang;

            return this;
        }

        public EditionDataBuilder setEditionName(String editionName) {
            this.editionName = editionName;

            return this;
        }

        public EditionDataBuilder setEditionState(String editionState) {
            this.editionState = editionState;

            return this;
        }

        public EditionDataBuilder setEditionThumbnailURL(String editionThumbnailURL) {
            this.editionThumbnailURL = editionThumbnailURL;

            return this;
        }

        public EditionDataBuilder setEditionThumbnailCroppedURL(String editionThumbnailCroppedURL) {
            this.editionThumbnailCroppedURL = editionThumbnailCroppedURL;

            return this;
        }

        public EditionDataBuilder setEditionEncrpPDFUrl(String editionEncrpPDFUrl) {
            this.editionEncrpPDFUrl = editionEncrpPDFUrl;

            return this;
        }

        /**
         * Example: setEditionID(12).build() gives an edition whose get_editionID is 12, whose
         * get_issuePdfPages is 0 and whose get_editionCity is null, since only the ID was set.
         */
        public EditionDataVO build() {

            return new EditionDataVO(this);
        }
    }

}
