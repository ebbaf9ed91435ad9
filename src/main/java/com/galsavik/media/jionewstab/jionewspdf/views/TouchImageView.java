/*
 * The drawn matrix is the product of baseMatrix, which fits the bitmap into the view, and
 * userMatrix, which holds the user's zoom and pan. fit rebuilds the first when the bitmap or the
 * view size changes, the touch handlers change the second, and update multiplies them and applies
 * the result. A new bitmap resets zoom and userMatrix; a size change keeps them.
 */
package com.galsavik.media.jionewstab.jionewspdf.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap fitted and centred, and lets the user zoom it with two
 * fingers (1x to 5x) and pan it with one.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total scale held in userMatrix, kept between 1 and MAX_ZOOM; panning is allowed only above
     * 1.
     */
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the total stays in range: at zoom 4 a factor of 2 is cut to
                // 5/4 = 1.25, giving 5; at zoom 1 a factor of 0.5 is raised to 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        zoom = 1f;
        userMatrix.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        baseMatrix.reset();
        // Before layout the size is 0, so base stays identity; onSizeChanged runs fit again once
        // the size is known.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            baseMatrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        update();
    }

    private void update() {
        drawMatrix.set(baseMatrix);
        // userMatrix is applied after the fit, so zoom and pan work in view coordinates, the same
        // space as the focus point and touch deltas.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event reaches the detector first so it can track pinches; the switch then handles
        // panning.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    update();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the position is taken from the other, so the next
                // move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
