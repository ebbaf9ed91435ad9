/*
 * RecyclerView adapter for a list of FavouriteChildVO items, each inflated from
 * see_all_topnewpaper_child_layout into a FavouriteHolder. onCreateViewHolder and onBindViewHolder
 * delegate to public helpers, and binding passes the item, its position and both listeners
 * straight to FavouriteHolder.bind. The list is kept by reference and has no setter, so changes
 * the caller makes to it show only after the caller notifies this adapter.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.FavouriteChildVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders.FavouriteHolder;

import java.util.ArrayList;

public class FavouriteChildAdapter  extends RecyclerView.Adapter{

    private ArrayList<FavouriteChildVO> favourites;
    private ItemClickListener listener;
    private com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavouriteHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFavouriteHolder is the only factory used and it returns
        // FavouriteHolder.
        bindViewHolder((FavouriteHolder) holder,position);
    }


    public FavouriteChildAdapter(ArrayList<FavouriteChildVO> favourites, ItemClickListener listener, com.galsavik.media.mobile.apps.multirecycler.ItemClickListener bindParams){
        this.favourites = favourites;
        this.listener = listener;
        this.bindParams = bindParams;

    }

    public FavouriteHolder createFavouriteHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_topnewpaper_child_layout, parent, false);
        return new FavouriteHolder(view);
    }

    public void bindViewHolder(FavouriteHolder viewHolder, int position) {
        viewHolder.bind(favourites.get(position), position, listener, bindParams);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return favourites.size();
    }
}
