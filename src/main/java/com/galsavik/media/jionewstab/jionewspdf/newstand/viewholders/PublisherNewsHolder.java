package com.galsavik.media.jionewstab.jionewspdf.newstand.viewholders;

import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueCardVO;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ImageHolder;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;

/**
 * This viewholder is used to show data on children' view which shows data in newstand
 */
public class PublisherNewsHolder extends RowViewHolder {

    public PublisherNewsHolder(View itemView) {
        super(itemView);
    }

    /**
     * this method is use to load image, title and substitlte
     * row: value of data object
     * position: position of item
     * itemClickListener: we can handle click of view by listener
     * childposition: position of child
     */
    @Override
    public void bindItem(final Row row, final int position, final ItemClickListener itemClickListener, int childposition) {
        // The row must be an IssueCardVO, or the cast throws.
        IssueCardVO issue = (IssueCardVO) row;
        // Image Loaded Here
        ImageHolder publisherImage = itemView.findViewById(R.id.imgPublisherTopNwsPaper);
        publisherImage.loadImage(issue.getThumbnail(), R.drawable.placeholder);
        HelviticaTextView titleView = itemView.findViewById(R.id.txtPublisherTitle);
        HelviticaTextView subTitleLanInfo = itemView.findViewById(R.id.txtPublisherLanguage);
        titleView.setText(issue.getPublicationName());
        // The subtitle depends on the issue id. Only id 2 shows the language; id 1 and every other
        // id show the city. For example, 1 shows city, 2 shows language and 7 shows city.
        if (issue.getId() == 1) {
            subTitleLanInfo.setText(issue.getCity());
        } else if (issue.getId() == 2) {
            subTitleLanInfo.setText(issue.getLanguage());
        } else {
            subTitleLanInfo.setText(issue.getCity());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(itemView, row);
            }
        });
    }
}
