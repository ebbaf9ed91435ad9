package com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.PublicationVO;
import com.galsavik.media.jionewstab.jionewspdf.seeall.SeeAllViewHolder;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

/**
 * This viewholder is used to see all publication
 */
public class PublisherTopNewsHolder extends SeeAllViewHolder {

    public PublisherTopNewsHolder(View itemView) {
        super(itemView);
    }

    /**
     * this method is use to load image, title and substitlte
     * row: value of data object
     * position: position of item
     * itemClickListener: we can handle click of view by listener
     * childClickListener: we can handle click of child view by listener
     */
    @Override
    public void bind(final Row row, final int position, final com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener itemClickListener, ItemClickListener childClickListener) {
        // The row must be a PublicationVO, or the cast throws.
        PublicationVO publicationVO = (PublicationVO) row;
        // ProgressLayout here
        RoundProgressLayout downloadProgress = itemView.findViewById(R.id.downloadProgress);
        // The layout is shared with FavouriteHolder, which uses this ring. A publication has no
        // download, so the ring is hidden on every bind.
        downloadProgress.setVisibility(View.GONE);
        // Image Loaded Here
        ImageHolder publisherImage = itemView.findViewById(R.id.imgPublisherTopNwsPaper);
        HelviticaTextView titleView = itemView.findViewById(R.id.txtPublisherTitle);
        HelviticaTextView subTitleLanInfo = itemView.findViewById(R.id.txtPublisherLanguage);
        subTitleLanInfo.setText(publicationVO.getLanguage());
        titleView.setText(publicationVO.getName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time. If items move without a rebind, the click
                // reports the old position.
                itemClickListener.onItemClick(row, position);
            }
        });
        publisherImage.loadImage(publicationVO.getLogoIcon(), R.drawable.placeholder);
    }

    @Override
    public void setProgress(int readIssPer) {

    }
}
