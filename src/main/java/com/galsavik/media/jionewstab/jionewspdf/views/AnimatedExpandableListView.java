package com.galsavik.media.jionewstab.jionewspdf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list of the navigation drawer. Each group opens onto one child row: the panel its
 * adapter builds for that group.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adapter of the list: one child per group, whose view type the subclass gives per group
     * (0 or 1).
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        public int getChildType(int groupPosition) {
            return 0;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return getChildType(groupPosition);
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }
    }
}
