package com.galsavik.media.jionewstab.jionewspdf.downloads;

/**
 * Details of an issue whose download was asked for, kept in DownloadStateCache under the issue id
 * until the download completes, when the holder reports the download with them. Every screen
 * that starts a download builds one (issue id, five descriptive fields, the source screen and one
 * flag); the getters are the names its readers use.
 */
public class PendingPaper {

    private int issueId;
    private String publisher;
    private String publicationName;
    private String edition;
    private String issueDate;
    private String language;
    private String source;
    private boolean flag;

    public PendingPaper(int issueId, String publisher, String publicationName, String edition,
                        String issueDate, String language, String source, boolean flag) {
        this.issueId = issueId;
        this.publisher = publisher;
        this.publicationName = publicationName;
        this.edition = edition;
        this.issueDate = issueDate;
        this.language = language;
        this.source = source;
        this.flag = flag;
    }

    public int getIssueId() {
        return issueId;
    }

    public int getPaperId() {
        return issueId;
    }

    public String getFilePath() {
        return publisher;
    }

    public String getCategory() {
        return publisher;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getEdition() {
        return edition;
    }

    public String getEditionName() {
        return edition;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLanguage() {
        return language;
    }

    public String getSource() {
        return source;
    }

    public String getDownloadSource() {
        return source;
    }

    public boolean isFavourite() {
        return flag;
    }
}
