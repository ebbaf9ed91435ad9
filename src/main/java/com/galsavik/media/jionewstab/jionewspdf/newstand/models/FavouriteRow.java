/*
 * Section of favourite issues parsed from one response entry. parse reads the "isfavourite" and
 * "favourite" flags and then adds one FavouriteChildVO per listed issue, adds a single placeholder
 * child, or rejects the section. The listener and item click listener stored by the constructor
 * feed createAdapter for each issue child.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import android.content.Context;

import com.galsavik.media.jionewstab.jionewspdf.g.NewstandAdapter;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteRow extends ContentRow {

    private NewstandAdapter listener;
    private ItemClickListener adapter2;

    @Override
    public boolean parse(JSONObject jsonObject, Context context) {
        try {
            // list, isfavourite and favourite are all required, even in the branch that never
            // reads the list; any missing key makes parse return false.
            JSONArray dataArray = jsonObject.getJSONArray("list");
            int isFav = 0;
            int isFavArr = 0;
            isFav = jsonObject.getInt("isfavourite");
            isFavArr = jsonObject.getInt("favourite");

            // Both flags 1 gives issue children, both 0 gives one placeholder child, and mixed
            // values such as 1 and 0 reject the section.
            if (isFav == 1 && isFavArr == 1) {
                int l = dataArray.length();
                // An empty list still returns true, keeping a favourites section with no children.
                if (l > 0) {
                    for (int i = 0; i < l; i++) {
                        JSONObject fav = dataArray.getJSONObject(i);
                        String p = "unknown";
                        if (fav.has("publisherName")) {
                            p = fav.optString("publisherName");
                        }

                        // issueId and editionId are read as strings; each child carries the
                        // section's own "id" and the result of createAdapter, which is called once
                        // per child.
                        FavouriteChildVO vo = new FavouriteChildVO(
                                fav.getString("issueId"),
                                p,
                                fav.getInt("issuePdfPages"),
                                fav.getString("publicationName"),
                                fav.getString("city"),
                                fav.getString("lanuageName"),
                                fav.getString("language"),
                                fav.getString("date"),
                                fav.getString("editionId"),
                                fav.getString("encryptedPdfUrl"),
                                "" + fav.getString("thumbnail"),
                                jsonObject.getInt("id"),
                                true,
                                super.createAdapter(listener,
                                        adapter2),
                                    "no");
                        super.rows.add(vo);
                    }
                }
            } else if (isFav == 0 && isFavArr == 0) {
                // Built from favourite's value as a string, which in this branch is always "0".
                FavouriteChildVO vo = new FavouriteChildVO (false,
                        ""+jsonObject.getInt("favourite"));
                super.rows.add(vo);
            } else {
                return false;
            }
        } catch (JSONException e) {
            // Children added before the failing entry stay in rows even though the section is
            // rejected.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public FavouriteRow(String name, int id, ObservableList<Row> objects,
                        int rowtype, boolean more, NewstandAdapter listener,
                            ItemClickListener adapter) {
        super(name,id,objects,rowtype,more);
        this.listener = listener;
        this.adapter2 = adapter;
    }

    public ObservableList<Row> getItems(){
        return rows;
    }
}
