package com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublisherHeaderVO;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ImageHolder;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;

/**
 * This viewholder is used to show the header image of newstand
 */
public class NewstandPublisherHeaderHolder extends RowViewHolder {

    public NewstandPublisherHeaderHolder(View itemView) {
        super(itemView);
    }

    /**
     * this method is used to show image
     * rowIndex: index of row
     * itemClickListener: used to handle ui actions for image
     * childIndex : child index
     */
    @Override
    public void bindItem(final Row row, int rowIndex, final ItemClickListener itemClickListener, int childIndex) {
        // The row must be a PublisherHeaderVO, or the cast throws.
        PublisherHeaderVO publisherHeaderVO = (PublisherHeaderVO) row;
        // Image Loaded Here
        ImageHolder headerImageView = itemView.findViewById(R.id.imgNewstandPublisherHeader);
        headerImageView.loadImage(publisherHeaderVO.getThumbnail(), R.drawable.placeholder);
        // The listener is replaced on every bind, so a recycled view reports its current row. It
        // passes the whole item view and the row, not a position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(itemView, row);
            }
        });
    }
}
