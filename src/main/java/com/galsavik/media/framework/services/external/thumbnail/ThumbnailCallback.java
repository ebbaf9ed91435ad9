/*
 * Receives the loaded bitmap for a source, or an error message.
 */
package com.galsavik.media.framework.services.external.thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onThumbnailLoaded(String source, Bitmap bitmap);
    void onThumbnailFailed(String source, String error);
}
