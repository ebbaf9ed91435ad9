/*
 * Pairs a bitmap with a rotation in degrees and derives the size and transform for showing it
 * rotated. When the rotation is sideways, the display width and height swap the bitmap's own
 * dimensions.
 */
package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap centre is moved to the origin, rotated, then moved to the centre of the display
     * box. Example: a 200x100 bitmap at 90 is shifted by (-100,-50), rotated, then shifted by
     * (50,100), which fills 0..100 by 0..200.
     */
    public Matrix getDisplayMatrix() {
        Matrix m = new Matrix();
        if (rotation != 0) {
            m.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            m.postRotate(rotation);
            m.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return m;
    }

    /**
     * @return whether the image in its current rotation is sideways
     */
    public boolean isRotatedSideways() {
        // Examples: 90 gives 1 (sideways), 180 gives 2 (not sideways), 270 gives 3 (sideways), and
        // -90 gives -1, which is non-zero and so sideways.
        return rotation / 90 % 2 != 0;
    }

    public int getDisplayHeight() {
        return isRotatedSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isRotatedSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
