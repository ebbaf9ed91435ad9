/*
 * Caches Typeface objects loaded from assets in a static table keyed by asset path, so each
 * successful load is reused by later calls. loadTypefaceWithFallback tries the .ttf variant and
 * then the .otf variant through loadTypeface.
 */
package com.galsavik.media.framework.services.updateapp.updateUtil;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static FontCache instance;
    // Create the font table.
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static final FontCache getInstance() {

        if (null == instance)
            instance = new FontCache();

        return instance;
    }

    public static Typeface loadTypeface(final String fontString, final Context context) {
        Typeface newTypeface;

        newTypeface = typefaceCache.get(fontString);

        // Failed loads are not cached, so a missing file is retried on every call and yields null.
        if (newTypeface == null) {
            try {
                newTypeface = Typeface.createFromAsset(context.getApplicationContext()
                        .getAssets(), fontString);
                typefaceCache.put(fontString, newTypeface);
            } catch (Exception e) {

                newTypeface = null;
            }
        }
        return newTypeface;
    }

    public Typeface loadTypefaceWithFallback(final Context context, final String fontString) {
        Typeface newTypeface;

        // E.g. "helvetica-light" tries "helvetica-light.ttf" and then "helvetica-light.otf", and
        // returns null if neither exists.
        newTypeface = loadTypeface(fontString + ".ttf", context);

        if (newTypeface == null) {
            newTypeface = loadTypeface(fontString + ".otf", context);

        }
        return newTypeface;
    }
}
