/*
 * An image holder that loads its picture either with requested dimensions through the superclass
 * loader or by URL through the app's asset service, listening for the result itself. It starts as
 * CENTER_INSIDE after inflation, switches to FIT_XY when a bitmap for the current URL arrives, and
 * returns to CENTER_INSIDE on any failure.
 */
package com.galsavik.media.mobile.apps.multirecycler.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galsavik.media.framework.services.ApplicationController;
import com.galsavik.media.framework.services.components.JioImageHolder;
import com.galsavik.media.framework.services.external.assets.ImageLoadListener;

public class CellImageHolder extends JioImageHolder implements ImageLoadListener {
    private String imageUrl;


    public CellImageHolder(Context context) {
        super(context);
    }


    public CellImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CellImageHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate ()
    {
        super.onFinishInflate();
        // Set after inflation so it overrides any scale type given in the layout XML.
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }


    public void setImageUrlWithDimensions(String imageUrl, int width, int height) {
        // The URL is stored before loading so a matching onImageLoaded result is accepted.
        this.imageUrl = imageUrl;
        super.loadImage(imageUrl, width, height);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;

        // Unlike setImageUrlWithDimensions, this route reports back through this object's listener
        // methods.
        ApplicationController.getInstance().getServiceManager().getExternalServices().getAssetService().loadImage(this, this.imageUrl);
    }

    public void setImageResourceId(int resId){
        this.setImageResource(resId);
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // Results for any other URL, such as one requested earlier, are ignored.
        if (url.equalsIgnoreCase(imageUrl)) {
            this.setImageBitmap(bitmap);
            this.setScaleType(ScaleType.FIT_XY);
        }
    }

    @Override
    public void onImageLoadFailed(String url, String errorMessage) {
        this.setScaleType(ScaleType.CENTER_INSIDE);

    }


}
