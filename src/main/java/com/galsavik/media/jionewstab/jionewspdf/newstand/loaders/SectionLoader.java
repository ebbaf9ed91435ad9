/*
 * Builds the newsstand's list of sections from a web-service response. onResult hands each entry
 * of result.data to parseRow, which picks a ContentRow subclass from its "rowtype", lets that row
 * parse its own JSON, and keeps it only if parse returns true. The context is passed to every
 * parse call, while the two listeners given at construction go only to favourite rows.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.loaders;

import android.content.Context;

import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ApiResponse;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.g.NewstandAdapter;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.ContentRow;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteRow;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.ListRow;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublisherHeaderRow;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionLoader implements ResultCallback, ApiResponse {
    /**
     * Null until a JSONObject result gets past reading result.data; each such result then replaces
     * it with a fresh list, so references taken earlier keep the old sections.
     */
    private ObservableList<Section> sections;
    private Context context;
    private NewstandAdapter sourceListener;
    private ItemClickListener adapter;

    public SectionLoader(Context _context,
                         NewstandAdapter listener, ItemClickListener adapter) {
        this.context = _context;
        this.sourceListener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onResult(Object o) {
        if (o instanceof JSONObject) {
            try {
                JSONObject response = (JSONObject) o;
                JSONArray data = response.getJSONObject("result")
                        .getJSONArray("data");
                // Created only after "result" and "data" were found, so a response missing them
                // leaves the previous sections in place; if a later array entry fails, the new
                // list keeps the sections parsed before it.
                sections = new ObservableList<>();
                int l = data.length();
                for (int i = 0; i < l; i ++) {
                    parseRow(data.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseRow(JSONObject row) {
        ContentRow vo = null;
        // Stays 0 when "rowtype" is missing or not an int; 0 matches no case below, so that entry
        // is skipped.
        int rowType = 0;
        try {
            rowType = row.getInt("rowtype");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rowtype: 1 publisher headers, 2 and 3 issue lists, 4 favourites
        switch (rowType) {
            case 1:
                vo = new PublisherHeaderRow(row.optString("name"),
                        row.optInt("id",0),
                        null,
                        rowType,
                        row.optBoolean("more", false));
                break;
            case 2:
                vo = new ListRow(row.optString("name"),
                        row.optInt("id",0),
                        null,
                        rowType,
                        row.optBoolean("more", false));

                break;
            case 3:
                vo = new ListRow(row.optString("name"),
                        row.optInt("id",0),
                        null,
                        rowType,
                        row.optBoolean("more", false));

                break;
            // The only row type given a non-null item list and the listeners.
            case 4:
                // more is always true.
                vo = new FavouriteRow(row.optString("name"),
                        row.optInt("id",0),
                        new ObservableList<Row>(),
                        rowType,
                        true,
                        sourceListener,
                        adapter);
                break;
        }
        // A failed or rejected parse drops the section silently; e.g. a type 2 entry whose list
        // holds an object with a "value" key is not added.
        if (vo != null && vo.parse(row, context)) {
            sections.add(vo);
        }
    }

    @Override
    public int getResponseCode() {
        // Fixed code that differs from the other loaders.
        return 200;
    }

    public ObservableList<Section> getSections() {
        return sections;
    }


}
