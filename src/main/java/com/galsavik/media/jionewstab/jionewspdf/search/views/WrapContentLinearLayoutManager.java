/*
 * A GridLayoutManager that forwards each constructor to the matching superclass one and changes
 * only onLayoutChildren, so that an IndexOutOfBoundsException during layout is logged instead of
 * ending the app.
 */
package com.galsavik.media.jionewstab.jionewspdf.search.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class WrapContentLinearLayoutManager extends GridLayoutManager {


    /**
     * Constructor used for XML inflation; span count and orientation come from the layout
     * attributes.
     */
    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Vertical grid with the given number of spans.
     */
    public WrapContentLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    // Swallows index errors the RecyclerView can throw while laying out changed data.
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception from the superclass
            // still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("probe", "meet a IOOBE in RecyclerView****************************");
        }
    }

}
