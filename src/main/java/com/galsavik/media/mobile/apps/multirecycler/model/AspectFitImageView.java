/*
 * An ImageView that can force its measured size to a fixed aspect ratio and that loads its picture
 * by URL through the app's asset service, acting as its own load listener. XML attributes give the
 * starting ratio, the enable flag and which side is dominant, and each setter requests a new
 * layout when the change can alter the size. A loaded bitmap is shown only if its URL still
 * matches the last one requested.
 */
package com.galsavik.media.mobile.apps.multirecycler.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galsavik.media.framework.services.ApplicationController;
import com.galsavik.media.framework.services.external.assets.ImageLoadListener;
import com.galsavik.media.mobile.apps.multirecycler.R;

public class AspectFitImageView extends ImageView implements ImageLoadListener {

    /**
     * Allowed values of dominantMeasurement; setDominantMeasurement rejects any other int.
     */
    public static final int DOMINANT_WIDTH = 0;
    public static final int DOMINANT_HEIGHT = 1;

    /**
     * Ratio is width divided by height, so 1.78 means about 16:9.
     */
    private static final float DEFAULT_ASPECT_RATIO = 1.78f;
    private static final boolean DEFAULT_ASPECT_RATIO_ENABLED = false;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = DOMINANT_HEIGHT;
    /**
     * Last requested URL, compared against each load result so a late result for an earlier URL is
     * dropped.
     */
    private String imageUrl;
    private float aspectRatio;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;

    public AspectFitImageView(Context context) {
        this(context, null);
    }

    public AspectFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectFitImageView);
        aspectRatio = a.getFloat(
                R.styleable.AspectFitImageView_aspectRatio,
                DEFAULT_ASPECT_RATIO);

        aspectRatioEnabled = a.getBoolean(
                R.styleable.AspectFitImageView_aspectRatioEnabled,
                DEFAULT_ASPECT_RATIO_ENABLED);

        dominantMeasurement = a.getInt(
                R.styleable.AspectFitImageView_dominantMeasurement,
                DEFAULT_DOMINANT_MEASUREMENT);

        // The TypedArray goes back to the shared pool here, so it must not be read after this
        // call.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so getMeasuredWidth and getMeasuredHeight hold spec-based
        // sizes that one side is then taken from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;
        if (aspectRatioEnabled) {
            switch (dominantMeasurement) {
                case DOMINANT_WIDTH:
                    width = getMeasuredWidth();
                    // Width dominant with width 356 and ratio 1.78 gives height (int)(356 / 1.78)
                    // = 200; the cast truncates.
                    height = (int) (width / aspectRatio);
                    break;
                case DOMINANT_HEIGHT:
                    height = getMeasuredHeight();
                    // Height dominant with height 200 and ratio 1.78 gives width (int)(200 * 1.78)
                    // = 356.
                    width = (int) (height * aspectRatio);
                    break;
                default:
                    // The constructor does not check the XML value, so an unknown one is only
                    // caught here, at measure time.
                    throw new IllegalStateException("Unknown measurement with ID " + dominantMeasurement);
            }
            // When the ratio is disabled this is skipped and the normal measurement stands.
            setMeasuredDimension(width, height);
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        if (aspectRatioEnabled) {
            // The ratio only changes the size while enabled, so no layout pass is needed
            // otherwise.
            requestLayout();
        }
    }

    public boolean getAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        if (dominantMeasurement != DOMINANT_HEIGHT && dominantMeasurement != DOMINANT_WIDTH) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }

        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // The result comes back through onImageLoaded or onImageLoadFailed on this view.
        ApplicationController.getInstance().getServiceManager().getExternalServices().getAssetService().loadImage(this, this.imageUrl);
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        // The comparison ignores case, and a null imageUrl makes it false.
        if (url.equalsIgnoreCase(imageUrl)) {
            setImageBitmap(bitmap);
            setScaleType(ScaleType.FIT_XY);
        }
    }

    @Override
    public void onImageLoadFailed(String url, String errorMessage) {
        // Failure is not matched against imageUrl; the current drawable is centred and only ever
        // scaled down.
        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
