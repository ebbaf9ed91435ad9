/*
 * A LinearLayout used as the row view for a section list. After its XML children are inflated it
 * looks up the section label and the line container by id, so callers can set text and toggle the
 * line.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavik.jionews.R;

public class SectionRecyclerViewHolder extends LinearLayout {
    public RelativeLayout lineView;
    public TextView sectionText;

    public SectionRecyclerViewHolder(Context context) {
        super(context);
    }

    public SectionRecyclerViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionRecyclerViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups must follow super.onFinishInflate. Until this method runs, both public
        // fields are null.
        super.onFinishInflate();
        this.sectionText = findViewById(R.id.txtSection);
        this.lineView = findViewById(R.id.viewLine);
    }
}
