/*
 * Binds a section of publisher headers into a nested horizontal list. Each bind casts the section
 * to PublisherHeaderRow and gives the inner recycler a fresh RowAdapter over its publishers. That
 * adapter is built from the shared view factory, the row's own layout id and the child click
 * handler.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublisherHeaderRow;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

/**
 * This viewholder use to create parent viewholder which contains a horizontal child recycler
 */
public class NewstandRecyclerHolder extends SectionViewHolder {

    public NewstandRecyclerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindSection(Section data, ViewFactory viewFactory, ItemClickListener childClickHandler, ItemSelectListener itemSelectCallback, boolean first, int dataValue) {
        // Only PublisherHeaderRow sections may reach this holder; any other section type fails
        // this cast.
        PublisherHeaderRow publisherHeaderRow = (PublisherHeaderRow) data;
        RecyclerView recyclerNewstandHeader = itemView.findViewById(R.id.recyclerNewstandHeader);
        // A new adapter and layout manager are made on every bind, so a reused holder never shows
        // the previous section's publishers, and its scroll position starts over.
        RowAdapter adapter = new RowAdapter(true, publisherHeaderRow.getPublishers(), viewFactory, publisherHeaderRow.getRowLayoutId(), childClickHandler);
        recyclerNewstandHeader.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerNewstandHeader.setAdapter(adapter);
    }

}
