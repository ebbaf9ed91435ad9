/*
 * A TextView whose every constructor ends by setting its typeface to the icon font from the shared
 * TypefaceCache, so views inflated from XML and views built in code draw the same glyphs.
 */
package com.galsavik.media.market.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCenterIcomoonTextView extends TextView {


	public AppCenterIcomoonTextView(Context context) {
		super(context);
		applyTypeface();
	}

	public AppCenterIcomoonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public AppCenterIcomoonTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}


	/**
	 * The application context is used for the asset lookup, so the cached Typeface is not tied to
	 * this view's context.
	 */
	private void applyTypeface() {
		setTypeface(TypefaceCache.getInstance().loadIcomoonTypeface(
				getContext().getApplicationContext()));
	}

}
