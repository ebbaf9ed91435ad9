/*
 * Section whose items are IssueCardVO rows parsed from its entry's "list" array. parse rebuilds
 * items on each call and turns every list object into one card. It rejects the whole section when
 * any object carries a "value" key, and it also sets valueFlag so callers can tell that case apart
 * from a JSON error.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import android.content.Context;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListRow extends ContentRow {
    private ObservableList<Row> items;
    /**
     * Set true by parse on a "value" entry and never reset to false, so it stays true after later
     * parse calls.
     */
    private boolean valueFlag;

    @Override
    public boolean parse(JSONObject jsonObject, Context context) {
        // A fresh list per call, so a rejected parse leaves items holding only the cards built
        // before it stopped.
        this.items = new ObservableList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("list");
            int l = dataArray.length();

            for (int i = 0; i < l; i++) {
                JSONObject listObject = dataArray.getJSONObject(i);
                // Checked before building, so e.g. a list of [card, card, {value}] keeps two cards
                // in items yet returns false.
                if (listObject.has("value")) {
                    valueFlag = true;
                    return false;
                }

                IssueCardVO row;

                // thumbnail_preprod wins when present; otherwise thumbnail is optional and
                // defaults to "". pubid defaults to "35" in both branches, and every other key is
                // required.
                if (listObject.has("thumbnail_preprod")) {
                    // The section's "id" becomes each card's id; a missing section id throws and
                    // rejects the parse.
                    row = new IssueCardVO(
                            listObject.getString("issueId"),
                            listObject.getInt("issuePdfPages"),
                            listObject.getString("publicationName"),
                            listObject.optString("pubid", "35"),
                            listObject.getString("city"),
                            listObject.getString("lanuageName"),
                            listObject.getString("language"),
                            listObject.getString("date"),
                            listObject.getString("editionId"),
                            listObject.getString("encryptedPdfUrl"),
                            listObject.getString("thumbnail_preprod"),
                            jsonObject.getInt("id")
                    );
                } else {
                    row = new IssueCardVO(
                            listObject.getString("issueId"),
                            listObject.getInt("issuePdfPages"),
                            listObject.getString("publicationName"),
                            listObject.optString("pubid", "35"),
                            listObject.getString("city"),
                            listObject.getString("lanuageName"),
                            listObject.getString("language"),
                            listObject.getString("date"),
                            listObject.getString("editionId"),
                            listObject.getString("encryptedPdfUrl"),
                            listObject.optString("thumbnail", ""),
                            jsonObject.getInt("id")
                    );
                }

                items.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    public ListRow(String name, int id, ObservableList<Row> objects,
                   int rowtype, boolean more) {
        super(name,id,objects,rowtype,more);
    }

    public ObservableList<Row> getItems(){
        return items;
    }

    public boolean getValueFlag() {
        return valueFlag;
    }

}
