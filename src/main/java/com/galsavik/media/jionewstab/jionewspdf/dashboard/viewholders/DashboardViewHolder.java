/*
 * Custom RelativeLayout for a dashboard paper tile that finds its image, title, edition and date
 * children once inflation from XML finishes. All four references are private and assigned only in
 * onFinishInflate, so a view built directly through a constructor, without inflation, leaves them
 * null.
 */
package com.galsavik.media.jionewstab.jionewspdf.dashboard.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.framework.services.components.JioImageHolder;

public class DashboardViewHolder extends RelativeLayout{


    private JioImageHolder image;
    private TextView title;
    private TextView edition;
    private TextView date;

    public DashboardViewHolder(Context context) {
        super(context);
    }

    public DashboardViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardViewHolder(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = this.findViewById(R.id.imgpaper);
        title = this.findViewById(R.id.txttitle);
        edition = this.findViewById(R.id.txtedition);
        date = this.findViewById(R.id.txtdate);
    }
}
