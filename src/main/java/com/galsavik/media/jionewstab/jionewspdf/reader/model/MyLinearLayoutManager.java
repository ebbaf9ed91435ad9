/*
 * A LinearLayoutManager whose measure pass adds up the sizes of its children, so a RecyclerView
 * can wrap its content in either orientation. onMeasure asks measureChild for each adapter
 * position in turn. Each call borrows a view from the Recycler, measures it with its margins and
 * returns it to the recycler. It writes the result into the shared measuredSize array, which
 * onMeasure reads before the next call. An EXACTLY spec then overrides the summed size on that
 * axis.
 */
package com.galsavik.media.jionewstab.jionewspdf.reader.model;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Scratch buffer reused for every child: index 0 holds the width plus margins, index 1 the
     * height plus margins, both as written by the latest measureChild call.
     */
    private int[] measuredSize = new int[2];

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // Sizes the list to wrap its children unless a spec is exact
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthSpec);
        int measured_height = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every adapter item is measured, not only the visible ones. An empty adapter leaves width
        // and height at 0.
        for (int i = 0; i < state.getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, 0), View.MeasureSpec.makeMeasureSpec(i, 0), this.measuredSize);
            // Orientation 0 is horizontal: widths add up along the row and the first child sets
            // the height. Example: three children 90 wide with 5px left and right margins give 100
            // each, so width 300.
            if (getOrientation() == 0) {
                width += this.measuredSize[0];
                if (i == 0) {
                    height = this.measuredSize[1];
                }
            } else {
                height += this.measuredSize[1];
                if (i == 0) {
                    width = this.measuredSize[0];
                }
            }
        }
        // 1073741824 is View.MeasureSpec.EXACTLY. For any other mode the summed width from the
        // loop is kept.
        switch (widthMode) {
            case 1073741824:
                width = widthSpecSize;
                break;
        }
        switch (heightMode) {
            case 1073741824:
                height = measured_height;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Writes into measuredDimension only when the recycler returns a view. Otherwise the array
     * keeps the previous child's values.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width), ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
            // The size reported includes the child's margins on both sides, so the totals in
            // onMeasure count the gaps between items.
            measuredDimension[0] = (((view.getMeasuredWidth() + params.leftMargin) + params.rightMargin) + 0) + 0;
            measuredDimension[1] = ((view.getMeasuredHeight() + params.bottomMargin) + 0) + params.topMargin;
            // Returning the view to the recycler lets the later layout pass reuse the same view
            // for this position.
            recycler.recycleView(view);
        }
    }
}
