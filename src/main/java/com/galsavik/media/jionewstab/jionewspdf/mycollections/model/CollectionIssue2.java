/*
 * Holds one stored issue as a list row. The constructor fixes every field, and afterwards only the
 * selected flag can change. EditionGroup builds these rows in addIssue, and the see-all fragment
 * reads them back when deleting, where it parses the issue id as an integer.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.model;

import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class CollectionIssue2 extends Row {
    private String issueId;
    private String editionId;
    private String publicationName;
    private String issueDate;
    private String edition;
    private int numOfPages;
    /**
     * Kept as an int flag. The see-all fragment treats 1 as favourite, and its downloads query
     * keeps only rows with 0.
     */
    private int isFavourite;
    private String filePath;
    private boolean selected = false;

    /**
     * The parameter order puts edition before publicationName, matching the call in
     * EditionGroup.addIssue. Swapping the two arguments would mix the strings up without any
     * error.
     */
    public CollectionIssue2(String issueId, String editionId, String edition, String publicationName, String issueDate, int isFavourite, String filePath, int numOfPages) {
        this.issueId = issueId;
        this.editionId = editionId;
        this.publicationName = publicationName;
        this.issueDate = issueDate;
        this.isFavourite = isFavourite;
        this.filePath = filePath;
        this.edition = edition;
        this.numOfPages = numOfPages;
    }

    public String getType() {
        return "Unknown";
    }

    public String getIssueId() {
        return issueId;
    }

    public String getEditionId() {
        return editionId;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getEdition() {
        return edition;
    }

    public int getNumOfPages() {
        return numOfPages;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
