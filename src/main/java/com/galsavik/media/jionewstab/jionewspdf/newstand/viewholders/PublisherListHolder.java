/*
 * Binds a titled section that holds a horizontal list of rows and a more button. When the
 * section's flag is set, the section collapses: its header, title, button and list are all hidden.
 * Otherwise all four are shown, the title is filled, and the inner recycler gets a new RowAdapter
 * over the section's items. The more button passes the whole section to the select callback, but
 * only while a network is available.
 */
package com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.ListRow;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.ItemSelectListener;
import com.galsavik.media.mobile.apps.multirecycler.adapter.RowAdapter;
import com.galsavik.media.mobile.apps.multirecycler.factory.ViewFactory;
import com.galsavik.media.mobile.apps.multirecycler.model.Section;
import com.galsavik.media.mobile.apps.multirecycler.holder.SectionViewHolder;

/**
 * This viewholder is use to create parent view holder which holds a titled child recycler
 */
public class PublisherListHolder extends SectionViewHolder {

    public PublisherListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindSection(Section data, ViewFactory viewFactory, ItemClickListener childClickHandler, final ItemSelectListener itemSelectCallback, boolean first, int dataValue) {
        // Declared final because the more-button listener below captures it.
        final ListRow listRow = (ListRow) data;
        RecyclerView publisherRecyclerView = itemView.findViewById(R.id.publisherRecyclerView);
        HelviticaTextView txtNewstandHeader = itemView.findViewById(R.id.txtNewstandHeader);
        HelviticaTextView txtMoreButton = itemView.findViewById(R.id.txtMoreButton);
        RelativeLayout rlHeader = itemView.findViewById(R.id.rlHeader);
        // A flagged row hides the whole section
        if (listRow.getValueFlag()) {
            txtNewstandHeader.setVisibility(View.GONE);
            txtMoreButton.setVisibility(View.GONE);
            publisherRecyclerView.setVisibility(View.GONE);
            rlHeader.setVisibility(View.GONE);
        } else {
            // Both branches set all four visibilities, so a recycled holder never keeps the state
            // of a section bound earlier.
            txtNewstandHeader.setVisibility(View.VISIBLE);
            txtMoreButton.setVisibility(View.VISIBLE);
            publisherRecyclerView.setVisibility(View.VISIBLE);
            rlHeader.setVisibility(View.VISIBLE);
            Log.i("PublisherViewHolder", "PublisherViewHolder");
            txtNewstandHeader.setText(listRow.getTitle());
            // A fresh adapter on each bind keeps a reused holder from showing another section's
            // items.
            RowAdapter adapter = new RowAdapter(listRow.getItems(), viewFactory, listRow.getRowLayoutId(), childClickHandler);
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
            //use for Horizontal Scrolling
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            publisherRecyclerView.setLayoutManager(llm);
            publisherRecyclerView.setAdapter(adapter);
        }
        // The listener is attached in both branches, but a flagged section keeps the button gone,
        // so it cannot be tapped.
        txtMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, the select callback is skipped and an internet-error toast is
                // shown instead.
                if (NetworkUtils.isNetworkAvailable(itemView.getContext())) {
                    itemSelectCallback.onItemSelected(listRow);
                } else {
                    AppUtils.showToast(itemView.getContext(), itemView.getContext().getResources().getString(R.string.internet_error));
                }

            }
        });

    }

}
