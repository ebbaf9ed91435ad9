/*
 * Button that applies a font named by the helveticastyle attribute, or helvetica-light by default,
 * through FontCache. It also turns off all-caps and turns on subpixel text. The constructor that
 * takes only a Context skips this step and keeps the default typeface and caps setting.
 */
package com.galsavik.media.framework.services.updateapp.updateUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.galsavik.media.framework.services.ResourceIds;

public class FrameworkHelveticaButton extends Button {
    public FrameworkHelveticaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public FrameworkHelveticaButton(Context context) {
        super(context);
    }

    public FrameworkHelveticaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FrameworkHelveticaButton(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(attrs);
    }

    private void applyCustomFont(AttributeSet attrs) {

        // Turns off any all-caps transform from the button style, so labels keep their original
        // case.
        setAllCaps(false);
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable
                .HelveticaAttrs, 0, 0);
        String typeface = null;
        if (a != null) {
            typeface = a.getString(ResourceIds.Styleable.HelveticaAttrs_helveticastyle);
        }
        // Used when the attribute is absent; if neither the .ttf nor the .otf asset exists,
        // setTypeface receives null.
        if (typeface == null) {
            typeface = "helvetica-light";
        }
        Typeface customFont = FontCache.getInstance().loadTypefaceWithFallback(getContext()
                .getApplicationContext(), typeface);
        setTypeface(customFont);
        // ORs the flag into the existing paint flags so the other flags are kept.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
