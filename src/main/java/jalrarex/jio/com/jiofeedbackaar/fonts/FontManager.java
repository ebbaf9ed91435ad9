/*
 * Loads font assets as Typeface objects and keeps them in a static table keyed by asset path, so
 * each file is parsed once per process. The two accessors pass fixed file names to the shared
 * loader, and callers reach them through a lazily created instance.
 */
package jalrarex.jio.com.jiofeedbackaar.fonts;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontManager extends Application {



    private static FontManager instance = null;

    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    public static final FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
            return instance;
        } else
            return instance;
    }

    /**
     * On a cache miss the font is created from the context's assets. If creation throws, null is
     * returned and nothing is cached, so a later call tries again.
     */
    public static Typeface loadTypeface(String assetFile, Context context) {
        Typeface typeface = null;
        if ((typeface = typefaceCache.get(assetFile)) == null) {
            AssetManager assets = context.getAssets();
            try {
                typeface = Typeface.createFromAsset(assets, assetFile);
            } catch (Exception e) {
                return null;
            }
            typefaceCache.put(assetFile, typeface);
        }
        return typeface;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FontManager.getInstance();
    }

    public Typeface getMediumTypeface(Context context) {
        return loadTypeface("helvetica_neue_65_medium.ttf", context);
    }

    public Typeface getRomanTypeface(Context context) {
        return loadTypeface("helvetica_neue_55_roman.ttf", context);
    }



}
