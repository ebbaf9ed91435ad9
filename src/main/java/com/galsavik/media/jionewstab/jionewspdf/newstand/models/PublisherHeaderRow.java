/*
 * Section of publisher headers parsed from its entry's "list". parse makes one PublisherHeaderVO
 * per list object and logs each title and id. It rejects the section when an object has a "value"
 * key or any required key is missing.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import android.content.Context;
import android.util.Log;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherHeaderRow extends ContentRow {
    private ObservableList<Row> publishers;
    private int rowType;
    private int rowId;

    @Override
    public boolean parse(JSONObject jsonObject, Context context) {
        // Rebuilt on every parse, so headers from a previous call are discarded.
        this.publishers = new ObservableList<>();
        try {
            JSONArray publisherArray = jsonObject.getJSONArray("list");
            int l = publisherArray.length();
            for (int i = 0; i < l; i ++) {
                JSONObject jsonObject1 = publisherArray.getJSONObject(i);
                // Returns false at once; headers added before this object stay in publishers.
                if (jsonObject1.has("value")) {
                    return false;
                }
                // title, id and thumbnail are required strings; the section's numeric "id" is
                // passed as the fourth argument.
                PublisherHeaderVO vo = new PublisherHeaderVO(
                        jsonObject1.getString("title"),
                        jsonObject1.getString("id"),
                        jsonObject1.getString("thumbnail"),
                        jsonObject.getInt("id")
                );
                Log.i("PublisherHeaderVO",
                        jsonObject1.getString("title") + " " +
                                jsonObject1.getString("id"));
                this.publishers.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public PublisherHeaderRow(String name, int id, ObservableList<Row> objects,
                              int rowtype, boolean more) {
        super(name,id,objects,rowtype,more);
        this.rowId = rowId;
    }

    @Override
    public int getLayoutType() {
        return rowType;
    }

    /**
     * Null until parse is first called.
     */
    public ObservableList<Row> getPublishers(){
        return publishers;
    }

}
