/*
 * Custom RelativeLayout row for a clipping list, holding references to its image, title, date and
 * delete area. The references are looked up in onFinishInflate, so they are set only when the view
 * is inflated from an XML layout and stay null for a view built with the constructors alone.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.components.JioImageHolder;

public class ClippingRecyclerViewHolder extends RelativeLayout {

    public JioImageHolder image;

    public TextView title;
    public TextView date;
    RelativeLayout deleteLayout;

    public ClippingRecyclerViewHolder(Context context) {
        super(context);
    }

    public ClippingRecyclerViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClippingRecyclerViewHolder(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = this.findViewById(R.id.imgClip);
        title = this.findViewById(R.id.txtTitle);
        date = this.findViewById(R.id.txtDate);
        deleteLayout= findViewById(R.id.reldelete);
    }
}
