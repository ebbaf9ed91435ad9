/*
 * Groups issues that share an edition into one list row. Each addIssue call wraps its arguments in
 * a CollectionIssue2, appends it to the observable items list and copies the display fields onto
 * the group. The see-all fragment makes one group per edition id and deletes all of a group's
 * issues together.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.model;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import java.io.Serializable;

public class EditionGroup extends Row implements Serializable {
    private String publicationName;
    private String edition;
    private String issueDate;
    private String filePath;
    private int isFavourite;
    private ObservableList<Row> items = new ObservableList<Row>();

    private boolean selected;

    /**
     * The group's publication name, edition, date, path and favourite flag are overwritten on
     * every call, so they always describe the issue added most recently.
     */
    public void addIssue(String issueId, String editionId, String edition, String publicationName, String issueDate, int isFavourite, String filePath, int numOfPages) {
        CollectionIssue2 issue = new CollectionIssue2(issueId, editionId, edition, publicationName, issueDate, isFavourite, filePath, numOfPages);
        this.publicationName = publicationName;
        this.filePath = filePath;
        this.issueDate = issueDate;
        this.edition = edition;
        this.isFavourite = isFavourite;
        items.add(issue);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getEdition() {
        return edition;
    }

    public ObservableList<Row> getItems() {
        return items;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getFilePath() {
        return filePath;
    }
}
