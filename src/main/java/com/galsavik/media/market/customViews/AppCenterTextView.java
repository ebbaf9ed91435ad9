/*
 * A TextView that takes a font name from a styleable attribute, falls back to helvetica-roman,
 * loads it through the shared TypefaceCache and turns on subpixel text positioning. Only the
 * constructors that receive an AttributeSet apply this; the context-only constructor keeps the
 * default typeface and paint flags.
 */
package com.galsavik.media.market.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.galsavik.media.market.ResourceIds;

public class AppCenterTextView extends TextView {


	public AppCenterTextView(Context context) {
		super(context);
	}

	public AppCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("appdev","crash 1");
		applyAttributes(attrs);
		Log.e("appdev","crash 2");
	}

	public AppCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AppCenterTextView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		applyAttributes(attrs);
	}



	/**
	 *This method apply specifc attributes for helvetica available styles
	 * @param attrs
	 */
	private void applyAttributes(AttributeSet attrs) {

		// Passes 0 for both the default style attribute and the default style resource, so the
		// defStyle given to the constructor is not consulted here.
		TypedArray arr = getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.CustomHelveticaAttrs, 0, 0);

		String values = null;
		if(arr!=null)
			values = arr.getString(ResourceIds.StyleableAttrs.CustomHelveticaAttrs_customhelveticastyle);

		// A missing attribute becomes helvetica-roman, which TypefaceCache tries as
		// helvetica-roman.ttf and then as helvetica-roman.otf.
		values = values== null?"helvetica-roman":values;
		setTypeface(TypefaceCache.getInstance().loadTypefaceByName(
				getContext().getApplicationContext(),values));
		// ORs in the subpixel flag, so paint flags that are already set, such as underline or
		// strike-through, are kept.
		setPaintFlags(getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
	}




}
