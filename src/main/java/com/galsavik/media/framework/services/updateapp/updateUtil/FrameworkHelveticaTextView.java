/*
 * TextView that loads its font from the helveticastyle attribute through FontCache, defaulting to
 * helvetica-light, and adds subpixel text rendering. The Context-only constructor has no
 * attributes to read and leaves the default typeface. Unlike the button variant, it does not
 * change all-caps.
 */
package com.galsavik.media.framework.services.updateapp.updateUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galsavik.media.framework.services.ResourceIds;

public class FrameworkHelveticaTextView extends TextView {

    public FrameworkHelveticaTextView(Context context) {
        super(context);
    }

    public FrameworkHelveticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public FrameworkHelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FrameworkHelveticaTextView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {
        // Passing 0 for both default style arguments means only the given XML attributes and the
        // theme can supply helveticastyle.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable
                .HelveticaAttrs, 0, 0);

        String typeface = null;
        if (a != null) {
            typeface = a.getString(ResourceIds.Styleable.HelveticaAttrs_helveticastyle);
        }

        // Default when the attribute is unset; a missing asset leaves setTypeface with null.
        if (typeface == null) {
            typeface = "helvetica-light";
        }
        Typeface customFont = FontCache.getInstance().loadTypefaceWithFallback(getContext()
                .getApplicationContext(), typeface);
        setTypeface(customFont);
        // Adds subpixel positioning without clearing the other paint flags.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }


}
