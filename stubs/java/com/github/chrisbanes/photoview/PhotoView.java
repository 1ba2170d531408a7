// Stand-in, written for this project, for PhotoView of the com.github.chrisbanes.photoview library
// (no registry serves it). An ImageView that fits its picture in the middle and zooms it: pinch to
// zoom (1x to 4x), double-tap to switch between 1x and 2x, drag to pan a zoomed picture. While
// zoomed it keeps the touch from a parent ViewPager, so dragging pans instead of paging.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * Here the top zoom is 4x and double-tap toggles between 1x and 2x; PhotoView defaults to a 3x
     * top, and its double-tap steps through 1x, 1.75x and 3x.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix fit = new Matrix();
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                zoomBy(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // Panning is not held to the picture's edges and has no fling; PhotoView keeps
                    // the edges in view and flings.
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        resetZoom();
    }

    /**
     * Every scale type is ignored; PhotoView keeps the type it is given (FIT_CENTER by default)
     * for how the picture first fits.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is always placed by the zoom matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        scale *= factor;
        if (scale <= 1.001f) {
            resetZoom();
            return;
        }
        zoom.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private void resetZoom() {
        // Called by ImageView's constructor before this class's fields are set.
        if (zoom == null) {
            return;
        }
        Drawable drawable = getDrawable();
        fit.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            fit.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        zoom.reset();
        scale = 1f;
        apply();
    }

    private void apply() {
        Matrix matrix = new Matrix(fit);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
