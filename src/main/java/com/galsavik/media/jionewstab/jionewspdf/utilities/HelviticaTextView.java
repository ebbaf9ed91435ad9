package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.util.AttributeSet;

import com.galsavik.media.framework.services.updateapp.updateUtil.FontCache;
import com.galsavik.media.framework.services.updateapp.updateUtil.FrameworkHelveticaTextView;

/**
 * The app's Helvetica text view. From a layout it takes the framework view's font attribute;
 * built in code it takes a font style: 0 light, 1 regular, 2 medium, anything else Helvetica Neue.
 */
public class HelviticaTextView extends FrameworkHelveticaTextView {

    private static final String[] FONTS = {"helvetica_light", "helvetica_regular", "hel_medium", "helveticaneue"};

    public HelviticaTextView(Context context) {
        super(context);
    }

    public HelviticaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelviticaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HelviticaTextView(Context context, int fontStyle) {
        super(context);
        String font = FONTS[fontStyle >= 0 && fontStyle < FONTS.length ? fontStyle : FONTS.length - 1];
        setTypeface(FontCache.getInstance().loadTypefaceWithFallback(context.getApplicationContext(), font));
    }
}
