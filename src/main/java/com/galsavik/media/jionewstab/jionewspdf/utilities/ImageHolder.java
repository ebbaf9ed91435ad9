package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.util.AttributeSet;

import com.galsavik.media.framework.services.components.JioImageHolder;

/**
 * The app's cover image view: the framework's image holder (loadImage through the thumbnail
 * cache) under the name the newsstand layouts use.
 */
public class ImageHolder extends JioImageHolder {

    public ImageHolder(Context context) {
        super(context);
    }

    public ImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
