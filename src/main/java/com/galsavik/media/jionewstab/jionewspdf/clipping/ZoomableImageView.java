/*
 * An ImageView in MATRIX scale type that fits a RotatableBitmap to the view and lets subclasses
 * zoom and pan it. The drawn transform is baseMatrix, which rotates, scales and centres the bitmap
 * for the current view size, followed by suppMatrix, which holds the user's zoom and pan.
 * setBitmapHolder waits for layout by storing a runnable that onLayout runs, and onLayout also
 * rebuilds baseMatrix whenever the size changes. Zoom calls clamp to maxScale and then re-centre
 * or close edge gaps through fitToBounds. When a different bitmap replaces the current one, the
 * old one goes to the RecycleListener.
 */
package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

abstract class ZoomableImageView extends ImageView {

    /**
     * View edges are recorded from the most recent onLayout call.
     */
    int left, right, top, bottom;
    /**
     * This is the upper bound on the suppMatrix scale that zoomAt allows; it is refreshed at the
     * end of each setBitmapHolder.
     */
    float maxScale;
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * This scratch buffer is shared, so each getMatrixValue call overwrites the values read by the
     * previous one.
     */
    private final float[] matrixValues = new float[9];
    protected final RotatableBitmap bitmapHolder = new RotatableBitmap(null);
    /**
     * Both values stay -1 until the first layout, and getMaxScale divides by them.
     */
    int viewWidth = -1, viewHeight = -1;
    protected Handler handler = new Handler();
    /**
     * It holds at most one deferred setBitmapHolder call, so a later call made before layout
     * replaces an earlier one.
     */
    private Runnable pendingRunnable = null;

    public interface RecycleListener {
        void onBitmapRecycled(Bitmap bitmap);
    }

    private RecycleListener recycler;

    public void setRecycler(RecycleListener recycler) {
        this.recycler = recycler;
    }

    public ZoomableImageView(Context context) {
        super(context);
        setMatrixScaleType();
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMatrixScaleType();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        viewWidth = right - left;
        viewHeight = bottom - top;

        // The field is cleared before the runnable runs, so if the call defers again it can store
        // its own runnable without that being wiped.
        if (pendingRunnable != null) {
            Runnable runnable = pendingRunnable;
            pendingRunnable = null;
            runnable.run();
        }

        // Only baseMatrix is recomputed for the new size, so any zoom and pan in suppMatrix carry
        // over.
        if (bitmapHolder.getBitmap() != null) {
            computeBaseMatrix(bitmapHolder, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the view is zoomed in, Back first returns to scale 1 and consumes the key instead
        // of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getScale() > 1.f) {
            zoomToCenter(1.f);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setBitmapInternal(bm, 0);
    }

    /**
     * The recycler is only told about the previous bitmap when it existed and differs from the new
     * one, so setting the same bitmap again never hands it off.
     */
    private void setBitmapInternal(Bitmap bm, int defaultRotation) {
        super.setImageBitmap(bm);
        Drawable d = getDrawable();
        if (d != null)
            d.setDither(true);
        Bitmap old = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bm);
        bitmapHolder.setRotation(defaultRotation);
        if (old != null && old != bm && recycler != null) {
            recycler.onBitmapRecycled(old);
        }
    }

    public void displayBitmap(Bitmap bitmap, boolean resetSupp) {
        setBitmapHolder(new RotatableBitmap(bitmap), resetSupp);
    }

    public void setBitmapHolder(final RotatableBitmap bitmap, final boolean resetSupp) {
        // A width of zero or less means the view has not been laid out, and computeBaseMatrix
        // would then divide the view size by the bitmap size using zero.
        if (getWidth() <= 0) {
            // not laid out yet; retry from onLayout
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    setBitmapHolder(bitmap, resetSupp);
                }
            };
        } else {
            // baseMatrix is computed from the incoming holder before bitmapHolder is replaced,
            // because the matrix depends on the new rotation.
            if (bitmap.getBitmap() != null) {
                computeBaseMatrix(bitmap, baseMatrix);
                setBitmapInternal(bitmap.getBitmap(), bitmap.getRotation());
            } else {
                baseMatrix.reset();
                setImageBitmap(null);
            }
            // Passing false keeps the current zoom and pan across a bitmap change.
            if (resetSupp)
                suppMatrix.reset();
            setImageMatrix(getImageViewMatrix());
            maxScale = getMaxScale();
        }
    }

    /**
     * The bitmap bounds are mapped through the full matrix, including rotation, and each axis is
     * fixed separately. When the image is smaller than the view on that axis it is centred;
     * otherwise a gap at the leading or trailing edge is closed. Example: with a view 1000 tall,
     * an image 800 tall and top 50, dy is 100 - 50 = 50.
     */
    protected void fitToBounds(boolean scrollHorizontally, boolean scrollVertically) {
        float dx = 0;
        float dy = 0;

        if (bitmapHolder.getBitmap() != null) {
            Matrix m = getImageViewMatrix();
            RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap()
                    .getHeight());
            m.mapRect(rect);

            float height = rect.height();
            float width = rect.width();

            if (scrollVertically) {
                int viewHeight = getHeight();
                if (height < viewHeight) {
                    dy = (viewHeight - height) / 2 - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < viewHeight) {
                    dy = getHeight() - rect.bottom;
                }
            }

            if (scrollHorizontally) {
                int viewWidth = getWidth();
                if (width < viewWidth) {
                    dx = (viewWidth - width) / 2 - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < viewWidth) {
                    dx = viewWidth - rect.right;
                }
            }

            translateBy(dx, dy);
            setImageMatrix(getImageViewMatrix());
        }
    }

    private void setMatrixScaleType() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    protected float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * The X scale equals the zoom factor only because suppMatrix only ever gets scales and
     * translations, never rotations.
     */
    protected float getMatrixScale(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    protected float getScale() {
        return getMatrixScale(suppMatrix);
    }

    /**
     * The scale fits the rotated display size inside the view without exceeding 2x, and the image
     * is centred. Example: a 2000x1000 display size in a 1000x1000 view gives widthScale 0.5 and
     * heightScale min(1,2) = 1. That makes the scale 0.5 and the translation (0, 250).
     */
    private void computeBaseMatrix(RotatableBitmap bitmap, Matrix outMatrix) {
        float viewWidth = (float) getWidth();
        float viewHeight = (float) getHeight();

        float w = bitmap.getDisplayWidth();
        float h = bitmap.getDisplayHeight();
        int rotation = bitmap.getRotation();

        outMatrix.reset();

        float widthScale = Math.min(viewWidth / w, 2.0f);
        float heightScale = Math.min(viewHeight / h, 2.0f);

        float scale = Math.min(widthScale, heightScale);

        outMatrix.postConcat(bitmap.getDisplayMatrix());
        outMatrix.postScale(scale, scale);
        outMatrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h
                * scale) / 2F);
    }

    protected Matrix getImageViewMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Example: a 2000x1000 display size in a 1000x1000 view gives max(2, 1) * 4 = 8.
     */
    protected float getMaxScale() {
        if (bitmapHolder.getBitmap() == null)
            return 1;
        int w = bitmapHolder.getDisplayWidth();
        int h = bitmapHolder.getDisplayHeight();
        return Math.max((float) w / viewWidth, (float) h / viewHeight) * 4;
    }

    /**
     * The argument is an absolute target for the suppMatrix scale, clamped to maxScale and then
     * turned into a relative factor. Example: at a current scale of 2, a target of 3 posts a
     * factor of 1.5 around (x, y).
     */
    protected void zoomAt(float scale, float x, float y) {
        scale = scale > maxScale ? maxScale : scale;
        scale /= getScale();
        suppMatrix.postScale(scale, scale, x, y);
        setImageMatrix(getImageViewMatrix());
        fitToBounds(true, true);
    }

    /**
     * The scale is interpolated linearly over duration milliseconds, and the step reposts itself
     * until the elapsed time reaches duration. The last step uses exactly duration, so it lands on
     * the requested scale, subject to the clamp in zoomAt.
     */
    protected void animateZoom(float scale, final float x, final float y,
                               final float duration) {
        final float deltaScale = (scale - getScale()) / duration;
        final float startScale = getScale();
        final long startTime = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(duration, now - startTime);
                float target = startScale + (deltaScale * currentMs);
                zoomAt(target, x, y);
                if (currentMs < duration) {
                    handler.post(this);
                }
            }
        });
    }

    protected void zoomToCenter(float scale) {
        float x = getWidth() / 2.f;
        float y = getHeight() / 2.f;
        zoomAt(scale, x, y);
    }

    /**
     * Only suppMatrix changes here, so callers must apply the matrix afterwards, as fitToBounds
     * and translateImage do.
     */
    protected void translateBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    protected void translateImage(float dx, float dy) {
        translateBy(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
