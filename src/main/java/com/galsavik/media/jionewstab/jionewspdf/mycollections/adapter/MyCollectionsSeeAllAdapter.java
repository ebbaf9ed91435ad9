/*
 * Supplies the my-collections variant of the see-all grid: it uses the collection child layout and
 * builds a DownloadableCollectionViewHolder for each cell, handing every holder the select flag
 * fixed at construction.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.adapter;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder.DownloadableCollectionViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllAdapter;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class MyCollectionsSeeAllAdapter extends SeeAllAdapter {

    /**
     * Copied into each holder that createHolder builds; true makes a tap toggle a mark instead of
     * reporting a download-state change.
     */
    private boolean selectable = false;
    public MyCollectionsSeeAllAdapter(ItemClickListener itemClickListener, ObservableList<Row> data, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener clickableListener, boolean canSelect) {
        // The parent takes the data first, so the first two arguments swap places here.
        super(data, itemClickListener, clickableListener);
        this.selectable = canSelect;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public SeeAllViewHolder createHolder(View layoutView) {
        return new DownloadableCollectionViewHolder(layoutView, selectable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_collection_seeall_child;
    }
}
