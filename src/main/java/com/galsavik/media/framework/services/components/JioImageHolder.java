package com.galsavik.media.framework.services.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.thumbnail.ThumbnailCallback;

import java.io.File;

/**
 * An ImageView that shows an image loaded through the thumbnail cache: from memory, from the disk
 * cache, or downloaded. A placeholder shows until the image arrives; only the image last asked for
 * is shown.
 */
public class JioImageHolder extends ImageView implements ThumbnailCallback {
    private String source;

    public JioImageHolder(Context context) {
        super(context);
    }

    public JioImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JioImageHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads an image from a URL; a path of a local file is shown as with setImage.
     */
    public void loadImage(String url, int placeholderRes) {
        if (url != null && url.startsWith("/")) {
            setImage(url, placeholderRes);
            return;
        }
        showPlaceholder(placeholderRes);
        source = url;
        if (url == null || url.length() == 0) {
            return;
        }
        AppController.getInstance().getNetworkManager().getCacheManager().getBoundedCache()
                .load(this, url, getWidth() > 0 ? getWidth() : -1, getHeight() > 0 ? getHeight() : -1);
    }

    /**
     * Shows the image file at path.
     */
    public void setImage(String path, int placeholderRes) {
        showPlaceholder(placeholderRes);
        source = path;
        if (path == null || !new File(path).isFile()) {
            return;
        }
        AppController.getInstance().getNetworkManager().getCacheManager().getBoundedCache()
                .enqueue(this, path, getWidth() > 0 ? getWidth() : -1, getHeight() > 0 ? getHeight() : -1);
    }

    public void setImagePath(String path) {
        setImage(path, 0);
    }

    private void showPlaceholder(int placeholderRes) {
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        } else {
            setImageDrawable(null);
        }
    }

    @Override
    public void onThumbnailLoaded(String source, Bitmap bitmap) {
        if (source != null && source.equals(this.source)) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    public void onThumbnailFailed(String source, String error) {
    }
}
