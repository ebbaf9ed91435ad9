/*
 * Draws from two fields set from outside: a state (one of the three constants) and a percentage.
 * Each setter calls invalidate so onDraw repaints with the new value. onDraw picks the shape from
 * the state alone, so progress is drawn only while the state is downloading.
 */
package com.galsavik.media.jionewstab.jionewspdf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download indicator on an issue cover: an empty ring while the issue is not downloaded, a
 * growing arc while it downloads, and a filled circle once it is on the device.
 */
public class RoundProgressLayout extends View {

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int viewState = STATE_NONE;
    private int progress;

    public RoundProgressLayout(Context context) {
        this(context, null);
    }

    public RoundProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setColor(Color.GRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4);
        arcPaint.setColor(Color.rgb(0, 120, 215));
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0–100, so 150 becomes 100 and -5 becomes 0, and the arc never sweeps past a
        // full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 4 px inset matches the stroke width, keeping the stroked ring inside the view's
        // edges.
        bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
        if (viewState == STATE_DOWNLOADED) {
            // arcPaint serves both the filled and the stroked case, so its style must be set again
            // on every draw.
            arcPaint.setStyle(Paint.Style.FILL);
            canvas.drawOval(bounds, arcPaint);
        } else {
            arcPaint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(bounds, ringPaint);
            if (viewState == STATE_DOWNLOADING) {
                // Starts at -90 degrees (twelve o'clock) and sweeps 3.6 degrees per percent; 25
                // gives 90 degrees, a clockwise quarter.
                canvas.drawArc(bounds, -90, progress * 3.6f, false, arcPaint);
            }
        }
    }
}
