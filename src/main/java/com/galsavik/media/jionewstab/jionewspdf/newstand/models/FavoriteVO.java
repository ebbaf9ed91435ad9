/*
 * Favourite-newspaper row whose parseItemVO reads the "list" array of a JSON object and appends
 * one FavouriteChildVO per entry to the inherited _items, which getFavouriteVO returns. The cell
 * factory and click listener stored by the second constructor are passed to getCellAdapter for
 * every full issue entry. The first constructor does not assign them.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.models;

import android.content.Context;

import com.galsavik.media.framework.services.modelservices.DataList;
import com.galsavik.media.jionewstab.jionewspdf.multicycler.JioNewsMultiCyclerFactory;
import com.galsavik.media.mobile.apps.multirecycler.OnMultiCyclerItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.ItemVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         VO For Favorite Newspaper Section
 */

public class FavoriteVO extends BaseNewsPaperVO {

    private JioNewsMultiCyclerFactory _factory;
    private OnMultiCyclerItemClickListener onMultiCyclerItemClickListener;
    public FavoriteVO(String strRowName, int rowID, DataList<ItemVO> items, int type, String articleID){
        super(strRowName, rowID, items, type);
    }

    @Override
    public boolean parseItemVO(JSONObject jsonObject, Context context) {


        try {

            JSONArray jsonArray = jsonObject.getJSONArray("list");

            int length = jsonArray.length();
            // An empty list returns false with nothing added, which separates an empty favourites
            // response from a filled one.
            if (length > 0) {
            } else {
                return false;
            }

            JSONObject jsonData = null;

            FavouriteChildVO favouriteChildVO = null;

            for (int i = 0; i < length; i++) {

                jsonData = jsonArray.getJSONObject(i);

                // An entry without a "value" key is a full issue built from its own fields, while
                // its row ID comes from the enclosing object's "id". An entry with "value" instead
                // gives a child built only from its "isfavouriteavailable" string.
                if (!jsonData.has("value")) {
                    favouriteChildVO = new FavouriteChildVO(jsonData.getString("issueId"), jsonData.getInt("issuePdfPages"),
                            jsonData.getString("publicationName"), jsonData.getString("city"),
                            jsonData.getString("lanuageName"), jsonData.getString("language"),
                            jsonData.getString("date"), jsonData.getString("editionId"),
                            jsonData.getString("encryptedPdfUrl"), ""+jsonData.getString("thumbnail"),
                            jsonObject.getInt("id"), true, super.getCellAdapter(_factory,onMultiCyclerItemClickListener),"no");
                    _items.add(favouriteChildVO);

                } else {
                    favouriteChildVO = new FavouriteChildVO(false, jsonData.getString("isfavouriteavailable"));
                    _items.add(favouriteChildVO);

                }

            }

            return true;

        } catch (JSONException e) {
            // A missing key or wrong type in any entry stops parsing there and returns false.
            // Children already appended for earlier entries stay in _items.
            e.printStackTrace();
        }

        return false;

    }


    public FavoriteVO(String strRowName, int rowID, DataList<ItemVO> items, int type, boolean isFreeFeature,JioNewsMultiCyclerFactory multiCyclerFactory,OnMultiCyclerItemClickListener onMultiCyclerItemClickListener){
        super(strRowName, rowID, items, type, isFreeFeature);

        this._factory = multiCyclerFactory;
        this.onMultiCyclerItemClickListener = onMultiCyclerItemClickListener;
    }

    public DataList<ItemVO> getFavouriteVO() {

        return  _items;

    }


}
