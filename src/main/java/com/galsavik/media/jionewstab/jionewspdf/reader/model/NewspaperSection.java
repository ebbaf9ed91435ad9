/*
 * Holds one newspaper section parsed from a JSON object: its category, page range, edition,
 * section date and id. A separate selected flag is not read from JSON and is set by callers, for
 * example to mark the chosen section in a list. Only the selection flag, category and start and
 * end numbers are exposed.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.model;

import org.json.JSONObject;

public class NewspaperSection {
    private String category;
    private String date;
    private String days;
    private String editionId;
    private int end;
    private String sectionDate;
    private String sectionId;
    private int start;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCategory() {
        return category;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * The opt* calls fill missing keys with defaults instead of throwing: an empty string for text
     * and 0 for start and end. The JSON key "id" fills sectionId.
     */
    public NewspaperSection(JSONObject object) {
        try {
            this.category = object.optString("category");
            this.start = object.optInt("start");
            this.end = object.optInt("end");
            this.days = object.optString("days");
            this.editionId = object.optString("editionId");
            this.sectionDate = object.optString("sectionDate");
            this.sectionId = object.optString("id");
            this.date = object.optString("date");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
