/*
 * Binds the downloads section of the collections screen: a header with a "more" button above a
 * horizontal list of the section's rows. The header and button appear only when the section holds
 * rows, and tapping the button hands the whole section to the ItemSelectListener.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PlaceholderRow;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

public class DownloadsSectionHolder extends SectionViewHolder {

    private RecyclerView recyclerView;

    public DownloadsSectionHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.publisherRecyclerView);
    }

    @Override
    public void bindSection(final Section sectionInfo, ViewFactory itemFactory, ItemClickListener itemClickListener, final ItemSelectListener itemSelectListener,
                            boolean enableMore, int maxItems) {
        TextView txtNewStandHead = itemView.findViewById(R.id.txtNewstandHeader);
        TextView txtMost = itemView.findViewById(R.id.txtMoreButton);
        // The section must be a PlaceholderRow; any other Section type throws ClassCastException
        // at this cast.
        PlaceholderRow placeholderRow = (PlaceholderRow) sectionInfo;
        // With no rows the header and button collapse with GONE, but the adapter below is still
        // attached, so the list simply renders empty.
        if (placeholderRow.getRows().size() > 0) {
            txtNewStandHead.setVisibility(View.VISIBLE);
            txtNewStandHead.setText(itemView.getResources().getString(R.string.downloads));
            txtMost.setVisibility(View.VISIBLE);
        } else {
            txtNewStandHead.setVisibility(View.GONE);
            txtMost.setVisibility(View.GONE);
        }


        txtMost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectListener.onItemSelected(sectionInfo);
            }
        });

        // The adapter is given the section's row list and the caller's ItemClickListener, which
        // receives item taps.
        RowAdapter rowAdapter = new RowAdapter(placeholderRow.getRows(), itemFactory, 6, itemClickListener);

        // A new horizontal layout manager is made on every bind, because the RecyclerView needs
        // one before it can lay out the adapter's items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(rowAdapter);

    }

}
