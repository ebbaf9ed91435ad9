/*
 * A ViewPager with only the two standard constructors, so it can be built in code or inflated from
 * a layout; it adds no behaviour of its own.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The dashboard's view pager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
