/*
 * Feeds the see-all screen with publications. It uses the same child layout as FavouriteAdapter
 * but builds PublisherTopNewsHolder cells, which hide the download ring and report a click as the
 * row plus its position.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.adapters;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.PublisherTopNewsHolder;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class TopNewspaperAdapter extends SeeAllAdapter {

    /**
     * Takes the click listener before the row list, the reverse of FavouriteAdapter's constructor,
     * though both pass them to SeeAllAdapter in the same order.
     */
    public TopNewspaperAdapter(com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener itemClickListener, ObservableList<Row> items, ItemClickListener itemSelectListener) {
        super(items, itemClickListener, itemSelectListener);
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
        return new PublisherTopNewsHolder(inflatedView);
    }
}
