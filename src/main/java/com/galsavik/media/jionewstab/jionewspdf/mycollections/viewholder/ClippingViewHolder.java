/*
 * Binds one saved clipping cell: it loads the clipping's JPEG from the app image directory, shows
 * its title and formatted date, and on tap opens ClipActivity with the title and date as extras.
 * The title doubles as the image file name, so both the image path and the extra depend on it.
 */
package com.galsavik.media.jionewstab.jionewspdf.mycollections.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.jionewstab.jionewspdf.clipping.ClipActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.FeedItem;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;
import com.galsavik.media.jionewstab.jionewspdf.utilities.HelviticaTextView;
import com.galsavik.media.mobile.apps.multirecycler.ItemClickListener;
import com.galsavik.media.mobile.apps.multirecycler.model.Row;
import com.galsavik.media.mobile.apps.multirecycler.holder.RowViewHolder;

public class ClippingViewHolder extends RowViewHolder {
    /**
     * Replaced on every bind; the click listener reads this field, so a tap always uses the item
     * bound last.
     */
    private FeedItem clipping;
    private Context context;

    public ClippingViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindItem(Row item, int viewPosition, ItemClickListener clickable, int viewType) {
        clipping = (FeedItem) item;
        String imgPath = new AppUtils().getImageDirectory(itemView.getContext());

        JioImageHolder clippingImage = itemView.findViewById(R.id.imgClipping);
        // The path is directory plus title plus .jpg, e.g. title Budget gives the directory string
        // followed by Budget.jpg; no separator is added here, so any separator comes from the
        // directory string.
        clippingImage.setImagePath(imgPath+clipping.getTitle()+".jpg");

        HelviticaTextView txtClippingTitle=itemView.findViewById(R.id.txtClippingtitle);
        HelviticaTextView txtDateTime = itemView.findViewById(R.id.txtTimeAndDate);

        txtClippingTitle.setText(clipping.getTitle());
        txtDateTime.setText(AppUtils.formatDate(clipping.getSubtitle()));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent clipIntent = new Intent(context, ClipActivity.class);
                // ClipActivity receives the title as IMG_NAME, the same name the image path was
                // built from, and the raw, unformatted subtitle as IMG_DATE.
                clipIntent.putExtra("IMG_NAME", clipping.getTitle());
                clipIntent.putExtra("IMG_DATE", clipping.getSubtitle());
                context.startActivity(clipIntent);
            }
        });
    }
}
