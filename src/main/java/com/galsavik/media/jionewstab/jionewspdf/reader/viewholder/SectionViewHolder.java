/*
 * RecyclerView holder for a section row. It finds the label and the line container once, when the
 * holder is created, so binding does not repeat the lookups.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout lineView;
    public TextView sectionText;

    public SectionViewHolder(View itemView) {
        super(itemView);
        this.sectionText = itemView.findViewById(R.id.txtSection);
        this.lineView = itemView.findViewById(R.id.viewLine);
    }
}
