/*
 * Binds one publication tile in a list, showing the cover image, publication name and edition, and
 * passes taps on to the caller's listener.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.content.Context;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.model.EditionGroup;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;

public class PublisherHolder extends RowViewHolder {

    private EditionGroup item;
    private Context context;

    public PublisherHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindItem(final Row row, final int position,
                         final ItemClickListener itemClickListener1, int dummy) {
        // The row must be an EditionGroup; any other Row type throws ClassCastException here.
        item = (EditionGroup) row;
        JioImageHolder publisherTopNwsPaper = itemView.findViewById(R.id.imgPublisherTopNwsPaper);
        HelviticaTextView txtPublisherTitle = itemView.findViewById(R.id.txtPublisherTitle);
        HelviticaTextView txtPublisherLanguage = itemView.findViewById(R.id.txtPublisherLanguage);
        // The cover loads from the group's file path, with R.drawable.placeholder passed as the
        // placeholder image.
        publisherTopNwsPaper.loadImage(item.getFilePath(), R.drawable.placeholder);
        txtPublisherTitle.setText(item.getPublicationName());
        txtPublisherLanguage.setText(item.getEdition());
        // The listener is replaced on every bind, so a recycled view reports the row it was last
        // bound to, along with the whole item view.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener1.onItemClick(itemView, row);
            }
        });

    }
}
