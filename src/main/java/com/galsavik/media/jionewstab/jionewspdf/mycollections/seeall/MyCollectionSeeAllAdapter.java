/*
 * Adapts the shared see-all adapter for the collection screen by supplying its own child layout
 * and building SelectablePublisherHolder views that carry a deletable flag. The flag is fixed when
 * the adapter is constructed. For that reason the fragment creates a new instance every time it
 * enters or leaves selection mode.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.seeall;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.SelectablePublisherHolder;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class MyCollectionSeeAllAdapter extends SeeAllAdapter {
    private boolean deletable;

    public MyCollectionSeeAllAdapter(ObservableList<Row> items, ItemClickListener listener, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener clickListener, boolean deletable) {
        super(items, listener, clickListener);
        // This value stays fixed for the adapter's lifetime, and every holder the adapter creates
        // receives it.
        this.deletable = deletable;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        return viewType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_collection_seeall_child;
    }

    @Override
    public SeeAllViewHolder createHolder(View view) {
        return new SelectablePublisherHolder(view, deletable);
    }
}
