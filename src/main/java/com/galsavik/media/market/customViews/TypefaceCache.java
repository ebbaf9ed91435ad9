/*
 * Loads font files from the app's assets and memoises them in a static table keyed by file name,
 * so each font that loads successfully is read once and the same Typeface object is returned on
 * later calls. The singleton from getInstance only carries the name-based helpers. The table
 * itself is static and is shared by every caller.
 */
package com.galsavik.media.market.customViews;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static TypefaceCache instance;
    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static final TypefaceCache getInstance(){
        if(instance == null){
            instance = new TypefaceCache();
        }
        return instance;
    }

    public static Typeface loadTypeface(String fileName, Context context) {
        Typeface tf = typefaceCache.get(fileName);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fileName);
            } catch (Exception e) {
                // A failed load returns null and caches nothing, so a missing file is retried on
                // every call. This null is what lets loadTypefaceByName fall through from .ttf to
                // .otf.
                return null;
            }
            typefaceCache.put(fileName, tf);
        }

        return tf;
    }



    /*Use this to apply icomoon font*/
    public Typeface loadIcomoonTypeface(Context context){
        return loadTypeface("appcenter_icomoon.ttf",context);
    }


    /*Loads the named font from assets, trying .ttf first and then .otf*/
    public Typeface loadTypefaceByName(Context context,String fontName){
        Typeface tf = loadTypeface(fontName+".ttf",context);
        if(tf==null)
            tf = loadTypeface(fontName+".otf",context);
        return tf;
    }

}
