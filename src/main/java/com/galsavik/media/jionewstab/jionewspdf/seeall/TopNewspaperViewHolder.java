/*
 * Binds one grid card for an IssueCardVO or an IssueVO row: loads the thumbnail with a
 * placeholder, sets the title and language text, and sends a tap on the whole card to the
 * fragment's listener. IssueCardVO cards report onItemClick, while IssueVO cards report
 * onItemRemoved. Rows of any other type leave the views and click handler as they were. Views are
 * looked up again on each bind.
 */
package com.galsavik.media.jionewstab.jionewspdf.seeall;

import android.view.View;
import android.widget.ImageView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueCardVO;
import com.galsavik.media.jionewstab.jionewspdf.newstand.models.IssueVO;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.views.RoundProgressLayout;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;

public class TopNewspaperViewHolder extends SeeAllViewHolder {

    public TopNewspaperViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final Row row, final int position, final com.galsavik.media.jionewstab.jionewspdf.listeners.ItemClickListener listener, ItemClickListener momListener) {
        ImageView imageStack = itemView.findViewById(R.id.imgStack);
        ImageHolder imgPublisherTopNwsPaper = itemView.findViewById(R.id.imgPublisherTopNwsPaper);
        HelviticaTextView txtPublisherTitle = itemView.findViewById(R.id.txtPublisherTitle);
        HelviticaTextView txtPublisherLanguage = itemView.findViewById(R.id.txtPublisherLanguage);

        RoundProgressLayout vsDownloadProgress = itemView.findViewById(R.id.downloadProgress);

        // Holders are recycled, so visibility set in one branch persists when the holder later
        // binds the other type.
        if (row instanceof IssueCardVO) {
            IssueCardVO pubRow = (IssueCardVO) row;
            imgPublisherTopNwsPaper.loadImage(pubRow.getThumbnail(), R.drawable.placeholder);

            // Rows with id 1 show the city, all others the language.
            if (pubRow.getId() == 1) {
                txtPublisherLanguage.setText(pubRow.getCity());
            } else {
                txtPublisherLanguage.setText(pubRow.getLanguage());
            }

            txtPublisherTitle.setText(pubRow.getPublicationName());
            // Only IssueCardVO cards hide the progress view; IssueVO cards hide the stack image
            // instead.
            vsDownloadProgress.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is captured at bind time and reported as is on click.
                    listener.onItemClick(row, position);
                }
            });
        } else if (row instanceof IssueVO) {
            IssueVO pubRow = (IssueVO) row;
            imgPublisherTopNwsPaper.loadImage(pubRow.getThumbnail(), R.drawable.placeholder);
            txtPublisherLanguage.setText(pubRow.getLanguage());
            txtPublisherTitle.setText(pubRow.getPublicationName());
            imageStack.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both see-all fragments ignore onItemRemoved, so tapping these cards there
                    // has no effect.
                    listener.onItemRemoved(position);
                }
            });
        }
    }

    /**
     * Progress updates are ignored for these cards.
     */
    @Override
    public void setProgress(int position) {

    }
}
