package com.galsavik.media.jionewstab.jionewspdf.utilities;

/**
 * Names of the app's issue and clipping tables, one pair for each storage location. The tables
 * are created from assets/db.json.
 */
public enum TableName {
    INTERNAL("user_issues"),
    EXTERNAL("user_issues_external"),
    CLIPPING_INTERNAL("user_clippings"),
    CLIPPING_EXTERNAL("user_clippings_external");

    private final String name;

    TableName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
