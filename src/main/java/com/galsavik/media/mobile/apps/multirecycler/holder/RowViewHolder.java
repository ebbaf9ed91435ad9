/*
 * Base holder for one row. RowAdapter calls bindItem with the Row at that position, the position,
 * the click listener (which may be null) and the adapter's extra int.
 */
package com.galsavik.media.mobile.apps.multirecycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public abstract class RowViewHolder extends RecyclerView.ViewHolder {

    public RowViewHolder(View itemView) {

        super(itemView);
    }

    public abstract void bindItem(Row row, int position, ItemClickListener listener, int extraValue);
}
