/*
 * Draws a movable crop frame over the zoomable image and cuts the framed part out of the bitmap.
 * The frame is kept in bitmap pixels and is created lazily by getCropRect, which drawing, touch
 * and cropping all go through. It is mapped to view coordinates only to draw it and to hit-test
 * touches. A touch-down picks the gesture: a corner within reach, else a move if the touch is
 * inside the frame, else nothing. Each move converts the finger's view delta into bitmap pixels
 * before drag applies it with clamping.
 */
package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image of CropImage with a crop frame over it. The frame is kept in bitmap pixels; dragging
 * inside it moves it, dragging near a corner resizes it. Outside the frame the image is dimmed.
 */
public class CropImageView extends ZoomableImageView {

    /**
     * The smallest width and height, in bitmap pixels, that a corner drag can leave.
     */
    private static final float MIN_SIZE = 24f;
    private RectF crop;
    /**
     * The corner being dragged: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, and -1 for
     * none.
     */
    private int corner = -1;
    private boolean moving;
    private float lastX, lastY;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    /** The frame in bitmap pixels; at first the middle 80% of the image. */
    public RectF getCropRect() {
        Bitmap bitmap = bitmapHolder.getBitmap();
        if (crop == null && bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // Example: a 1000 x 800 bitmap gives a frame from 100,80 to 900,720.
            crop = new RectF(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        }
        return crop;
    }

    /** The part of the bitmap inside the frame. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = bitmapHolder.getBitmap();
        RectF rect = getCropRect();
        if (bitmap == null || rect == null) {
            return null;
        }
        // Rounded to whole pixels and clamped to the bitmap. Math.max(1, ...) keeps createBitmap
        // from getting a zero size.
        int left = Math.max(0, Math.round(rect.left)), top = Math.max(0, Math.round(rect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(rect.height()));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    private RectF frameOnScreen() {
        RectF onScreen = new RectF(getCropRect());
        getImageViewMatrix().mapRect(onScreen);
        return onScreen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getCropRect() == null) {
            return;
        }
        RectF f = frameOnScreen();
        // Four strips: above and below the frame across the full width, then left and right of it
        // between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), f.top, dimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, dimPaint);
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCropRect() == null) {
            // Without a bitmap the touch is not consumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = frameOnScreen();
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                // The hit distance is 40 dp on each axis, scaled to screen pixels by the display
                // density.
                float reach = 40 * getResources().getDisplayMetrics().density;
                corner = -1;
                for (int i = 0; i < corners.length; i++) {
                    if (Math.abs(event.getX() - corners[i][0]) < reach && Math.abs(event.getY() - corners[i][1]) < reach) {
                        // Later corners overwrite earlier ones. On a small frame with several
                        // corners in reach, the highest index wins.
                        corner = i;
                    }
                }
                moving = corner < 0 && f.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: at a matrix scale of 2, a 30 px finger move drags the frame 15 bitmap
                // pixels.
                float scale = getMatrixScale(getImageViewMatrix());
                drag((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Up, cancel and any other action end the gesture.
            default:
                corner = -1;
                moving = false;
                return true;
        }
    }

    /** Moves the frame, or the touched corner, by dx, dy bitmap pixels, inside the bitmap. */
    private void drag(float dx, float dy) {
        Bitmap bitmap = bitmapHolder.getBitmap();
        RectF r = crop;
        if (moving) {
            // Clamps the offset so the whole frame stays inside the bitmap. For example, width
            // 1000, right edge 950 and dx 80 give dx 50.
            dx = Math.max(-r.left, Math.min(dx, bitmap.getWidth() - r.right));
            dy = Math.max(-r.top, Math.min(dy, bitmap.getHeight() - r.bottom));
            r.offset(dx, dy);
        } else if (corner >= 0) {
            if (corner == 0 || corner == 2) {
                // The edge stops MIN_SIZE short of the opposite edge and at the bitmap border. For
                // example, right 300, left 270 and dx 20 give left 276.
                r.left = Math.max(0, Math.min(r.left + dx, r.right - MIN_SIZE));
            } else {
                r.right = Math.min(bitmap.getWidth(), Math.max(r.right + dx, r.left + MIN_SIZE));
            }
            if (corner < 2) {
                r.top = Math.max(0, Math.min(r.top + dy, r.bottom - MIN_SIZE));
            } else {
                r.bottom = Math.min(bitmap.getHeight(), Math.max(r.bottom + dy, r.top + MIN_SIZE));
            }
        }
        invalidate();
    }
}
