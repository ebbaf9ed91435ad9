package com.galsavik.media.jionewstab.jionewspdf.dashboard.models;

import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

import org.json.JSONObject;

/**
 * Equality and hash use only _issueId, so two entries for the same issue count as duplicates in
 * lists and sets even when their other fields differ.
 */
public class DashboardData extends ItemVO {
    private int _issueId;
    private int _issuePdfPages;
    private String _publicationName;
    private String _city;
    private String _lanuageName;
    private String _language;
    private String _lastModifiedDate;
    private boolean _isFavourite = false;
    private String _thumbnail;
    private String _date;

    public String get_publicationId() {
        return _publicationId;
    }

    private String _publicationId;
    private String _editionId;
    private int _isAutoDownload;


    public DashboardData(JSONObject jIssueList) {
        try {
            // optInt gives 0 for a missing or non-numeric key and optString gives an empty string,
            // so a partial payload still builds an object instead of throwing.
            this._issueId = jIssueList.optInt("issueId");
            this._issuePdfPages = jIssueList.optInt("issuePdfPages");
            this._publicationName = jIssueList.optString("publicationName");
            this._city = jIssueList.optString("city");
            this._lanuageName = jIssueList.optString("lanuageName");
            this._language = jIssueList.optString("language");
            this._date = jIssueList.optString("date");
            this._editionId = jIssueList.optString("editionId");
            // This key is lowercase "publicationid", unlike the camel-case keys around it; it must
            // match the payload exactly or the field is not filled.
            this._publicationId = jIssueList.optString("publicationid");
            this._encryptedPdfUrl = jIssueList.optString("encryptedPdfUrl");
            this._thumbnail = jIssueList.optString("thumbnail");
            this._lastModifiedDate = jIssueList.optString("lastModifiedDate");
            // Auto-download and favourite state are not read from the payload; they always start
            // as 0 and false and change only through the setters.
            this._isAutoDownload = 0;
            this._isFavourite = false;
        } catch (Exception e) {
            // A null JSONObject fails on the first line and is caught here, leaving every field at
            // its Java default: null, 0 or false.
            e.printStackTrace();
        }
    }

    public int get_issueId() {
        return _issueId;
    }

    public int get_issuePdfPages() {
        return _issuePdfPages;
    }

    public String getPublicationName() {
        return _publicationName;
    }

    public String getCity() {
        return _city;
    }

    public String getLanuageName() {
        return _lanuageName;
    }

    public String getLanguage() {
        return _language;
    }

    public String getLastModifiedDate() {
        return _lastModifiedDate;
    }

    private String _encryptedPdfUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DashboardData that = (DashboardData) o;

        if (_issueId != that._issueId)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return _issueId;
    }

    public String getDate() {
        return _date;
    }

    public String getEditionId() {
        return _editionId;
    }


    public String getEncryptedPdfUrl() {
        return _encryptedPdfUrl;
    }

    public int getIsAutoDownload() {
        return _isAutoDownload;
    }

    public void setIsAutoDownload(int _isAutoDownload) {
        this._isAutoDownload = _isAutoDownload;
    }


    public boolean isFavourite() {
        return _isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this._isFavourite = isFavourite;
    }

    public String getThumbnail() {
        return _thumbnail;
    }
}
