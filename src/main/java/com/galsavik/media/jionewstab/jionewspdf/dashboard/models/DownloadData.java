package com.galsavik.media.jionewstab.jionewspdf.dashboard.models;

import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

import org.json.JSONObject;

/**
 * Equality and hash use only _issueId, so collections treat two objects for the same issue as one,
 * whatever their other fields hold.
 */
public class DownloadData extends ItemVO {
    private int _issueId;
    private int _issuePdfPages;
    private String _publicationName;
    private String _city;
    private String _lanuageName;
    private String _language;
    private String _lastModifiedDate;
    private String _thumbnail;
    private String _date;
    private String _editionId;
    private String _encryptedPdfUrl;
    private int _isDownload;
    /**
     * Held as an int here, while DashboardData keeps favourite state as a boolean; convert when
     * copying between the two.
     */
    private int _isFavourite;
    private int _lastReadPageNo;
    private boolean setChecked;
    /**
     * _isDownload, _isFavourite, _lastReadPageNo, setChecked and _favTimeStamp are never read from
     * JSON; they keep their defaults until a setter assigns them.
     */
    private long _favTimeStamp;

    public String get_editionId() {
        return _editionId;
    }

    public long getFavTimeStamp() {
        return _favTimeStamp;
    }

    public void set_editionId(String _editionId) {
        this._editionId = _editionId;
    }

    public void setFavTimeStamp(long favTimeStamp) {
        this._favTimeStamp = favTimeStamp;
    }

    public int getIsDownload() {
        return _isDownload;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DownloadData that = (DownloadData) o;

        if (_issueId != that._issueId)
            return false;

        return true;
    }

    public DownloadData(JSONObject jIssueList) {
        try {
            // Missing keys give 0 or an empty string rather than an exception, so a partial
            // payload still builds an object.
            this._issueId = jIssueList.optInt("issueId");
            this._issuePdfPages = jIssueList.optInt("issuePdfPages");
            this._publicationName = jIssueList.optString("publicationName");
            this._city = jIssueList.optString("city");
            this._lanuageName = jIssueList.optString("lanuageName");
            this._language = jIssueList.optString("language");
            this._date = jIssueList.optString("date");
            this._editionId = jIssueList.optString("editionId");
            this._encryptedPdfUrl = jIssueList.optString("encryptedPdfUrl");
            this._thumbnail = jIssueList.optString("thumbnail");
            this._lastModifiedDate = jIssueList.optString("lastModifiedDate");
        } catch (Exception e) {
            // A null JSONObject is caught here, leaving every field at its Java default.
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field at its default (null, 0 or false) for callers to fill through the
     * setters.
     */
    public DownloadData() {
    }

    @Override
    public int hashCode() {
        return _issueId;
    }

    public void setIsDownload(int _isDownload) {
        this._isDownload = _isDownload;
    }

    public int getIsFavourite() {
        return _isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this._isFavourite = isFavourite;
    }

    public boolean isSetChecked() {
        return setChecked;
    }

    public void setSetChecked(boolean setChecked) {
        this.setChecked = setChecked;
    }

    public int get_issuePdfPages() {
        return _issuePdfPages;
    }

    public void set_issuePdfPages(int _issuePdfPages) {
        this._issuePdfPages = _issuePdfPages;
    }

    public int get_lastReadPageNo() {
        return _lastReadPageNo;
    }

    public void set_lastReadPageNo(int _lastReadPageNo) {
        this._lastReadPageNo = _lastReadPageNo;
    }

    public String get_publicationName() {
        return _publicationName;
    }

    public void set_publicationName(String _publicationName) {
        this._publicationName = _publicationName;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public String get_thumbnail() {
        return _thumbnail;
    }

    public void set_thumbnail(String _thumbnail) {
        this._thumbnail = _thumbnail;
    }

    public int getIssueId() {
        return _issueId;
    }

    public String getLastModifiedDate() {
        return _lastModifiedDate;
    }

    public void setLastModifiedDate(String _lastModifiedDate) {
        this._lastModifiedDate = _lastModifiedDate;
    }

    /**
     * Changing the id changes equals and hashCode; an object held in a HashSet or used as a
     * HashMap key can no longer be found after this call.
     */
    public void setIssueId(int issueId) {
        this._issueId = issueId;
    }
}
