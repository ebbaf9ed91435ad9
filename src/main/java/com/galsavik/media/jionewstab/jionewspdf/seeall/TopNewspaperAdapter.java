/*
 * Builds see-all grid cards with the TopNewspaperViewHolder and its card layout, passing the item
 * list and both listeners to SeeAllAdapter unchanged.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class TopNewspaperAdapter extends SeeAllAdapter {

    public TopNewspaperAdapter(ObservableList<Row> items, com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener listener, final ItemClickListener momListener) {
        super(items, listener, momListener);
    }

    @Override
    public SeeAllViewHolder createHolder(View view) {
        return new TopNewspaperViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.see_all_topnewpaper_child_layout;
    }

}
