/*
 * Binds the My Clippings section: it puts the section's rows into a horizontal nested list and
 * shows the header strip, its title and the More link only when there is at least one row. Tapping
 * More hands the whole section to the select listener.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PlaceholderRow;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

public class ClippingsRowViewHolder extends SectionViewHolder {
    /**
     * Found once per holder; its layout manager and adapter are replaced on every bind.
     */
    private RecyclerView recyclerView;

    public ClippingsRowViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.publisherRecyclerView);
    }

    @Override
    public void bindSection(final Section section, ViewFactory viewFactory, ItemClickListener listener, final ItemSelectListener selectListener, boolean isLast, int position) {

        PlaceholderRow placeholderRow = (PlaceholderRow) section;
        // A fresh adapter is built on each bind, so rows from a previously bound section are never
        // kept; the cast means the section must be a PlaceholderRow.
        final RowAdapter adapter = new RowAdapter(placeholderRow.getRows(), viewFactory, 5, listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RelativeLayout relativeLayout = itemView.findViewById(R.id.rlHeader);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        TextView header = itemView.findViewById(R.id.txtNewstandHeader);
        TextView textMoreButtons = itemView.findViewById(R.id.txtMoreButton);

        // With zero rows the nested list still gets its empty adapter, but the header strip, title
        // and More link are all hidden so the section takes no header space.
        if (placeholderRow.getRows().size() > 0) {
            header.setText("My Clippings");
            header.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            textMoreButtons.setVisibility(View.VISIBLE);
            textMoreButtons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the section captured in this bind, so a recycled holder reports the
                    // section it currently shows.
                    selectListener.onItemSelected(section);
                }
            });

        } else {
            header.setVisibility(View.GONE);
            textMoreButtons.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);

        }

    }
}
