/*
 * Base RecyclerView adapter for see-all lists of Row items: subclasses supply the row layout id
 * and a SeeAllViewHolder for an inflated view, and this class does the inflating, binding and
 * counting. Each bind hands the row, its position and the two stored listeners to the holder.
 * setItems swaps the list and redraws everything; release drops both listeners.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.media.framework.services.observer.ObservableList;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public abstract class SeeAllAdapter extends RecyclerView.Adapter {

    private ItemClickListener listener;
    private com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams;
    private ObservableList<Row> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder, which returns a
        // SeeAllViewHolder.
        bindViewHolder((SeeAllViewHolder) holder, position);
    }


    public SeeAllAdapter(ObservableList<Row> items, ItemClickListener listener, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams) {
        this.listener = listener;
        this.bindParams = bindParams;
        this.items = items;

    }

    public SeeAllViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params without attaching, then handed to the
        // subclass to wrap.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return createHolder(view);
    }

    public void bindViewHolder(SeeAllViewHolder viewHolder, int position) {
        // items is read without a null check; RecyclerView binds only positions below
        // getItemCount, which is 0 for a null list, so no bind happens then.
        viewHolder.bind(items.get(position), position, listener, bindParams);
    }

    protected abstract SeeAllViewHolder createHolder(View view);

    protected abstract int getLayoutId();

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(ObservableList<Row> items){
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, since the old and new lists are not
        // compared.
        notifyDataSetChanged();
    }

    public void release() {
        // After release, any later bind passes null listeners to the holders.
        bindParams = null;
        listener = null;
    }
}
