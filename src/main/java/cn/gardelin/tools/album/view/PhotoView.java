/*
 * Shows an image through a matrix rebuilt from scratch on each change. The image is first
 * fit-centered into the view, then scaled by the current factor about the last focus point. Pinch
 * and double-tap feed zoom, which clamps the factor and stores the focus. Drawable and size
 * changes reapply the matrix.
 */
package cn.gardelin.tools.album.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的照片：两指缩放（1 到 4 倍），双击在原大与 2 倍间切换，setScale(DEFAULT) 复原为居中适应
 */
public class PhotoView extends ImageView {
    private float scale = 1f;
    private float focusX, focusY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply over a pinch, e.g. 1.5 then 1.2 gives 1.8, and the result is
                // clamped to the range 1 to 4.
                zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1, and exactly 1 goes to 2.
                zoom(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setScale(PhotoScaleType type, float x, float y) {
        // Every type resets the factor to 1, which gives the plain fit-center view.
        zoom(1f, x, y);
    }

    public float getScale() {
        return scale;
    }

    private void zoom(float newScale, float x, float y) {
        scale = Math.max(1f, Math.min(4f, newScale));
        focusX = x;
        focusY = y;
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        // Before layout, or without a drawable, there is nothing to fit. The stored scale is
        // applied later from onSizeChanged or setImageDrawable.
        if (d == null || getWidth() == 0) return;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // For a 1000x500 image in a 500x500 view, the fit gives 500x250; factor 2 about the center
        // (250, 250) makes it 1000x500, still centered.
        m.postScale(scale, scale, focusX, focusY);
        setImageMatrix(m);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Always consumes touches, so later move and up events keep arriving.
        return true;
    }
}
