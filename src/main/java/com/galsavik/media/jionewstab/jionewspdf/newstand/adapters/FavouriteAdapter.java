/*
 * Supplies the see-all list with favourite issues. It reuses SeeAllAdapter's binding and the
 * top-newspaper child layout, but builds FavouriteHolder cells, so each cell tracks its issue's
 * download and read state. The adapter sizes itself from its own reference to the row list.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.adapters;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.FavouriteHolder;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class FavouriteAdapter extends SeeAllAdapter {

    /**
     * Holds the same list that is handed to the superclass, kept here so getItemCount can read it
     * directly.
     */
    private ObservableList<Row> items;

    public FavouriteAdapter(ObservableList<Row> items, com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener itemClickListener, ItemClickListener itemSelectListener) {
        super(items, itemClickListener, itemSelectListener);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give a count of zero, so the recycler shows nothing
        // instead of failing.
        if (items != null && items.size() > 0)
            return items.size();
        else
            return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.see_all_topnewpaper_child_layout;
    }

    /**
     * @param inflatedView It returns the corresponding viewholder
     */
    @Override
    public SeeAllViewHolder createHolder(View inflatedView) {
        return new FavouriteHolder(inflatedView);
    }
}
